/*
 * Declares an Activity subclass that adds no members or overrides.
 */
package cn.com.elrotor.vocphoto.ui;

import android.app.Activity;

public class DesktopActivity extends Activity{
}

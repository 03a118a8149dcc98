/*
 * Subclass of the Android Application that adds no behaviour.
 */
package cn.com.elrotor.vocphoto.application;

import android.app.Application;

public class BaseApplication extends Application {
	
}

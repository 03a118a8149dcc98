/*
 * Shows a long toast and cancels it after duration milliseconds via the main looper. A shorter
 * duration cuts the toast short, but the toast still ends by itself at LENGTH_LONG.
 */
package cn.com.elrotor.vocphoto.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CustomToast {

	/**
	 * 显示提示，duration 毫秒后关闭
	 */
	public static void showToast(Context context, String text, int duration) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}

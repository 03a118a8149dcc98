/*
 * Converts dp to pixels, rounding to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5
 * + 0.5 = 5.0, so 5 px instead of the truncated 4.
 */
package cn.com.elrotor.vocphoto.util;

import android.content.Context;

public class PixelTransformUtil {

	/**
	 * dp 转为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

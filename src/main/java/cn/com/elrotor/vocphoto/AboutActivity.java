/*
 * Shows the about screen full-screen with no title bar and places two of its images with margins
 * set in code. Tapping the back image closes the screen, and tapping the first about image opens a
 * web page in whatever app handles ACTION_VIEW for that address.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.util.PixelTransformUtil;

public class AboutActivity extends Activity {
	private ImageView position;
	private ImageView aboutimg1;
	private ImageView aboutimg2;
	private ImageView photosdetail_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示
		// requestWindowFeature must run before setContentView, or the framework throws, so this
		// call has to stay above the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.aboutview);
		aboutimg1 = (ImageView) findViewById(R.id.about1);
		aboutimg2 = (ImageView) findViewById(R.id.about2);
		position = (ImageView) findViewById(R.id.position);
		// 在手机适配时经常会遇到单位转换的问题，因为安卓手机有不同的分辨率，而我们一般用三种单位:dp,sp,px。
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels so the spacing looks alike across screen
		// densities; the 30 dp top margin goes through the same conversion.
		int n = 35;
		n = PixelTransformUtil.dip2px(AboutActivity.this, n);
		// 设置边框的大小
		p.setMargins(n, PixelTransformUtil.dip2px(AboutActivity.this, 30), n, 0);
		aboutimg2.setLayoutParams(p);
		// The height 40 is passed as raw pixels, unlike the margins around it, which go through
		// dip2px.
		LayoutParams pp = new LayoutParams(LayoutParams.FILL_PARENT, 40);// 定义图片的大小,和背景无关
		pp.setMargins(0, PixelTransformUtil.dip2px(AboutActivity.this, 80), 0, 0);
		position.setLayoutParams(pp);

		photosdetail_back = (ImageView) findViewById(R.id.photosdetail_back);
		photosdetail_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		aboutimg1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://app.newsportal.example/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}
}

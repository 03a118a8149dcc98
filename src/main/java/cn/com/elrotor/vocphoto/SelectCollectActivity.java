/*
 * Shows one collected image from the collect_cache folder on external storage, with back and share
 * buttons. The file name arrives as the "filename" extra. It is joined to the folder path to
 * decode the bitmap and is forwarded unchanged to the share screen.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.weibo.demo.OAuthV2CollectActivity;
import cn.com.elrotor.vocphoto.weibo.oauthv2.OAuthV2;

/**
 * 查看一张收藏的图片
 */
public class SelectCollectActivity extends Activity {
	private final static String COLLECT_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/collect_cache/";
	private ImageView select_back, item_select, select_share;
	private String filename;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_item);
		// Registering lets ExitApplication.exit finish this screen along with the others.
		ExitApplication.getInstance().addActivity(this);
		filename = getIntent().getStringExtra("filename");
		select_back = (ImageView) findViewById(R.id.select_back);
		item_select = (ImageView) findViewById(R.id.item_select);
		select_share = (ImageView) findViewById(R.id.select_share);
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// view empty instead of failing.
		item_select.setImageBitmap(BitmapFactory.decodeFile(COLLECT_CACHE_PATH + filename));
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		select_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectCollectActivity.this,
						OAuthV2CollectActivity.class);
				// The share screen receives the file name under the "shareUrl" key, together with
				// a newly constructed OAuthV2 object.
				intent.putExtra("shareUrl", filename);
				intent.putExtra("oauth", new OAuthV2());
				startActivity(intent);
			}
		});
	}
}

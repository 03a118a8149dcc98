/*
 * Shows the user's saved pictures as a grid built from the file names in the collect_cache folder
 * on external storage. A one-time guide overlay (rv) covers the screen until it is tapped, and
 * that choice is kept in the "first_pref1" preferences; while the overlay is visible, the back and
 * delete buttons swallow touches. Tapping a cell opens SelectCollectActivity with that file name,
 * and the delete button replaces this screen with DeleteCollectActivity.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.ui.base.CollectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 收藏列表
 */
public class CollectActivity extends Activity {
	private ImageView img_back, delete;
	private TextView collect_info;
	private GridView collect_gv;
	private RelativeLayout collect_bg, rv;
	List<String> fileNames = null;
	/**
	 * This preferences file holds only the "isFirstIn" flag, which reads as true until the overlay
	 * has been dismissed once.
	 */
	private  final static String COLL_NAME = "first_pref1";
	SharedPreferences preferences;
	boolean isFirstIn = false;
	/**
	 * The file names in this folder are the collection entries; DeleteCollectActivity lists and
	 * deletes files in the same folder.
	 */
	private final static String COLLECT_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/collect_cache/";
	private LinearLayout share_linear;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_grid);
		ExitApplication.getInstance().addActivity(this);
		share_linear = (LinearLayout) findViewById(R.id.share_linear);
		img_back = (ImageView) findViewById(R.id.img_back);
		delete = (ImageView) findViewById(R.id.delete);
		collect_info = (TextView) findViewById(R.id.collect_info);
		collect_gv = (GridView) findViewById(R.id.gv_buttom_share);
		rv = (RelativeLayout) findViewById(R.id.rv);
		preferences = getSharedPreferences(COLL_NAME, MODE_PRIVATE);
		collect_bg = (RelativeLayout) findViewById(R.id.collect_bg);
		// On later launches the stored false hides the guide overlay at once.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!(isFirstIn)) {
			rv.setVisibility(View.GONE);
		}
		rv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isFirstIn = preferences.getBoolean("isFirstIn", true);
				if (isFirstIn) {
					rv.setVisibility(View.GONE);
					Editor editor = preferences.edit();
					editor.putBoolean("isFirstIn", false);
					editor.commit();
				}
			}
		});
		collect_info.setText("我的收藏");
		// If the folder is missing or unreadable, listFiles returns null and the loop throws; the
		// catch then shows the empty-collection background instead of crashing.
		try {
			listFileName();
		} catch (Exception e) {
			collect_bg.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		setlistener();
		CollectAdapter adapter = new CollectAdapter(this, this, fileNames);
		if (fileNames != null) {
			collect_gv.setAdapter(adapter);
		}
	}

	protected void onDestroy() {
		if (fileNames != null) {
			fileNames.clear();
			fileNames = null;
		}
		super.onDestroy();
	}

	/**
	 * 枚举文件夹下的文件
	 *
	 * @throws Exception
	 */
	private void listFileName() throws Exception {
		File file = new File(COLLECT_CACHE_PATH);
		File[] files = file.listFiles();
		// A new list is made on each call, and the names follow listFiles order, which is not
		// sorted; that order is also the grid order.
		fileNames = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			fileNames.add(files[i].getName());
		}
		// An existing but empty folder shows the same empty background as a failed listing.
		if (fileNames.size() == 0) {
			collect_bg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 声明监听
	 */
	private void setlistener() {
		collect_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(CollectActivity.this,
						SelectCollectActivity.class);
				// position is the grid position, which matches fileNames because the adapter was
				// built on the same list.
				intent.putExtra("filename", fileNames.get(position));
				startActivity(intent);
			}
		});
		img_back.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes the touch, so the click listener below does not fire
				// while the guide overlay is on screen; once the overlay is hidden, the touch
				// passes through and the click works.
				return rv.isShown();
			}
		});
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		delete.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return rv.isShown();
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CollectActivity.this,
						DeleteCollectActivity.class);
				startActivity(intent);
				// This screen finishes itself; DeleteCollectActivity starts a fresh
				// CollectActivity when its back button is pressed, so the folder is listed again
				// after deletions.
				finish();
			}
		});
	}

	@Override
	/*
	 * 监听退出 (non-Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key just finishes the screen and consumes the event, so the default handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

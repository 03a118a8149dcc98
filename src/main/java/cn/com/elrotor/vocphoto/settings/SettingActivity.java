/*
 * Shows the settings screen: a high-quality picture switch, a cache size entry that can clear the
 * cache, and links to two other screens. The switch state lives in the private "Hdmodel"
 * preferences under isHdmodel, not in the default preferences the checkbox would otherwise write
 * to. On creation the cache folder size is computed in megabytes and shown as the entry's summary.
 * Confirming the clear dialog hands the deletion to AsyncDel on a background thread.
 */
package cn.com.elrotor.vocphoto.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cn.com.elrotor.vocphoto.AboutActivity;
import cn.com.elrotor.vocphoto.HighQualityActivity;
import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.adapter.GalleryHelper;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 
 * 设置页面
 * 
 */
public class SettingActivity extends PreferenceActivity {

	/**
	 * Built once at class load from the external storage root, and shared by the size check, the
	 * clear dialog and AsyncDel.
	 */
	private static String CACHE_DIR = Environment.getExternalStorageDirectory()
			+ "/PhotosForAndroid/cache/";

	private CheckBoxPreference picture_quality;

	private SharedPreferences sharedPreferences = null;

	private SharedPreferences preference = null;

	private Preference clear_cache_now, help, about, app;

	private GalleryHelper galleryHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Activity的界面内容来源于settings.xml
		addPreferencesFromResource(R.xml.settings);
		sharedPreferences = getSharedPreferences("Hdmodel", MODE_PRIVATE);
		// 实例化控件
		clear_cache_now = findPreference("clear_cache_now");
		about = findPreference("about");
		picture_quality = (CheckBoxPreference) findPreference("picture_quality");
		app = findPreference("app");
		// 图片高质量模式
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		File f = new File(CACHE_DIR);
		// Seeds the checkbox from the stored flag; the flag reads as false when it was never
		// written.
		if (sharedPreferences.getBoolean("isHdmodel", false)) {
			picture_quality.setChecked(true);
		} else {
			picture_quality.setChecked(false);
		}
		// The pattern gives two decimal places and at least one integer digit, so 1.5 prints as
		// "1.50" and 0.004 as "0.00". If the folder is missing, listFiles returns null, the
		// exception is caught here and the summary keeps the value set in the XML.
		DecimalFormat df = new DecimalFormat("##0.00");
		try {
			sizes = getFolderSize(f);
			clear_cache_now.setSummary(df.format(sizes) + "MB");

		} catch (Exception e) {
			e.printStackTrace();
		}
		picture_quality
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// The listener flips the box itself and returns false, which stops the
						// framework from also applying newValue and writing the default
						// preferences; the only stored value is isHdmodel.
						if (!picture_quality.isChecked()) {
							picture_quality.setChecked(true);
							sharedPreferences.edit()
									.putBoolean("isHdmodel", true).commit();
						} else {
							picture_quality.setChecked(false);
							sharedPreferences.edit()
									.putBoolean("isHdmodel", false).commit();
						}
						return false;
					}
				});
		// 清除缓存
		clear_cache_now
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(SettingActivity.this)
								.setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("是否进行缓存清除")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												/*
												 * 去扫瞄 获取图片，删除文件，ContentProvider
												 * 同时刷新
												 */
												File file = new File(CACHE_DIR);
												File[] files = file
														.listFiles();
												try {
													// A missing folder makes files null, and the
													// resulting exception is caught here. In every case
													// the summary becomes "0MB" right afterward, before
													// any background delete has finished.
													if (files.length > 0) {
														AsyncDel asyncDel = new AsyncDel();
														asyncDel.execute(CACHE_DIR);
													} else {
														Toast.makeText(
																SettingActivity.this,
																"您没有缓存数据",
																Toast.LENGTH_LONG)
																.show();
														clear_cache_now
																.setSummary("0MB");
													}

												} catch (Exception e) {
													e.printStackTrace();
												}
												clear_cache_now
														.setSummary("0MB");
											}
										}).setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
						return false;
					}
				});
		app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingActivity.this,
						HighQualityActivity.class);
				startActivity(intent);
				return false;
			}
		});

		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
				return false;
			}
		});
	}

	double sizes;

	public double getFolderSize(File file) throws Exception {
		double size = 0;
		File[] fileList = file.listFiles();
		// Sizes add up in bytes, but a subfolder's result comes back in megabytes and is
		// multiplied by 1024 * 1024 to return it to bytes. A folder holding one 1,572,864-byte
		// file and a subfolder with 524,288 bytes gives 2,097,152 bytes, which is returned as 2.0.
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]) * 1024 * 1024;

			} else {
				size = size + fileList[i].length();

			}
		}
		double b = 1024 * 1024;
		return size / b;
	}

	public class AsyncDel extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Lists CACHE_DIR again and deletes only the plain files at its top level, leaving
			// subfolders in place. It then removes every row behind the image content URI, because
			// the selection is null.
			File file = new File(CACHE_DIR);
			File[] fileList = file.listFiles();
			if (fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].isFile())
						fileList[i].delete();
				}
				getContentResolver().delete(ContentProviderUtil.IMG_CONTENT_URI,
						null, null);
			} 
			
			return null;
		}

	}

}

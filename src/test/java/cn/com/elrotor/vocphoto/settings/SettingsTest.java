/*
 * Robolectric tests of the settings screen, the app list and about screens, the Wi-Fi prompt at
 * start, the settings row adapter and the exit dialog. They use AppTestBase helpers that launch
 * the main activity, fetch started activities, press dialog buttons by title and poll with
 * waitFor. The HD flag is read and preset as "isHdmodel" in the "Hdmodel" preferences. The cache
 * entry is checked through its summary, which shows the size of ConstExt.CACHEDIR.
 */
package cn.com.elrotor.vocphoto.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.AboutActivity;
import cn.com.elrotor.vocphoto.AppTestBase;
import cn.com.elrotor.vocphoto.CollectActivity;
import cn.com.elrotor.vocphoto.HighQualityActivity;
import cn.com.elrotor.vocphoto.MainActivity;
import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.adapter.MySetAdapter;
import cn.com.elrotor.vocphoto.service.MainService;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private SharedPreferences hdmodel() {
		return app().getSharedPreferences("Hdmodel", Context.MODE_PRIVATE);
	}

	/**
	 * Reaches the settings through the main screen's settings button, so every caller also checks
	 * that this button starts SettingActivity.
	 */
	private SettingActivity openSettings() {
		MainActivity main = launch().get();
		main.findViewById(R.id.desktop_top_set).performClick();
		return startedActivity(main, SettingActivity.class);
	}

	/**
	 * Clicks a preference the way a tap would. It finds the list row whose adapter item is the
	 * very Preference object for the key, compared by identity, and clicks that position so the
	 * screen's own click handling runs.
	 */
	private static void clickEntry(SettingActivity settings, String key) {
		ListView list = settings.getListView();
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
				position = i;
			}
		}
		list.performItemClick(null, position, position);
	}

	/**
	 * Setting the length gives a file of exactly that many bytes without writing any data.
	 */
	private static void fill(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(bytes);
		raf.close();
	}

	@Test
	public void hdBoxReflectsAndFlipsHdMode() {
		SettingActivity settings = openSettings();
		CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("picture_quality");
		assertFalse(box.isChecked());
		clickEntry(settings, "picture_quality");
		assertTrue(box.isChecked());
		// Because the default here is false, this passes only if true was actually stored; the
		// default of true below does the same check for false.
		assertTrue(hdmodel().getBoolean("isHdmodel", false));
		clickEntry(settings, "picture_quality");
		assertFalse(hdmodel().getBoolean("isHdmodel", true));

		// Presetting the flag before building a new screen shows that the box is set from
		// preferences, not only from clicks.
		hdmodel().edit().putBoolean("isHdmodel", true).commit();
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBoxPreference) again.findPreference("picture_quality")).isChecked());
	}

	@Test
	public void cacheSizeShowsAndClearRemovesFilesAndImageRows() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Three files of 512 KiB make 1,572,864 bytes, which is 1.5 MiB and is shown as
			// "1.50MB".
			fill(new File(ConstExt.CACHEDIR + "f" + i), 512 * 1024);
		}
		ContentValues row = new ContentValues();
		row.put("aid", "1001");
		// One image row is added so the test can show that clearing empties the image table as
		// well as the files.
		app().getContentResolver().insert(ContentProviderUtil.IMG_CONTENT_URI, row);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.50MB", settings.findPreference("clear_cache_now").getSummary().toString());

		clickEntry(settings, "clear_cache_now");
		clickDialogButton("提示", DialogInterface.BUTTON_POSITIVE);
		// The summary drops to "0MB" at once, while the folder is polled because its files may be
		// removed later.
		assertEquals("0MB", settings.findPreference("clear_cache_now").getSummary().toString());
		waitFor("the cache cleared", () -> new File(ConstExt.CACHEDIR).list().length == 0);
		Cursor c = app().getContentResolver().query(ContentProviderUtil.IMG_CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();

		// With nothing left, a second clear shows the toast "您没有缓存数据" instead.
		clickEntry(settings, "clear_cache_now");
		clickDialogButton("提示", DialogInterface.BUTTON_POSITIVE);
		assertEquals("您没有缓存数据", ShadowToast.getTextOfLatestToast());

		// A file in a subfolder still counts, so the size includes nested folders: 512 KiB gives
		// "0.50MB".
		fill(new File(ConstExt.CACHEDIR + "sub/f"), 512 * 1024);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("0.50MB", settings.findPreference("clear_cache_now").getSummary().toString());
	}

	@Test
	public void appsAndAboutEntriesOpenTheirScreens() {
		SettingActivity settings = openSettings();
		clickEntry(settings, "app");
		// The "app" entry opens the app list, which has four rows with "云帆论坛" first.
		HighQualityActivity apps = startedActivity(settings, HighQualityActivity.class);
		ListView rows = (ListView) apps.findViewById(R.id.lv_top);
		assertEquals(4, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("云帆论坛", ((TextView) first.findViewById(R.id.tv_list_item_text)).getText().toString());

		clickEntry(settings, "about");
		AboutActivity about = startedActivity(settings, AboutActivity.class);
		// The about1 link hands the site to a browser through ACTION_VIEW, and the back button
		// finishes the about screen.
		about.findViewById(R.id.about1).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://app.newsportal.example/", browser.getDataString());
		about.findViewById(R.id.photosdetail_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void wifiStartOffersHdMode() {
		// With networks set so the start dialog reports Wi-Fi, accepting stores the HD flag as
		// true. The second launch asks again, and declining stores false.
		setNetworks(false, true);
		launch();
		clickDialogButton("您当前为WIFI网络模式", DialogInterface.BUTTON_POSITIVE);
		assertTrue(hdmodel().getBoolean("isHdmodel", false));

		launch();
		clickDialogButton("您当前为WIFI网络模式", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(hdmodel().getBoolean("isHdmodel", true));
	}

	@Test
	public void settingRowsShowTheirIconAndNameAndOnlyRowTwoItsToggle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) {
			rows.add(new HashMap<String, Object>());
		}
		// A plain Activity serves as context. The three row maps are empty because each row's icon
		// and name come from the two arrays by position.
		MySetAdapter adapter = new MySetAdapter(rows, activity,
				new int[] { R.drawable.lg01, R.drawable.lg02, R.drawable.lg03 }, new String[] { "清除缓存", "关于", "高清模式" });
		View recycled = null;
		for (int i = 0; i < 3; i++) {
			// Row 2 gets row 1's view as its convert view, so the checks also cover a recycled
			// view. Only row 2 shows its toggle; the others hide it but keep its space.
			View row = adapter.getView(i, i == 2 ? recycled : null, null);
			recycled = row;
			assertEquals(new String[] { "清除缓存", "关于", "高清模式" }[i], ((TextView) row.findViewById(R.id.item_tv1)).getText().toString());
			assertTrue(((android.widget.ImageView) row.findViewById(R.id.item_set)).getDrawable() != null);
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.check).getVisibility());
		}
	}

	@Test
	public void backAsksAndExitStopsServiceAndClosesEveryScreen() {
		MainActivity main = launch().get();
		// A second screen is opened so the test can show that exiting also finishes screens other
		// than the main one.
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The back press goes in as a down event and an up event through dispatchKeyEvent.
		// Declining the dialog leaves every screen open and the process alive.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		clickDialogButton("退出美女控", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertFalse(collect.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Calling onKeyDown directly opens the same dialog. Accepting stops MainService, finishes
		// the other screen and kills the process, which ShadowProcess records.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialogButton("退出美女控", DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(collect.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}

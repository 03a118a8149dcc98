/*
 * Robolectric tests of the update check and the usage reports. StubServer keeps every posted form
 * in STATS, tagged with its path, and answers report posts with statsAnswer, so "busy" leaves
 * reports unsent. Unsent reports are counted in preferences (open_num, first_open, close_num,
 * open_page_num) and resent later. The app does this on its own threads, so the tests poll with
 * waitFor, or wait a fixed time where they check that nothing happens.
 */
package cn.com.elrotor.vocphoto.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.elrotor.vocphoto.AppTestBase;
import cn.com.elrotor.vocphoto.MainActivity;
import cn.com.elrotor.vocphoto.photo.PhotosDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

public class UpdateAndStatisticsTest extends AppTestBase {

	/**
	 * Scans every dialog shown so far for the update title; String.valueOf turns a missing title
	 * into "null" rather than throwing.
	 */
	private static boolean updateDialogShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("版本升级".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds the STATS lock while copying because forms are added from other threads; callers can
	 * then read the copy freely.
	 */
	private static List<Map<String, String>> received(String path) {
		List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
		synchronized (StubServer.STATS) {
			for (Map<String, String> form : StubServer.STATS) {
				if (form.get("path").equals(path)) {
					forms.add(form);
				}
			}
		}
		return forms;
	}

	/**
	 * Reads an unsent count; a key that was never written reads as 0.
	 */
	private int pending(String prefs, String key) {
		return app().getSharedPreferences(prefs, Context.MODE_PRIVATE).getInt(key, 0);
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		MainActivity activity = launch().get();
		waitFor("the update dialog", UpdateAndStatisticsTest::updateDialogShown);
		clickDialogButton("版本升级", DialogInterface.BUTTON_POSITIVE);
		// Accepting the update downloads the package and starts an install intent with the package
		// MIME type. The file must match the one in stubs/data byte for byte, so the whole
		// download is checked.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("vocphoto-2.1.2.apk", apk.getName());
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/vocphoto-2.1.2.apk")), Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void sameVersionOffersNoUpdate() {
		// Setting the installed versionCode to 212, the same as the offered 2.1.2 package, means
		// no update is offered. An absence can't be polled for, so the test waits a fixed 1.5 s.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 212;
		launchAndLoad();
		waitMillis(1500);
		assertFalse(updateDialogShown());
	}

	@Test
	public void onlineReportsCarryTheDeviceAndTheirCounts() {
		// Counts are taken before launch, so each count is also the index of the first new form of
		// its kind.
		int installs = received("/mobile/install.php").size();
		int opens = received("/mobile/open.php").size();
		ActivityController<MainActivity> controller = launch();
		waitFor("install and open reports", () -> received("/mobile/install.php").size() > installs
				&& received("/mobile/open.php").size() > opens);
		Map<String, String> install = received("/mobile/install.php").get(installs);
		assertEquals(OpenUDID_manager.getOpenUDID(), install.get("OpenUDID"));
		assertEquals(PreferenceUtils.APP_ID, install.get("app_id"));
		assertEquals("320*470", install.get("resolution"));
		assertEquals("Android 15", install.get("os_version"));
		assertEquals("3G", received("/mobile/open.php").get(opens).get("network"));

		int closes = received("/mobile/close.php").size();
		// Stopping the main screen sends the close report.
		controller.pause().stop();
		waitFor("the close report", () -> received("/mobile/close.php").size() > closes);

		int actions = received("/mobile/action.php").size();
		// Opening a detail page for aid 1003 sends a page report carrying that id as content_id.
		Intent intent = new Intent(app(), PhotosDetailActivity.class).putExtra("aid", "1003");
		Robolectric.buildActivity(PhotosDetailActivity.class, intent).setup();
		waitFor("the page report", () -> received("/mobile/action.php").size() > actions);
		assertEquals("1003", received("/mobile/action.php").get(actions).get("content_id"));
		assertEquals(OpenUDID_manager.getOpenUDID(), received("/mobile/action.php").get(actions).get("OpenUDID"));
	}

	@Test
	public void offlineReportsWaitAndArePostedOnceOnline() {
		// With no network, each report is counted instead of posted, so open, first open, close
		// and page view each reach 1.
		setNetworks(false, false);
		ActivityController<MainActivity> controller = launch();
		waitFor("counts of unsent open and first open", () -> pending("open_num", "opennum") == 1
				&& pending("first_open", "firstopennum") == 1);
		controller.pause().stop();
		waitFor("count of unsent close", () -> pending("close_num", "num") == 1);
		Intent intent = new Intent(app(), PhotosDetailActivity.class).putExtra("aid", "1003");
		Robolectric.buildActivity(PhotosDetailActivity.class, intent).setup();
		waitFor("count of unsent page views", () -> pending("open_page_num", "opennum") == 1);

		setNetworks(true, false);
		// Online but with the server answering "busy", the waiting open and the new one both fail,
		// so the count goes from 1 to 2.
		StubServer.statsAnswer = "busy";
		launch();
		waitMillis(1500);
		assertEquals(2, pending("open_num", "opennum"));

		StubServer.statsAnswer = "ok";
		int opens = received("/mobile/open.php").size();
		launch();
		// With "ok", the two waiting opens and the current one make three posts. The extra 300 ms
		// confirms that no fourth post follows, and the count is cleared.
		waitFor("the open backlog and the current open posted", () -> received("/mobile/open.php").size() >= opens + 3);
		waitMillis(300);
		assertEquals(opens + 3, received("/mobile/open.php").size());
		assertEquals(0, pending("open_num", "opennum"));
	}

	@Test
	public void firstOpenThatFailsOnlineIsSentOnTheNextStart() {
		// A first open that fails while online is counted, and the next start resends it as one
		// more install form.
		StubServer.statsAnswer = "busy";
		launch();
		waitFor("the failed first open", () -> pending("first_open", "firstopennum") == 1);
		StubServer.statsAnswer = "ok";
		int installs = received("/mobile/install.php").size();
		launch();
		waitFor("the first open sent again", () -> pending("first_open", "firstopennum") == 0);
		assertEquals(installs + 1, received("/mobile/install.php").size());
	}

	@Test
	public void backlogIsRetriedOnceEachAndTheCurrentReportWaitsForIt() throws Exception {
		// Runs the close task directly. execute().get() blocks until the task ends, and online is
		// the network that was active at that moment.
		NetworkInfo online = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		SharedPreferences close = app().getSharedPreferences("close_num", Context.MODE_PRIVATE);
		PostInfo postInfo = new PostInfo(app());
		GetPhotoInfo info = new GetPhotoInfo(app());
		close.edit().putInt("num", 2).commit();
		StubServer.statsAnswer = "busy";
		int closes = received("/mobile/close.php").size();
		// With two waiting closes and "busy", each waiting close is tried once (two posts). The
		// current close is not posted and joins the count instead: 2 + 1 = 3.
		new MyCloseAsyncTask(app(), info, online, postInfo, false).execute().get();
		assertEquals(3, close.getInt("num", 0));
		assertEquals(closes + 2, received("/mobile/close.php").size());

		StubServer.statsAnswer = "ok";
		// With "ok", the three waiting closes and the current one make four more posts, six in
		// all, and the count drops to 0.
		new MyCloseAsyncTask(app(), info, online, postInfo, false).execute().get();
		assertEquals(0, close.getInt("num", 0));
		assertEquals(closes + 6, received("/mobile/close.php").size());

		// A null network posts nothing and counts the close, so the count goes from 0 to 1.
		new MyCloseAsyncTask(app(), info, null, postInfo, false).execute().get();
		assertEquals(1, close.getInt("num", 0));
	}
}

/*
 * Robolectric base that app tests extend, with a stub server started once per test class. Before
 * each test, storage is reset to an empty target/sdcard folder, the server's switches return to
 * defaults, and mobile is the only connected network. MainService's static task queue is also
 * emptied so tasks don't carry over between tests. launch builds MainActivity from the manifest's
 * launcher intent and then starts the services it requested, which are destroyed after each test.
 */
package cn.com.elrotor.vocphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.com.elrotor.vocphoto.service.MainService;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * Starts the app as Android would: MainActivity from the manifest's launcher intent, then the
 * services it asked for; the stand-in server runs on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Kept under the build's target folder and wiped before every test.
	 */
	protected static final File SDCARD = Paths.get("target", "sdcard").toAbsolutePath().toFile();
	protected final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUpStorage() {
		deleteTree(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		// Tests change these switches, so resetting them keeps one test's setting from reaching
		// the next.
		StubServer.forumDown = false;
		StubServer.statsAnswer = "ok";
		setNetworks(true, false);
		((java.util.Queue<?>) ReflectionHelpers.getStaticField(MainService.class, "tasks")).clear();
	}

	/** The device's networks: mobile and WIFI, each connected or not; the connected one is active. */
	protected void setNetworks(boolean mobileConnected, boolean wifiConnected) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileConnected);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", wifiConnected);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// WIFI is active when connected, otherwise mobile if connected, otherwise none; with both
		// connected, WIFI wins.
		shadowOf(cm).setActiveNetworkInfo(wifiConnected ? wifi : mobileConnected ? mobile : null);
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		// newInstance takes no type name, so it is set by reflection for code that reads
		// getTypeName.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@After
	public void stopServices() {
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		// The pause lets work posted during shutdown run before the next test resets storage.
		waitMillis(600);
	}

	protected static void deleteTree(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first because a folder can be deleted only when it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected ActivityController<MainActivity> launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		startRequestedServices();
		return controller;
	}

	/** Creates and starts each service the app asked for with startService. */
	protected void startRequestedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(MainService.class.getName())) {
				// Only MainService intents are built; other intents are drained and dropped. Each
				// built service gets the next start id, starting at 1.
				services.add(Robolectric.buildService(MainService.class, intent).create().startCommand(0, services.size() + 1));
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Fixed 15-second deadline; the condition is checked before each 50 ms round of looper
		// idling.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			waitMillis(50);
		}
	}

	protected static void waitMillis(long millis) {
		long end = System.currentTimeMillis() + millis;
		// A do-while, so the looper is idled at least once even for 0 ms.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Clicks a button of the dialog shown last with that title, as a user would. */
	protected static void clickDialogButton(String title, int which) {
		android.app.AlertDialog dialog = null;
		for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			// If several showing dialogs match, the last one in the shown list wins, because later
			// matches overwrite earlier ones.
			if (shown.isShowing() && title.equals(String.valueOf(shadowOf(shown).getTitle()))) {
				dialog = (android.app.AlertDialog) shown;
			}
		}
		if (dialog == null) {
			throw new AssertionError("no dialog " + title);
		}
		dialog.getButton(which).performClick();
		// Idling runs whatever the click posted to the main thread before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static NewsFeed newsFeed(MainActivity activity) {
		return ReflectionHelpers.getField(activity, "mNewsFeed");
	}

	protected static com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView newsFeedGrid(MainActivity activity) {
		return newsFeed(activity).ptrstgv.getRefreshableView();
	}

	/** The albums the feed's grid shows, by tid. */
	protected static List<String> feedTids(MainActivity activity) {
		android.widget.ListAdapter adapter = ReflectionHelpers.getField(newsFeed(activity).ptrstgv.getRefreshableView(), "mAdapter");
		List<String> tids = new ArrayList<String>();
		// A grid with no adapter yet yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			tids.add(((com.bulletnoid.android.widget.StaggeredGridViewDemo.Item) adapter.getItem(i)).tid);
		}
		return tids;
	}

	/** Launches the app and waits for the menu's tags and the feed's first page. */
	protected MainActivity launchAndLoad() {
		final MainActivity activity = launch().get();
		final android.widget.ListView menu = (android.widget.ListView) activity.findViewById(R.id.desktop_list);
		// Needs exactly 5 menu tags and 10 feed albums; any other count keeps waiting until the
		// timeout.
		waitFor("tags and albums", () -> menu.getAdapter() != null && menu.getAdapter().getCount() == 5
				&& feedTids(activity).size() == 10);
		return activity;
	}

	/** The activity the app started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		// Takes the intent off the shadow's queue, so each started activity can be fetched only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
		}
		// Built from the recorded intent, so the new activity sees the same extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

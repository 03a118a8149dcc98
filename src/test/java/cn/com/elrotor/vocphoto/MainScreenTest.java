/*
 * Robolectric tests of MainActivity's main screen: a FlipperLayout holding a tag menu and the
 * NewsFeed staggered grid of albums served by StubServer. Tests launch the activity with
 * AppTestBase's `launch` or `launchAndLoad`, then drive touches, scrolls, clicks and accelerometer
 * events. They check the menu entries, the feed's album tids, the loading bar (newsfeed_ll) and
 * grid footer, toasts, started activities, and the albums and tags tables. StubServer.forumDown
 * makes the album requests fail, which lets the tests exercise the error paths and the release of
 * the load-more lock. AlbumsHelper and TagHelper are also called directly to check paging and tag
 * replacement.
 */
package cn.com.elrotor.vocphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.adapter.AlbumsHelper;
import cn.com.elrotor.vocphoto.adapter.TagHelper;
import cn.com.elrotor.vocphoto.db.TageDataBase;
import cn.com.elrotor.vocphoto.photo.PhotosDetailActivity;
import cn.com.elrotor.vocphoto.service.Task;
import cn.com.elrotor.vocphoto.settings.SettingActivity;
import cn.com.elrotor.vocphoto.ui.base.FlipperLayout;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startShowsMenuUnderFeedAndLoadsTagsAndDailyList() {
		MainActivity activity = launchAndLoad();
		FlipperLayout root = flipper(activity);
		// Child 1 of the flipper holds the feed and child 0 holds the menu.
		assertTrue(root.getChildAt(1).findViewById(R.id.ptrstgv) != null);
		assertTrue(root.getChildAt(0).findViewById(R.id.desktop_list) != null);
		ListView menu = (ListView) activity.findViewById(R.id.desktop_list);
		List<Object> tags = new ArrayList<Object>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			tags.add(menu.getAdapter().getItem(i));
		}
		// The two fixed entries come before the three tags from the server.
		assertEquals(Arrays.asList("我的收藏", "每日更新", "清新", "街拍", "古风"), tags);
		// The first page holds ten albums, tids 1001 to 1010.
		assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010"),
				feedTids(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.newsfeed_ll).getVisibility());
	}

	@Test
	public void offlineStartShowsToastAndHidesLoadingBar() {
		setNetworks(false, false);
		MainActivity activity = launch().get();
		waitMillis(300);
		assertTrue(ShadowToast.showedToast("网络不稳定"));
		assertEquals(View.GONE, activity.findViewById(R.id.newsfeed_ll).getVisibility());
	}

	@Test
	public void offlineStartAfterAnOnlineStartShowsTheCachedAlbums() {
		// The online launch fills the albums table. The offline launch must then show that same
		// list, read back from the table.
		List<String> cached = feedTids(launchAndLoad());
		setNetworks(false, false);
		MainActivity activity = launch().get();
		waitMillis(300);
		assertEquals(cached, feedTids(activity));

		// With only the second network flag on, tapping a cover still has to open
		// PhotosDetailActivity.
		setNetworks(false, true);
		tapCover(activity, 0);
		assertEquals(PhotosDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReturnToTheMainScreenAppendsEachPageOnce() {
		ActivityController<MainActivity> controller = launch();
		final MainActivity activity = controller.get();
		waitFor("the first page", () -> feedTids(activity).size() == 10);
		// Takes the activity through stop and restart. The next load-more must then add its four
		// albums exactly once, for a total of 14.
		controller.pause().stop().restart().start().resume();
		newsFeedGrid(activity).scrollTo(0, 100000);
		waitFor("page at start 10", () -> feedTids(activity).size() >= 14);
		// Waiting 300 ms past the first 14 catches a second copy of the page appended late.
		waitMillis(300);
		assertEquals(14, feedTids(activity).size());
	}

	@Test
	public void tapOnTagSwitchesFeedAndClosesMenu() {
		final MainActivity activity = launchAndLoad();
		FlipperLayout root = flipper(activity);
		// This click opens the menu (state 1), and choosing a tag closes it again (state 0).
		activity.findViewById(R.id.newsfeed_flip).performClick();
		assertEquals(1, root.getScreenState());
		ListView menu = (ListView) activity.findViewById(R.id.desktop_list);
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		assertEquals(0, root.getScreenState());
		// The tag at menu position 2 lists every third album starting from 1001, and its name
		// becomes the feed label.
		waitFor("tag 501's albums", () -> feedTids(activity).equals(Arrays.asList("1001", "1004", "1007", "1010", "1013")));
		assertEquals("清新", ((TextView) activity.findViewById(R.id.tag_info)).getText().toString());
		tapCover(activity, 1);
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("tidposition", -1));

		// Position 0 is the collections entry, which starts CollectActivity instead of switching
		// the feed.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		assertEquals(CollectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.desktop_top_set).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hintOverlaysHideOnFirstTapAndStayHidden() {
		MainActivity activity = launch().get();
		// The feed and the menu each have a hint with id rv. The menu's hint is found as a sibling
		// of desktop_top_layout.
		View feedHint = newsFeed(activity).getView().findViewById(R.id.rv);
		View menuHint = activity.findViewById(R.id.desktop_list).getRootView().findViewById(R.id.desktop_top_layout);
		View deskHint = ((View) menuHint.getParent()).findViewById(R.id.rv);
		assertEquals(View.VISIBLE, feedHint.getVisibility());
		assertEquals(View.VISIBLE, deskHint.getVisibility());
		feedHint.performClick();
		deskHint.performClick();
		assertEquals(View.GONE, feedHint.getVisibility());
		assertEquals(View.GONE, deskHint.getVisibility());

		// A second launch must keep both hints hidden, so the taps are remembered beyond one
		// activity.
		MainActivity again = launch().get();
		assertEquals(View.GONE, newsFeed(again).getView().findViewById(R.id.rv).getVisibility());
		View againMenu = again.findViewById(R.id.desktop_top_layout);
		assertEquals(View.GONE, ((View) againMenu.getParent()).findViewById(R.id.rv).getVisibility());
	}

	@Test
	public void pullDownReloadsAndEndOfGridAppendsNextPages() {
		final MainActivity activity = launchAndLoad();
		NewsFeed feed = newsFeed(activity);
		pullDown(feed);
		// Pull-to-refresh empties the feed immediately, then page 0 loads again.
		assertTrue(feedTids(activity).isEmpty());
		waitFor("page 0 again", () -> feedTids(activity).size() == 10);

		StaggeredGridView grid = feed.ptrstgv.getRefreshableView();
		grid.scrollTo(0, 100000);
		// The footer is visible while the page at start 10 loads and hidden once its four albums
		// arrive.
		assertEquals(View.VISIBLE, feed.footerView.getVisibility());
		waitFor("page at start 10", () -> feedTids(activity).size() == 14);
		assertEquals(Arrays.asList("1011", "1012", "1013", "1014"), feedTids(activity).subList(10, 14));
		assertEquals(View.GONE, feed.footerView.getVisibility());
	}

	@Test
	public void loadMoreAfterAPullAsksStartTenAgain() {
		final MainActivity activity = launchAndLoad();
		NewsFeed feed = newsFeed(activity);
		StaggeredGridView grid = feed.ptrstgv.getRefreshableView();
		grid.scrollTo(0, 100000);
		waitFor("page at start 10", () -> feedTids(activity).size() == 14);
		grid.scrollTo(0, 0);
		// After a pull, the next load-more asks for start 10 again, so a pull resets the paging.
		pullDown(feed);
		waitFor("page 0 again", () -> feedTids(activity).size() == 10);
		grid.scrollTo(0, 100000);
		waitFor("page at start 10 again", () -> feedTids(activity).size() == 14);
	}

	@Test
	public void oneScrollToTheEndAsksOnePageAndTheFooterHidesAfterAnEmptyPage() {
		MainActivity activity = launchAndLoad();
		final NewsFeed feed = newsFeed(activity);
		StaggeredGridView grid = feed.ptrstgv.getRefreshableView();
		// Two scrolls reach the end with the server failing, and the looper is idled between them.
		// Exactly one toast after 1200 ms means the second scroll did not send another request.
		StubServer.forumDown = true;
		grid.scrollTo(0, 100000);
		shadowOf(Looper.getMainLooper()).idle();
		grid.scrollTo(0, 100000);
		waitFor("the failure toast", () -> ShadowToast.showedToast("网络不稳定，请刷新重试"));
		waitMillis(1200);
		assertEquals(1, ShadowToast.shownToastCount());

		// Back online, scrolling away and back shows the footer again. It hides when the empty
		// page arrives, and the feed keeps its ten albums.
		StubServer.forumDown = false;
		grid.scrollTo(0, 0);
		grid.scrollTo(0, 100000);
		assertEquals(View.VISIBLE, feed.footerView.getVisibility());
		waitFor("the empty page at start 20", () -> feed.footerView.getVisibility() == View.GONE);
		assertEquals(10, feedTids(activity).size());
	}

	@Test
	public void unreachableServerShowsToastAndReleasesLoadMoreLock() {
		MainActivity activity = launchAndLoad();
		NewsFeed feed = newsFeed(activity);
		StubServer.forumDown = true;
		feed.ptrstgv.getRefreshableView().scrollTo(0, 100000);
		// The footer shows during the failing request and hides with the failure toast, so
		// load-more is free again.
		assertEquals(View.VISIBLE, feed.footerView.getVisibility());
		waitFor("the failure toast", () -> ShadowToast.showedToast("网络不稳定，请刷新重试"));
		assertEquals(View.GONE, feed.footerView.getVisibility());

		// A reload while the server is down still hides the loading bar and leaves the ten albums
		// in place.
		activity.findViewById(R.id.reflesh).performClick();
		waitFor("the failed reload", () -> activity.findViewById(R.id.newsfeed_ll).getVisibility() == View.GONE);
		assertEquals(10, feedTids(activity).size());

		StubServer.forumDown = false;
		activity.findViewById(R.id.reflesh).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.newsfeed_ll).getVisibility());
		waitFor("reload", () -> activity.findViewById(R.id.newsfeed_ll).getVisibility() == View.GONE);
		assertEquals(10, feedTids(activity).size());
	}

	@Test
	public void shakeVibratesAndReshufflesCachedAlbums() {
		Sensor accelerometer = addAccelerometer();
		MainActivity activity = launchAndLoad();
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

		// A reading of x=5, y=3, z=9.8 must not count as a shake, so no vibration starts.
		accelerate(accelerometer, 5);
		waitMillis(100);
		assertFalse(shadowOf(vibrator).isVibrating());

		List<String> before = feedTids(activity);
		// x=25 counts as a shake. It must vibrate for 100 ms and reorder the same albums, and the
		// albums table must hold the new order.
		accelerate(accelerometer, 25);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		waitMillis(100);
		List<String> after = feedTids(activity);
		assertEquals(new HashSet<String>(before), new HashSet<String>(after));
		assertEquals(after, tableTids());
	}

	@Test
	public void shakeWithNothingCachedChangesNothing() {
		// With nothing cached, a shake must leave both the feed and the table empty.
		setNetworks(false, false);
		Sensor accelerometer = addAccelerometer();
		MainActivity activity = launch().get();
		accelerate(accelerometer, 25);
		waitMillis(100);
		assertTrue(feedTids(activity).isEmpty());
		assertTrue(tableTids().isEmpty());
	}

	@Test
	public void albumsHelperPagesTheDailyListAndATagsList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("start", 0);
		params.put("id", 502);
		// For tag 502 at start 0, the helper returns five albums and writes exactly those rows to
		// the table.
		List<String> rows = new AlbumsHelper(app()).GetAlbumsList(0, "11", 502, new Task(3, params));
		assertEquals(5, rows.size());
		assertEquals(Arrays.asList("1002", "1005", "1008", "1011", "1014"), tableTids());

		// The second call, for id 400 at start 10, returns four albums. Its rows are appended
		// after the first call's, so 1011 and 1014 appear twice.
		params.put("start", 10);
		params.put("id", 400);
		assertEquals(4, new AlbumsHelper(app()).GetAlbumsList(10, "11", 400, new Task(3, params)).size());
		assertEquals(Arrays.asList("1002", "1005", "1008", "1011", "1014", "1011", "1012", "1013", "1014"), tableTids());
	}

	@Test
	public void tagHelperReplacesTagsOnlyWhenTheirCountDiffers() {
		TageDataBase tags = new TageDataBase(app());
		// Two calls in a row leave five tags, so an unchanged count adds no duplicates.
		new TagHelper(app()).GetTagList();
		assertEquals(5, tags.dataCount());
		new TagHelper(app()).GetTagList();
		assertEquals(5, tags.dataCount());
		ContentValues stale = new ContentValues();
		stale.put("tag", "旧标签");
		stale.put("id", 999);
		// A sixth row makes the count differ from the server's. The next call must then replace
		// the table with the server's five tags, from id 300 to 古风.
		tags.dataInsert(stale);
		new TagHelper(app()).GetTagList();
		assertEquals(5, tags.dataCount());
		assertEquals(300, tags.dataQuery().get(0).getId());
		assertEquals("古风", tags.dataQuery().get(4).getMtag());
	}

	/**
	 * Simulates a pull on the refresh wrapper: down at y 10, moves to 60 and then 300, and
	 * releases there, a 290 px drag.
	 */
	private static void pullDown(NewsFeed feed) {
		long t = SystemClock.uptimeMillis();
		feed.ptrstgv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		feed.ptrstgv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		feed.ptrstgv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		feed.ptrstgv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/**
	 * Registers a shadow accelerometer. Both shake tests call this before launching the activity.
	 */
	private Sensor addAccelerometer() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		return accelerometer;
	}

	/**
	 * Sends one reading (x, 3, 9.8) to every registered listener. Only x changes between calls.
	 */
	private void accelerate(Sensor accelerometer, float x) {
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 3, 9.8f }).build());
	}

	/**
	 * Covers alternate between the two columns: position p is row p/2 of column p%2, so position 3
	 * is the second cover in column 1.
	 */
	private static void tapCover(MainActivity activity, int position) {
		android.view.ViewGroup columns = (android.view.ViewGroup) ((android.view.ViewGroup) newsFeedGrid(activity).getChildAt(0)).getChildAt(0);
		((android.view.ViewGroup) columns.getChildAt(position % 2)).getChildAt(position / 2).performClick();
	}

	private static FlipperLayout flipper(MainActivity activity) {
		return (FlipperLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Reads albtid from every albums row in the provider's order, since no sort order is passed.
	 */
	private List<String> tableTids() {
		List<String> tids = new ArrayList<String>();
		Cursor c = app().getContentResolver().query(ContentProviderUtil.ALB_CONTENT_URI, new String[] { "albtid" }, null, null, null);
		while (c.moveToNext()) {
			tids.add(c.getString(0));
		}
		c.close();
		return tids;
	}
}

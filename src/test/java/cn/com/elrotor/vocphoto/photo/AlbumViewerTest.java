/*
 * Robolectric tests of the album viewer. They cover opening PhotosDetailActivity from a feed
 * cover, its Gallery of PhotosResult items, and picture caching under ConstExt.CACHEDIR using
 * names from FileNameGenerator. They also cover picking a photo in PhotosListActivity and
 * returning the choice as an activity result, collecting the shown photo into collect_cache and
 * the provider, and sharing to StubServer with the logo as fallback. `openAlbum` waits until the
 * gallery has items, so later steps can read its adapter.
 */
package cn.com.elrotor.vocphoto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.AppTestBase;
import cn.com.elrotor.vocphoto.MainActivity;
import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.photo.utils.AsyncImageLoader;
import cn.com.elrotor.vocphoto.service.MainService;
import cn.com.elrotor.vocphoto.service.Task;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.FileNameGenerator;
import cn.com.elrotor.vocphoto.weibo.demo.OAuthV2ImplicitGrantActivity;
import cn.com.elrotor.vocphoto.weibo.demo.WeiBoAPIV2Activity;
import cn.com.elrotor.vocphoto.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

public class AlbumViewerTest extends AppTestBase {

	/** Taps the feed's cover at a position (covers alternate between the two columns). */
	private PhotosDetailActivity openAlbum(MainActivity activity, int position) {
		// Same column arithmetic as the main screen: position 1 is the first cover in column 1.
		ViewGroup columns = (ViewGroup) ((ViewGroup) newsFeedGrid(activity).getChildAt(0)).getChildAt(0);
		((ViewGroup) columns.getChildAt(position % 2)).getChildAt(position / 2).performClick();
		final PhotosDetailActivity detail = startedActivity(activity, PhotosDetailActivity.class);
		waitFor("the album's photos", () -> gallery(detail).getCount() > 0);
		return detail;
	}

	private static Gallery gallery(PhotosDetailActivity detail) {
		return (Gallery) detail.findViewById(R.id.photosdetail_gallery);
	}

	/**
	 * The cache path is CACHEDIR plus the name generated from the URL. The collected copy uses the
	 * same name under collect_cache.
	 */
	private static File cached(String url) {
		return new File(ConstExt.CACHEDIR + FileNameGenerator.generator(url));
	}

	private static String url(PhotosDetailActivity detail, int position) {
		return ((PhotosResult) gallery(detail).getAdapter().getItem(position)).getUrl_large();
	}

	@Test
	public void tapOnCoverOpensTheAlbumsPhotosAndCachesThem() {
		PhotosDetailActivity detail = openAlbum(launchAndLoad(), 0);
		assertEquals("1001", detail.getIntent().getStringExtra("aid"));
		// Album 1001 has two photos, and the progress bar is hidden once they are loaded.
		assertEquals(2, gallery(detail).getCount());
		assertEquals("春日花园", ((TextView) detail.findViewById(R.id.photosdetail_title)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.photosdetail_progressbar).getVisibility());
		final String url = url(detail, 0);
		assertEquals("http://images.example/x/300x0/auto/p1.png", url);
		// Caching finishes asynchronously, so the test polls until the file exists.
		waitFor("the picture in the cache", () -> cached(url).exists());
		detail.findViewById(R.id.photosdetail_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void photoChosenInTheGridIsShown() {
		final PhotosDetailActivity detail = openAlbum(launchAndLoad(), 1);
		assertEquals(3, gallery(detail).getCount());
		gallery(detail).setSelection(2);
		// Items 0 and 2 must both be cached before the list screen opens, so its grid can show
		// them.
		waitFor("the pictures in the cache", () -> cached(url(detail, 0)).exists() && cached(url(detail, 2)).exists());
		gallery(detail).setSelection(0);
		detail.findViewById(R.id.photosdetail_menu).performClick();
		// The menu button starts PhotosListActivity for a result with the album's aid. The test
		// builds that activity from the captured intent.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("1002", intent.getStringExtra("aid"));
		PhotosListActivity list = Robolectric.buildActivity(PhotosListActivity.class, intent).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.photoslist_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Calls the grid's scroll listener directly. Each idle state must show the refresh bar
		// again once the previous load has ended, which proves the bar is released each time.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		final View bar = list.findViewById(R.id.photolist_refreshbar);
		for (int i = 0; i < 2; i++) {
			waitFor("the list's load done", () -> bar.getVisibility() == View.GONE);
			scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(View.VISIBLE, bar.getVisibility());
		}
		// the cached 120x160 picture, sampled down by 2
		assertEquals(80, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) grid.getAdapter()
				.getView(2, null, grid)).getDrawable()).getBitmap().getHeight());
		// Tapping a cell finishes the list screen. Its result is handed to the viewer by hand, and
		// the viewer must then select position 2.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertTrue(list.isFinishing());
		shadowOf(detail).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(2, gallery(detail).getSelectedItemPosition());
	}

	@Test
	public void collectCopiesTheShownPhotoAndMarksIt() {
		final PhotosDetailActivity detail = openAlbum(launchAndLoad(), 0);
		final String url = url(detail, 0);
		waitFor("the picture in the cache", () -> cached(url).exists());
		File collected = new File(SDCARD, "collect_cache/" + FileNameGenerator.generator(url));

		// With its cache file deleted, collecting the photo must write neither a copy nor a
		// collects row.
		assertTrue(cached(url).delete());
		detail.findViewById(R.id.collect_img).performClick();
		assertFalse(collected.exists());
		assertEquals(0, count(ContentProviderUtil.COLLECT_CONTENT_URI, null, null));

		// After `loadImageFromUrl` returns a picture for the URL, a second tap must copy the
		// cached file and add one collects row with its name, aid, URL and album subject.
		PhotosResult shown = (PhotosResult) gallery(detail).getAdapter().getItem(0);
		assertTrue(AsyncImageLoader.loadImageFromUrl(shown.getUrl_large()) != null);
		detail.findViewById(R.id.collect_img).performClick();
		assertEquals(cached(url).length(), collected.length());
		assertEquals(1, count(ContentProviderUtil.COLLECT_CONTENT_URI, "urlmd5=? and aid=? and imageurl=? and subject=?",
				new String[] { collected.getName(), "1001", url, "春日花园" }));
		// The image row for that URL is also marked as collected.
		assertEquals(1, count(ContentProviderUtil.IMG_CONTENT_URI, "imageurl=? and iscollect=1", new String[] { url }));
	}

	@Test
	public void sharedPhotoReachesTheShareServerOrFallsBackToTheLogo() throws Exception {
		final PhotosDetailActivity detail = openAlbum(launchAndLoad(), 0);
		final String url = url(detail, 0);
		waitFor("the picture in the cache", () -> cached(url).exists());
		detail.findViewById(R.id.share_img).performClick();
		OAuthV2ImplicitGrantActivity share = startedActivity(detail, OAuthV2ImplicitGrantActivity.class);
		// The share screen receives the photo's URL. With nothing typed, the post's content is ""
		// and picSize matches the cached file.
		assertEquals(url, share.getIntent().getStringExtra("shareUrl"));
		int before = StubServer.SHARES.size();
		share.findViewById(R.id.btnImplicitGrant).performClick();
		waitFor("the share's toast", () -> ShadowToast.shownToastCount() == 1);
		assertEquals("", StubServer.SHARES.get(before).get("content"));
		assertEquals(String.valueOf(cached(url).length()), StubServer.SHARES.get(before).get("picSize"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// A second share uses a URL that was never cached and a new OAuthV2. The uploaded picture
		// is then the logo resource, so picSize equals that resource's byte length.
		Intent uncached = new Intent(app(), OAuthV2ImplicitGrantActivity.class)
				.putExtra("shareUrl", "http://images.example/x/300x0/auto/p8.png").putExtra("oauth", new OAuthV2());
		share = Robolectric.buildActivity(OAuthV2ImplicitGrantActivity.class, uncached).setup().get();
		((EditText) share.findViewById(R.id.share_info)).setText("无缓存");
		share.findViewById(R.id.btnImplicitGrant).performClick();
		waitFor("the second share's toast", () -> ShadowToast.shownToastCount() == 2);
		int logo = WeiBoAPIV2Activity.class.getResourceAsStream("/res/drawable-hdpi/logo_qweibo.jpg").readAllBytes().length;
		assertEquals("无缓存", StubServer.SHARES.get(before + 1).get("content"));
		assertEquals(String.valueOf(logo), StubServer.SHARES.get(before + 1).get("picSize"));
	}

	@Test
	public void albumUnknownToTheServerLeavesTheViewerEmpty() {
		launchAndLoad();
		// Album 1014 gets one image row, and then tasks for 1014 and for the unknown album 9999
		// are queued on MainService.
		ContentValues cachedRow = new ContentValues();
		cachedRow.put("aid", "1014");
		cachedRow.put("imageurl", "http://images.example/x/300x0/auto/p6.png");
		app().getContentResolver().insert(ContentProviderUtil.IMG_CONTENT_URI, cachedRow);
		HashMap<String, Object> otherBoard = new HashMap<String, Object>();
		otherBoard.put("aid", "1014");
		otherBoard.put("context", app());
		MainService.newTask(new Task(4, otherBoard));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("aid", "9999");
		params.put("context", app());
		MainService.newTask(new Task(4, params));
		Intent intent = new Intent(app(), PhotosDetailActivity.class).putExtra("aid", "9999");
		PhotosDetailActivity detail = Robolectric.buildActivity(PhotosDetailActivity.class, intent).setup().get();
		// After 1.5 s, the unknown album leaves the gallery empty with the progress bar still
		// showing. Collecting adds no row, and 1014 still has exactly one image row.
		waitMillis(1500);
		assertEquals(0, gallery(detail).getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.photosdetail_progressbar).getVisibility());
		detail.findViewById(R.id.collect_img).performClick();
		assertEquals(0, count(ContentProviderUtil.COLLECT_CONTENT_URI, null, null));
		assertEquals(1, count(ContentProviderUtil.IMG_CONTENT_URI, "aid=?", new String[] { "1014" }));
	}

	/**
	 * Counts the rows matching the selection. A null selection counts every row.
	 */
	private int count(android.net.Uri uri, String selection, String[] args) {
		Cursor c = app().getContentResolver().query(uri, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}

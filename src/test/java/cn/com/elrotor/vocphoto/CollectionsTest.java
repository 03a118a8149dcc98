/*
 * Robolectric tests for the collection screens. Each test uses `collect` to put files under
 * collect_cache on the test SD card, with matching rows in the collects provider. It then launches
 * CollectActivity, DeleteCollectActivity or SelectCollectActivity, drives their views, and checks
 * grid counts, the empty backgrounds and hints, toasts, and what remains on disk and in the
 * provider. The share test follows SelectCollectActivity into OAuthV2CollectActivity and checks
 * the request StubServer recorded. AppTestBase's helpers supply the application, started-activity
 * lookup, dialog button clicks and polling waits.
 */
package cn.com.elrotor.vocphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.weibo.demo.OAuthV2CollectActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class CollectionsTest extends AppTestBase {

	/**
	 * This is the directory the collection screens list. The empty-background test creates it
	 * itself between two launches, so it covers the directory both before and after creation.
	 */
	private final File collectDir = new File(SDCARD, "collect_cache");

	/** A collected picture: its file under collect_cache and its collects row. */
	private void collect(String name, String picture) throws Exception {
		// `mkdirs` does nothing once the directory exists, so several `collect` calls in one test
		// are fine. `Files.copy` throws if the target file exists, so each name can be collected
		// only once per test.
		collectDir.mkdirs();
		Files.copy(Paths.get("stubs/data/pictures", picture), new File(collectDir, name).toPath());
		ContentValues values = new ContentValues();
		// `urlmd5` holds the file name, which links the provider row to its file under
		// collect_cache. Every seeded row uses aid 1001.
		values.put("urlmd5", name);
		values.put("aid", "1001");
		app().getContentResolver().insert(ContentProviderUtil.COLLECT_CONTENT_URI, values);
	}

	/**
	 * `setup` runs the activity through its start lifecycle, so its views are laid out and their
	 * adapters filled before the test reads them.
	 */
	private <T extends android.app.Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
	}

	@Test
	public void collectionsShowTheirFilesAndOpenOne() throws Exception {
		collect("a1", "p1.png");
		collect("b2", "p2.png");
		CollectActivity activity = start(CollectActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gv_buttom_share);
		// Two seeded collections give two grid cells, and the empty background stays hidden.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.collect_bg).getVisibility());
		View hint = activity.findViewById(R.id.rv);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// One tap hides the hint. A fresh launch must also show it hidden, so the dismissal has to
		// outlast the activity instance.
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(View.GONE, start(CollectActivity.class).findViewById(R.id.rv).getVisibility());

		// The adapter's item 1 is the file name string. Clicking that cell must pass the same name
		// on as the "filename" extra.
		String name = (String) grid.getAdapter().getItem(1);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		SelectCollectActivity select = startedActivity(activity, SelectCollectActivity.class);
		assertEquals(name, select.getIntent().getStringExtra("filename"));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) select.findViewById(R.id.item_select)).getDrawable();
		// Reading the bitmap height shows the file was actually decoded into the ImageView, not
		// just named in the intent.
		assertEquals(160, shown.getBitmap().getHeight());
		select.findViewById(R.id.select_back).performClick();
		assertTrue(select.isFinishing());
	}

	@Test
	public void noCollectionsShowTheEmptyBackground() {
		// The first launch has no rows and no directory, and the second has an empty directory.
		// The empty background must show in both cases.
		assertEquals(View.VISIBLE, start(CollectActivity.class).findViewById(R.id.collect_bg).getVisibility());
		collectDir.mkdirs();
		assertEquals(View.VISIBLE, start(CollectActivity.class).findViewById(R.id.collect_bg).getVisibility());

		DeleteCollectActivity delete = start(DeleteCollectActivity.class);
		delete.findViewById(R.id.delete).performClick();
		// Pressing delete with nothing collected must end in this toast.
		assertEquals("您未收藏图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesTheChosenRowsAndFiles() throws Exception {
		collect("a1", "p1.png");
		collect("b2", "p2.png");
		collect("c3", "p3.png");
		DeleteCollectActivity activity = start(DeleteCollectActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gv_buttom_share);
		// Item 1's name is saved first, because marking positions 0 and 2 should leave only it
		// behind.
		String kept = ((DeleteCollectActivity.Item) grid.getAdapter().getItem(1)).filename;
		// A null view is enough here: `performItemClick` still reaches the grid's item listener,
		// which marks that position.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		activity.findViewById(R.id.delete).performClick();
		// The deletion runs only after the positive button of the dialog with this title is
		// pressed.
		clickDialogButton("提示", DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(kept, ((DeleteCollectActivity.Item) grid.getAdapter().getItem(0)).filename);
		// The result is checked in three places: the grid, the collect_cache directory, and the
		// provider rows.
		assertEquals(1, collectDir.list().length);
		assertTrue(new File(collectDir, kept).exists());
		Cursor c = app().getContentResolver().query(ContentProviderUtil.COLLECT_CONTENT_URI, new String[] { "urlmd5" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(kept, c.getString(0));
		assertFalse(c.moveToNext());
		c.close();
	}

	@Test
	public void deleteOfEveryMarkedItemEmptiesTheGrid() throws Exception {
		collect("a1", "p1.png");
		collect("b2", "p2.png");
		collect("c3", "p3.png");
		DeleteCollectActivity activity = start(DeleteCollectActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gv_buttom_share);
		// All three positions get marked. Then position 1 is tapped twice more, which must unmark
		// and re-mark it, so all three are still marked when delete is pressed.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		activity.findViewById(R.id.delete).performClick();
		clickDialogButton("提示", DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, collectDir.list().length);
		// Once the last item is gone, the delete screen shows its own empty background.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.del_collect_bg).getVisibility());
	}

	@Test
	public void collectedFileIsSharedWithItsText() throws Exception {
		collect("a1", "p4.png");
		Intent intent = new Intent(app(), SelectCollectActivity.class).putExtra("filename", "a1");
		// The viewer is opened directly with the filename extra, skipping the collection grid.
		SelectCollectActivity select = Robolectric.buildActivity(SelectCollectActivity.class, intent).setup().get();
		select.findViewById(R.id.select_share).performClick();
		OAuthV2CollectActivity share = startedActivity(select, OAuthV2CollectActivity.class);
		assertNotNull(share.getIntent().getSerializableExtra("oauth"));
		((EditText) share.findViewById(R.id.share_info)).setText("好看的照片");
		// SHARES keeps every post the server has received, so the new post is located by the list
		// size taken before the click.
		int before = StubServer.SHARES.size();
		share.findViewById(R.id.btnImplicitGrant).performClick();
		waitFor("the post", () -> StubServer.SHARES.size() == before + 1);
		// The extra 200 ms gives any toast that follows the post time to appear before the test
		// asserts that none was shown.
		waitMillis(200);
		assertEquals(0, ShadowToast.shownToastCount());
		Map<String, String> received = StubServer.SHARES.get(before);
		assertEquals("好看的照片", received.get("content"));
		assertEquals("127.0.0.1", received.get("clientip"));
		// picSize must equal the collected file's byte length, which shows the uploaded picture is
		// that file.
		assertEquals(String.valueOf(new File(collectDir, "a1").length()), received.get("picSize"));
	}
}

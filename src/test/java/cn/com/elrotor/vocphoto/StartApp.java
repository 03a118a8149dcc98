package cn.com.elrotor.vocphoto;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.bulletnoid.android.widget.StaggeredGridViewDemo.Item;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the app under Robolectric against the stand-in server,
 * prints what the screen shows and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = launch().get();
		final ListView menu = (ListView) activity.findViewById(R.id.desktop_list);
		final PullToRefreshStaggeredGridView feed = (PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptrstgv);
		final StaggeredGridView grid = feed.getRefreshableView();
		try {
			waitFor("tags and albums", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0
					&& grid.getChildCount() > 0 && feedAdapter(grid) != null && feedAdapter(grid).getCount() > 0);
		} catch (AssertionError e) {
			System.out.println(e.getMessage());
		}
		waitMillis(2000);
		StringBuilder out = new StringBuilder();
		out.append("menu:");
		for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
			out.append(' ').append(menu.getAdapter().getItem(i));
		}
		ListAdapter adapter = feedAdapter(grid);
		int count = adapter == null ? 0 : adapter.getCount();
		out.append("\nfeed (").append(((android.widget.TextView) activity.findViewById(R.id.tag_info)).getText())
				.append("): ").append(count).append(" albums");
		for (int i = 0; i < count; i++) {
			String tid = ((Item) adapter.getItem(i)).tid;
			out.append("\n  ").append(tid).append(' ').append(subject(activity, tid));
		}
		out.append("\nloading bar shown: ").append(activity.findViewById(R.id.newsfeed_ll).getVisibility() == View.VISIBLE);
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append("\ndialog: ").append(org.robolectric.Shadows.shadowOf(dialog).getTitle());
			}
		}
		System.out.println(out);

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		FileOutputStream png = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static ListAdapter feedAdapter(StaggeredGridView grid) {
		try {
			java.lang.reflect.Field field = StaggeredGridView.class.getDeclaredField("mAdapter");
			field.setAccessible(true);
			return (ListAdapter) field.get(grid);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String subject(MainActivity activity, String tid) {
		Cursor c = activity.getContentResolver().query(ContentProviderUtil.ALB_CONTENT_URI,
				new String[] { "subject" }, "albtid=?", new String[] { tid }, null);
		String subject = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return subject;
	}
}

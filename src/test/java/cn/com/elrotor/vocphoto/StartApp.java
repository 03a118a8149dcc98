/*
 * Launches MainActivity with native graphics and waits for tags and albums. It then prints the
 * menu entries, the feed label, each album's tid with its subject from the albums table, whether
 * the loading bar shows, and the titles of any open dialogs. Finally it draws the window's decor
 * view into a PNG file.
 */
package cn.com.elrotor.vocphoto;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app under Robolectric against the stand-in server,
 * prints what the screen shows and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Loads the native graphics runtime on this thread: its first load from an image-loader
		// thread cannot find its JNI classes and aborts the JVM.
		BitmapFactory.decodeFile("stubs/data/pictures/p1.png");
		final MainActivity activity = launch().get();
		final ListView menu = (ListView) activity.findViewById(R.id.desktop_list);
		// A timeout is printed instead of failing the test, so the report and screenshot are still
		// written for a partly loaded screen.
		try {
			waitFor("tags and albums", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0
					&& !feedTids(activity).isEmpty());
		} catch (AssertionError e) {
			System.out.println(e.getMessage());
		}
		// Two more seconds let pictures and late updates settle before the snapshot.
		waitMillis(2000);
		StringBuilder out = new StringBuilder();
		out.append("menu:");
		// The null check ends the loop at once if the menu never got an adapter.
		for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
			out.append(' ').append(menu.getAdapter().getItem(i));
		}
		List<String> tids = feedTids(activity);
		out.append("\nfeed (").append(((TextView) activity.findViewById(R.id.tag_info)).getText())
				.append("): ").append(tids.size()).append(" albums");
		for (String tid : tids) {
			out.append("\n  ").append(tid).append(' ').append(subject(activity, tid));
		}
		out.append("\nloading bar shown: ").append(activity.findViewById(R.id.newsfeed_ll).getVisibility() == View.VISIBLE);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append("\ndialog: ").append(Shadows.shadowOf(dialog).getTitle());
			}
		}
		System.out.println(out);

		View root = activity.getWindow().getDecorView();
		// The bitmap uses the decor view's laid-out size. PNG is lossless, so the quality argument
		// of 100 does not change the output.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		FileOutputStream png = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Looks up one album's subject by tid, and returns "" when the table has no row for it.
	 */
	private static String subject(MainActivity activity, String tid) {
		Cursor c = activity.getContentResolver().query(ContentProviderUtil.ALB_CONTENT_URI,
				new String[] { "subject" }, "albtid=?", new String[] { tid }, null);
		String subject = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return subject;
	}
}

/*
 * Robolectric tests of the local caches. AlbumsDBService stores albums under a sub-item name and
 * pages them per sub-item. GalleryDBService, called through static methods once an instance has
 * been built, stores each image URL once. The DataBase classes read and write rows through the
 * app's content providers, which the last test also calls directly through the ContentResolver.
 */
package cn.com.elrotor.vocphoto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import cn.com.elrotor.vocphoto.db.AlbumDataBase;
import cn.com.elrotor.vocphoto.db.ImagesDataBase;
import cn.com.elrotor.vocphoto.db.TageDataBase;
import cn.com.elrotor.vocphoto.model.AlbumViewModel;
import cn.com.elrotor.vocphoto.model.DuitangInfo;
import cn.com.elrotor.vocphoto.model.ImageModel;
import cn.com.elrotor.vocphoto.photo.PhotosResult;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds an album whose image source URL is derived from its id, so "1001" gives a URL ending
	 * in "/1001.png".
	 */
	private static DuitangInfo album(String tid, String fid) {
		DuitangInfo info = new DuitangInfo();
		info.setAlbid(tid);
		info.setFid(fid);
		info.setIsrc("http://images.example/x/360x0/auto/" + tid + ".png");
		return info;
	}

	@Test
	public void albumsAreCachedPerSubItem() {
		AlbumsDBService service = new AlbumsDBService(app);
		service.save(album("1001", "50"), app, "top");
		service.save(album("1002", "50"), app, "top");
		// Saving 1001 under "top" a second time adds no row, so the page read below holds two
		// albums, not three.
		service.save(album("1001", "50"), app, "top");
		service.save(album("1003", "51"), app, "art");
		// Lookups are scoped by sub-item, so 1003, saved only under "art", is found there and not
		// under "top".
		assertTrue(service.findModelByTid("1001", app, "top"));
		assertTrue(service.findByTid("1003", app, "art"));
		assertFalse(service.findByTid("1003", app, "top"));

		ArrayList<AlbumViewModel> top = service.getScrollData(0, 10, "top", app);
		assertEquals(2, top.size());
		// Rows come back in save order, with 1002 second, and each keeps the sub-item it was saved
		// under.
		assertEquals("1002", top.get(1).getTid());
		assertEquals("top", top.get(0).getTabsubitem());
		// The first argument is a row offset: starting at 1 with a limit of 10 skips 1001 and
		// leaves only 1002.
		assertEquals(1, service.getScrollData(1, 10, "top", app).size());

		// Truncation clears only the named sub-item, and the one "art" row survives.
		service.truncateTableAlbums(app, "top");
		assertEquals(0, service.getScrollData(0, 10, "top", app).size());
		assertEquals(1, service.getScrollData(0, 10, "art", app).size());
	}

	@Test
	public void imagesAreCachedOncePerUrl() {
		// The instance is dropped, but the static calls below rely on it having been built first.
		new GalleryDBService(app);
		GalleryDBService.save(new ImageModel("春日花园", "1001", "摄影师1", "http://images.example/p1.png"));
		// A repeated URL is not stored again, so album 1001 ends up with only p1 and p2.
		GalleryDBService.save(new ImageModel("春日花园", "1001", "摄影师1", "http://images.example/p1.png"));
		GalleryDBService.save(new ImageModel("春日花园", "1001", "摄影师1", "http://images.example/p2.png"));
		GalleryDBService.save(new ImageModel("海边日落", "1002", "摄影师2", "http://images.example/p3.png"));

		ArrayList<ImageModel> album = GalleryDBService.getDataByTid("1001");
		assertEquals(2, album.size());
		assertEquals("摄影师1", album.get(1).getAuthor());
		assertEquals("http://images.example/p2.png", album.get(1).getUrl());

		// Offset 2 with count 2 over the three stored images leaves just the third one, p3.
		ArrayList<ImageModel> page = GalleryDBService.getScrollData(2, 2);
		assertEquals(1, page.size());
		assertEquals("海边日落", page.get(0).getDesc());
		assertEquals("http://images.example/p3.png", page.get(0).getUrl());
	}

	@Test
	public void dataBaseClassesWorkThroughTheProviders() {
		// dataInsert stores identical rows twice, unlike the services above, and dataDelete
		// returns how many rows it removed.
		AlbumDataBase albums = new AlbumDataBase(app);
		ContentValues album = new ContentValues();
		album.put("albtid", "1001");
		albums.dataInsert(album);
		albums.dataInsert(album);
		assertEquals(2, albums.dataDelete());

		TageDataBase tags = new TageDataBase(app);
		ContentValues tag = new ContentValues();
		tag.put("tag", "清新");
		tag.put("id", 501);
		tag.put("title", "清新写真");
		tags.dataInsert(tag);
		assertEquals(1, tags.dataCount());
		assertEquals(501, tags.dataQuery().get(0).getId());
		assertEquals("清新写真", tags.dataQuery().get(0).getTitle());
		assertEquals(1, tags.dataDelete());
		assertEquals(0, tags.dataCount());

		ContentValues image = new ContentValues();
		image.put("subject", "春日花园");
		image.put("aid", "1001");
		image.put("imageurl", "http://images.example/p1.png");
		// These rows go straight through the provider. dataQuery("1001") filters on aid, so the
		// copy with aid 1002 is left out, and the imageurl column comes back as the large URL.
		app.getContentResolver().insert(ContentProviderUtil.IMG_CONTENT_URI, image);
		image.put("aid", "1002");
		app.getContentResolver().insert(ContentProviderUtil.IMG_CONTENT_URI, image);
		ArrayList<PhotosResult> photos = new ImagesDataBase(app).dataQuery("1001");
		assertEquals(1, photos.size());
		assertEquals("春日花园", photos.get(0).getSubject());
		assertEquals("http://images.example/p1.png", photos.get(0).getUrl_large());
	}
}

/*
 * Downloads the image list of one album, builds PhotosResult entries with width-specific image
 * URLs and replaces that album's cached image rows through the image content provider.
 * GetGalleryImageList stores the album id in mAid before parsing. ParseString uses mAid, not the
 * aid in the response, both for the lookup and for the inserted rows. The Context and the network
 * info are static, so the Context constructor must have run at least once before an instance built
 * with no arguments can parse.
 */
package cn.com.elrotor.vocphoto.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.elrotor.vocphoto.photo.PhotosResult;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.NetHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryHelper {
	private SharedPreferences sharedPreferences = null;
	/**
	 * Read once from the Hdmodel preferences in the constructor. It chooses the 380 or 300 width
	 * for url_large, which is the only URL stored.
	 */
	private boolean isHdMode;
	private String dataString = null;
	static Context mContext;
	ConnectivityManager con = null;
	/**
	 * Static and overwritten by each Context construction, so every instance sees the network
	 * state captured by the latest construction.
	 */
	static NetworkInfo mNetworkInfo = null;
	private String mAid;

	public void GetGalleryImageList(String aid) {
		mAid = aid;
		String url = "http://forum.example/mm/app_detail.php?aid={aid}";
		url = url.replace("{aid}", String.valueOf(aid));
		try {
			dataString = NetHelper.GetContentFromUrl(url);
			// A null response throws on trim and is caught here, so nothing is parsed, deleted or
			// inserted.
			ParseString(dataString.trim());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dataString != null) {
				dataString = null;
			}
		}
	}

	private void ParseString(String dataString) {
		ArrayList<PhotosResult> listImage = new ArrayList<PhotosResult>();
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			int retCode = jsonObject.getInt("statecode");
			if (retCode == 0) {
				String maid = jsonObject.getString("aid");
				int tid = jsonObject.getInt("tid");
				// Images are parsed only when the response tid is 50. For any other tid the list
				// stays empty, and the cached rows for mAid are kept.
				if (tid == 50) {
					JSONObject imlist = jsonObject.getJSONObject("imagelist");
					// The total is copied into every entry's view count. The loop length comes
					// from the imglist array itself.
					int count = imlist.getInt("total");
					String subjString = imlist.getString("subject");
					JSONArray imgList = imlist.getJSONArray("imglist");
					for (int i = 0; i < imgList.length(); i++) {
						PhotosResult image = new PhotosResult();
						image.setTid(maid);
						image.setView_count(count);
						image.setSubject(subjString);
						image.setUrl_main("http://images.example/x/320x0/auto/"
								+ imgList.getString(i));

						if (isHdMode) {
							image.setUrl_large("http://images.example/x/380x0/auto/"
									+ imgList.getString(i));
						} else {
							image.setUrl_large("http://images.example/x/300x0/auto/"
									+ imgList.getString(i));
						}
						image.setUrl_tiny("http://images.example/x/320x0/auto/"
								+ imgList.getString(i));

						listImage.add(image);
					}

				}

			}
			// Shadows the aid read above. After the loop it holds the aid of the last matching
			// row, or stays null when the album has no cached rows.
			String maid = null;
			Cursor cursor = null;
			try {
				cursor = mContext.getContentResolver().query(
						ContentProviderUtil.IMG_CONTENT_URI,
						new String[] { "aid", "imageurl" },
						"aid=?",
						new String[] { mAid }, null);

				// A null cursor throws here and is caught below. That leaves maid null, which
				// skips the delete.
				if (cursor.moveToFirst()) {
					do {
						maid = cursor.getString(cursor
								.getColumnIndex("aid"));

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (listImage != null) {
				// listImage is never null here. The delete needs a network active at construction,
				// existing rows for this aid and new images to replace them.
				if (mNetworkInfo != null&&mAid.equals(maid)&&listImage.size() != 0) {
					mContext.getContentResolver().delete(
							ContentProviderUtil.IMG_CONTENT_URI,
							"aid=?",
							new String[] { maid });
				}

			}

			// The new images are inserted even when no delete ran, so with no network at
			// construction they are added beside the old rows. An empty list inserts nothing.
			if (listImage != null) {
				ContentValues values = new ContentValues();
				Iterator<PhotosResult> iterator = listImage.iterator();
				while (iterator.hasNext()) {
					PhotosResult photo = iterator.next();
					values.put("subject", photo.getSubject());
					values.put("aid", mAid);
					// Only the large URL is stored. The main and tiny URLs exist only on the
					// in-memory entries.
					values.put("imageurl", photo.getUrl_large());
					mContext.getContentResolver().insert(
							ContentProviderUtil.IMG_CONTENT_URI, values);
					values.clear();
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public GalleryHelper() {

	}

	public GalleryHelper(Context context) {
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("Hdmodel",
				Context.MODE_PRIVATE);
		isHdMode = sharedPreferences.getBoolean("isHdmodel", false);
		con = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = con.getActiveNetworkInfo();
	}

}

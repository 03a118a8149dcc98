/*
 * Fetches the tag list from the forum API and stores it through TageDataBase. Each parsed list
 * starts with two fixed entries, id 300 and id 400, and 400 is the value AlbumsHelper treats as
 * its type=1 query. ParseString appends the server tags after them. It rewrites the stored tags
 * only when the stored row count differs from the new list size.
 */
package cn.com.elrotor.vocphoto.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.com.elrotor.vocphoto.db.TageDataBase;
import cn.com.elrotor.vocphoto.model.TagModel;
import cn.com.elrotor.vocphoto.util.NetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagHelper {

	private Context mContext;
	private ConnectivityManager con = null;

	public TagHelper(Context context) {
		mContext = context;
		con = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	public void GetTagList() {
		String url = "http://forum.example/mm/app_tags.php";
		// A null response makes trim throw inside the try, where it is caught, so the stored tags
		// stay unchanged.
		String dataString = NetHelper.GetContentFromUrl(url);
		try {
			ParseString(dataString.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ParseString(String dataString) {
		ArrayList<TagModel> listTag = new ArrayList<TagModel>();
		TagModel collectTag = new TagModel();
		collectTag.setId(300);
		collectTag.setTitle("我的收藏");
		collectTag.setMtag("我的收藏");
		listTag.add(collectTag);
		TagModel updateTag = new TagModel();
		updateTag.setId(400);
		updateTag.setTitle("每日更新");
		updateTag.setMtag("每日更新");
		listTag.add(updateTag);
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			int retCode = jsonObject.getInt("statecode");
			// With a nonzero statecode the list holds only the two fixed tags. The size checks
			// below can still replace a larger stored list with just those two.
			if (retCode == 0) {
				JSONArray dataObject = jsonObject.getJSONArray("data");
				for (int i = 0; i < dataObject.length(); i++) {
					// An element that is not an object makes the cast throw ClassCastException. It
					// leaves ParseString, is caught in GetTagList, and nothing is written.
					JSONObject tagObject = (JSONObject) dataObject.opt(i);
					TagModel tagItem = new TagModel();
					tagItem.setId(tagObject.getInt("id"));
					tagItem.setMtag(tagObject.getString("tag"));
					tagItem.setTitle(tagObject.getString("title"));
					listTag.add(tagItem);
				}

			}
			TageDataBase tageDataBase = new TageDataBase(mContext);
			if (listTag != null) {
				// Deleting needs both an active network, read fresh on every call, and a count
				// mismatch. For example, 12 stored rows against 2 fixed tags plus 10 server tags
				// gives 12, so nothing is deleted or inserted even if titles changed.
				if (con.getActiveNetworkInfo() != null && listTag.size() != 0) {
					if (tageDataBase.dataCount() != listTag.size()) {
						tageDataBase.dataDelete();
					}
				}
			}

			if (listTag != null && listTag.size() != 0) {
				// The count is compared again after any delete, so the list is inserted whenever
				// the counts differed. With no active network, the old rows are not removed first.
				if (tageDataBase.dataCount() != listTag.size()) {
					ContentValues values = new ContentValues();
					for (int j = 0; j < listTag.size(); j++) {
						values.put("tag", listTag.get(j).getMtag());
						values.put("id", listTag.get(j).getId());
						values.put("title", listTag.get(j).getTitle());
						Log.e("TagHelper", "TagHelper n" + listTag.get(j).getN());
						tageDataBase.dataInsert(values);
						values.clear();
					}
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}

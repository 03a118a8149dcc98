/*
 * Keeps one shared list of album tids in the order they arrive, along with a stored Context, so
 * code can map between a tid and its position in the list. The single instance is created on the
 * first getInstance call.
 */
package cn.com.elrotor.vocphoto.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式
 */
public class AlbumAdaptManager {

	private static AlbumAdaptManager instance;

	private AlbumAdaptManager() {
	}

	public static AlbumAdaptManager getInstance() {
		if (instance == null) {
			instance = new AlbumAdaptManager();
		}
		return instance;
	}

	private Context mContext;

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Cleared whenever the album table is. Duplicates are kept, so positionAlbums returns the
	 * first matching index.
	 */
	private List<String> tids = new ArrayList<String>();

	public void addAlbumTids(String tidString) {
		tids.add(tidString);
	}

	public void clearAlbumTids() {
		tids.clear();
	}

	public int getAlbumsSize() {
		return tids.size();
	}

	/**
	 * This is a linear scan. A null tid never matches, and it returns -1, the same result as a tid
	 * that is not in the list.
	 */
	public int positionAlbums(String tid) {
		for (int i = 0; i < tids.size(); i++) {
			String ntid = tids.get(i);
			if (tid != null && tid.equals(ntid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Any position outside 0 to size-1 returns null instead of throwing.
	 */
	public String getCurrentTid(int position) {
		if (position < tids.size() && position >= 0) {
			String tid = tids.get(position);
			return tid;
		} else {
			return null;
		}

	}

}

/*
 * Runs queued background jobs for the app's screens. newTask adds a Task to a static queue that
 * any caller can fill. onCreate starts one worker thread, which takes at most one task per pass,
 * runs doTask and then sleeps half a second. doTask chooses the job by task id, calls the matching
 * helper and announces completion with a broadcast. Tasks queued before the service is created
 * wait until the worker starts.
 */
package cn.com.elrotor.vocphoto.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.elrotor.vocphoto.adapter.AlbumsHelper;
import cn.com.elrotor.vocphoto.adapter.GalleryHelper;
import cn.com.elrotor.vocphoto.adapter.TagHelper;
import cn.com.elrotor.vocphoto.util.ConstExt;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MainService extends Service implements Runnable {

	/**
	 * Volatile so that the worker thread sees the false written by onDestroy and leaves its loop
	 * after the current pass.
	 */
	private volatile boolean isRun;
	public static int pageNo = 0;
	private Context context;
	// now put task into this Queue
	private static Queue<Task> tasks = new ConcurrentLinkedQueue<Task>();

	
	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		isRun = true;
		Thread t = new Thread(this);
		t.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	@Override
	public void run() {
		// The worker runs one task per 500 ms pass, so five queued tasks take at least two seconds
		// to drain. An exception thrown by a task is printed and the loop goes on.
		while (isRun) {
			if (tasks.isEmpty() == false) {
				Task t = tasks.poll();
				if (t != null) {
					try {
						doTask(t);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void newTask(Task t) {
		tasks.add(t);
	}

	public void doTask(Task t) {
		synchronized (this) {
			context = (Context) t.getTaskParams().get("context");
			// Ids other than 3, 4 and 5 do nothing beyond storing the context param. Task 3 reads
			// the "istag", "start", "id" and "context" params and broadcasts the resulting list
			// under "Longs" together with the istag flag.
			switch (t.getTaskId()) {

			case 3: {
				// 是否请假标签页
				boolean istag = (Boolean) t.getTaskParams().get("istag");
				// 开始请求
				AlbumsHelper albumsHelper = new AlbumsHelper(this);
				ArrayList<String> posiLongs = albumsHelper.GetAlbumsList(
						(Integer) t.getTaskParams().get("start"), ConstExt.GALLERY_TOP_INDEX,
						(Integer) t.getTaskParams().get("id"), t);
				Log.e("MainService", "chowposiLongs1=" + posiLongs);
				try {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putStringArrayList("Longs", posiLongs);
					b.putBoolean("istag", istag);
					intent.putExtras(b);
					intent.setAction(ConstExt.TOP_GALLERY_ACTION);
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}

			case 4: {
				// 请求的相册id值
				String aid = (String) t.getTaskParams().get("aid");
				// 开始请求
				new GalleryHelper(this).GetGalleryImageList(aid);
				Intent intent = new Intent();
				intent.setAction(ConstExt.NEWS_GALLERY_ACTION);
				sendBroadcast(intent);
				break;
			}

			case 5: {
				TagHelper taghelper = new TagHelper(this);
				taghelper.GetTagList();

				Intent intent = new Intent();
				intent.setAction(ConstExt.GALLERY_TAG_ACTION);
				sendBroadcast(intent);
				break;
			}
			}
		}
	}

}

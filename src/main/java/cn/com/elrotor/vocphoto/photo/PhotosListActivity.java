/*
 * Shows the image URLs stored for one album in a grid and returns a choice to the caller as the
 * result code. onCreate sets the layout, registers with ExitApplication, looks up views, attaches
 * listeners, and then init reads the "aid", "tidPositions" and "imgCounts" extras, queries the
 * image provider for rows matching aid and builds the adapter. getPhotos runs an AsyncPhoto
 * request whose completion posts message 1, which hides the progress bar and refreshes the grid.
 * Scrolling to the last item starts another request, guarded by mRefresh. Closing without a pick
 * returns 1; a pick returns its position plus one.
 */
package cn.com.elrotor.vocphoto.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.adapter.PhotosListAdapter;
import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.application.GetPhotosResponseBean;
import cn.com.elrotor.vocphoto.application.RequestListener;
import cn.com.elrotor.vocphoto.photo.utils.AsyncPhoto;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.util.ArrayList;

public class PhotosListActivity extends Activity{
	
	private PhotosListAdapter mAdapter;
	
	private TextView mAlbumName;
	
	private ImageView finish;
	
	/**
	 * mRefresh is true from a scroll-triggered load until message 1 arrives; mIsOver, when true,
	 * blocks further loads.
	 */
	private boolean mRefresh = false;
	private boolean mIsOver = false;
	
	private GridView mGridView;
	private ProgressBar mRefreshBar;
	
	private AsyncPhoto mAsyncPhoto = new AsyncPhoto();
	
	/**
	 * Both counts come from intent extras, default to 0 and are only passed on to the adapter.
	 */
	private int tidPosition;
	private int imgCount;
	private String aid;
	
	private ArrayList<String> arrayList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoslist);
		ExitApplication.getInstance().addActivity(this);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Clears and drops the URL list when the activity is destroyed.
		if (arrayList != null){
			arrayList.clear();
			arrayList = null;
		}
		super.onDestroy();
	}
	
	private void findViewById(){
		finish = (ImageView) findViewById(R.id.finish);
		mAlbumName = (TextView) findViewById(R.id.photoslist_albumname);
		mGridView = (GridView) findViewById(R.id.photoslist_gridview);
		mRefreshBar = (ProgressBar) findViewById(R.id.photolist_refreshbar);
	}
	
	private void setListener(){
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 1 tells the caller the grid was closed through the finish icon.
				setResult(1, intent);
				
				finish();
			    // 0 means no enter animation; the closing screen leaves with roll_down.
			    overridePendingTransition(
			            0, R.anim.roll_down);
			}
		});
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载更多
				if(view.getLastVisiblePosition() == view.getCount() - 1
						&& mRefresh == false && mIsOver == false){
					// Set before the request so later scroll-state changes at the bottom do not
					// start another load.
					mRefresh = true;
					// Jumps to the end so the newly shown progress bar is in view.
					mGridView.setSelection(mGridView.getCount());
					mRefreshBar.setVisibility(View.VISIBLE);
					getPhotos();
				}
				// The album name hides while the grid moves and reappears only when it stops with
				// the first item visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					mAlbumName.setVisibility(View.GONE);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getFirstVisiblePosition() == 0){
					mAlbumName.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Offset by one, so tapping position 4 returns result code 5.
				setResult(position + 1, intent);
				
				finish();
			}
			
		});
	}
	
	private void init(){
		
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		tidPosition = intent.getIntExtra("tidPositions", 0);
		imgCount = intent.getIntExtra("imgCounts", 0);
		
		// The URL list is built only when it does not exist yet, so it is queried once per
		// activity instance.
		if (arrayList == null){
			arrayList = new ArrayList<String>();
			Cursor c = null;
			 try {
				c = getContentResolver().query(ContentProviderUtil.IMG_CONTENT_URI,
						new String[]{ "imageurl" }, "aid=?",
						new String[]{ aid }, null);
						// A null cursor throws here and is caught below, leaving the grid empty.
						Log.d("PhotosListActivity", "CursorCount: -->" +c.getCount());
							Log.d("PhotosListActivity", "aid -->" + aid);
					if (c.moveToFirst()) {
						do {
							arrayList.add(c.getString(c.getColumnIndex("imageurl")));
							Log.d("PhotosListActivity", aid + ":" +c.getString(c.getColumnIndex("imageurl"))); 
						} while (c.moveToNext());
					} 	
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if (c != null)
					c.close();
			}
		}
		
		// The adapter is built on arrayList itself, so notifyDataSetChanged redraws from that
		// list.
		mAdapter = new PhotosListAdapter(this, this, 
				tidPosition, imgCount, arrayList);
		
		mGridView.setAdapter(mAdapter);
		
		// The first load runs with mRefresh false, so onStart sends message 0, which the handler
		// ignores.
		getPhotos();
	}
	
	private void getPhotos(){
		RequestListener<GetPhotosResponseBean> listener = new RequestListener<GetPhotosResponseBean>(){

			@Override
			public void onStart() {
				if (!mRefresh)
					handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(GetPhotosResponseBean t) {
					// Posting through the handler runs the UI update on the main thread, whichever
					// thread calls onComplete.
					handler.sendEmptyMessage(1);				
			}
		};
		mAsyncPhoto.getPhotos(listener);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Clearing mRefresh lets the next scroll to the bottom start another load.
				mRefresh = false;
				mRefreshBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result code 1 and returns true; other keys use the default handling.
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    Intent intent = new Intent();
			setResult(1, intent);
			
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else {
		    back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}

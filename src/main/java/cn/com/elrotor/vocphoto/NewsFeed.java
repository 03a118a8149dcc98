/*
 * Builds and drives a pull-to-refresh staggered grid of album images: the constructor inflates the
 * layout, binds the views and listeners, and attaches an adapter. Refresh, pull-down, load-more
 * and tag switches do not fill the grid themselves; each posts a Task with a params map to
 * MainService. Results come back through mdisplay, which copies the matching rows of the album
 * content provider into mItems and either rebuilds or updates the adapter. shakeRefresh instead
 * rebuilds the list from the whole album table, moves a random entry to the front, and rewrites
 * both the table and AlbumAdaptManager's tid list. tagId and curAlbumCount are the shared paging
 * state: every start-0 request resets curAlbumCount, and each load-more advances it.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elrotor.vocphoto.adapter.AlbumAdaptManager;
import cn.com.elrotor.vocphoto.photo.PhotosDetailActivity;
import cn.com.elrotor.vocphoto.service.MainService;
import cn.com.elrotor.vocphoto.service.Task;
import cn.com.elrotor.vocphoto.ui.base.FlipperLayout;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.CustomToast;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.bulletnoid.android.widget.StaggeredGridViewDemo.Item;
import com.bulletnoid.android.widget.StaggeredGridViewDemo.STGImageClickListener;
import com.bulletnoid.android.widget.StaggeredGridViewDemo.STGVAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class NewsFeed {
	private LinearLayout newsfeed_ll;
	private ImageView refresh_iv;
	private TextView tag_info;
	private TextView tag_info1;
	/**
	 * Static, so it is shared by every instance; getAlbumListIntentFilter builds it once on first
	 * use.
	 */
	private static IntentFilter albumListFilter = null;
	/**
	 * Sent as "id" with every Task; switchTag replaces it. The ids 300 and 400 show fixed string
	 * resources in the header instead of the tag's own name.
	 */
	public int tagId = 400; // 默认标签ID
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private RelativeLayout revlLayout;
	private ImageView mFlip;
	private LinearLayout rv_bg;
	private Display display;
	private boolean isFirstIn = false;
	/**
	 * Preferences file holding the "isFirst" flag, which decides whether the hint layout
	 * revlLayout is still shown.
	 */
	private final String FEED_NAME = "first_pref3";
	private int imgCount;
	private SharedPreferences preferences;
	private Context mContext;
	private View mNewsFeed;
	/**
	 * Offset sent as "start" by load-more; every start-0 request sets it back to 0.
	 */
	private int curAlbumCount=0;
	private ConnectivityManager conm = null;
	private Application mAppContext;
	/**
	 * Backing list for the grid. The image-click listener indexes it by adapter position, so it
	 * must hold the same items in the same order as the adapter.
	 */
	private ArrayList<Item> mItems = new ArrayList<Item>();
	//保存拉动刷新状态，不用则一直阻碍拉动
	private boolean onRefresh=false;
	private boolean onLoadmore=false;

	ArrayList<String> longResult = null;

	// 图片流
	PullToRefreshStaggeredGridView ptrstgv;

	STGVAdapter mAdapter;

	View footerView;	

	/**
	 * mContext must be an Activity, because it is cast to one to read the display. The order
	 * matters: the layout is inflated before findViewById, revlLayout is bound before the
	 * preference check hides it, and mAdapter and ptrstgv are assigned before setListener
	 * registers on them.
	 */
	public NewsFeed(Context context,Application application) throws Exception {
		mAppContext = application;
		mContext = context;

		conm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNewsFeed = LayoutInflater.from(context).inflate(
				R.layout.newsfeed, null);
		// 获取屏幕对象
		display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		// 绑定控件
		findViewById();
		//创建SharedPreferences对象
		preferences = mContext.getSharedPreferences(FEED_NAME, Activity.MODE_PRIVATE);
		// Defaults to true, so on a first launch the hint stays visible until the user taps it.
		isFirstIn = preferences.getBoolean("isFirst", true);
		if (!isFirstIn) {
			revlLayout.setVisibility(View.GONE);
		}
		// 返回刷新头部
		ptrstgv = (PullToRefreshStaggeredGridView) mNewsFeed
				.findViewById(R.id.ptrstgv);
		mAdapter = new STGVAdapter(mContext,mAppContext);
		// 加载头部
		ptrstgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		footerView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_loading_footer, null);

		ptrstgv.getRefreshableView().setFooterView(footerView);
		setListener();

		ptrstgv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Shows the loading view and sets the header text, but unlike switchTag it neither changes
	 * tagId nor requests any data.
	 */
	public void initMtag(String tagMtag,int id) {
		loadingshow();
		if (id == 300) {
			tag_info.setText(R.string.collect);
		} else if(id == 400){
			tag_info.setText(R.string.update);
		}else{
			tag_info.setText(tagMtag);
		}
	}

	/**
	 * 显示加载提示
	 */
	private void loadingshow() {
		if (!newsfeed_ll.isShown()) {
			newsfeed_ll.setVisibility(View.VISIBLE);
		}
	}

	private IntentFilter getAlbumListIntentFilter() {
		if (albumListFilter == null) {
			albumListFilter = new IntentFilter();
			albumListFilter.addAction(ConstExt.TOP_GALLERY_ACTION);
		}
		return albumListFilter;
	}
	
	/**
	 * Reloads the grid from every cached album row. It shuffles the first item with a random one,
	 * then deletes and reinserts all rows so the table and AlbumAdaptManager follow the new order,
	 * and finally rebinds a fresh adapter and ends the refresh.
	 */
	public void shakeRefresh(){

		ContentValues values = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ContentProviderUtil.ALB_CONTENT_URI,
					new String[] { "albumid", "albtid", "tid", "albumimgurl",
							"imgwidth", "imgheight" }, null, null, null);
			// When the query returns no rows, mItems keeps whatever the grid already held.
			if (cursor.getCount() != 0) {
				mItems.clear();
			}
			if (cursor.moveToFirst()) {
				do {
					Log.e("NewsFeed", "#############"+ cursor.getString(cursor.getColumnIndex("albumimgurl")));
					Item item = new Item();
					item.tid = cursor.getString(cursor.getColumnIndex("albtid"));
					item.url = cursor.getString(cursor.getColumnIndex("albumimgurl"));
					item.width = cursor.getString(cursor.getColumnIndex("imgwidth"));
					item.height = cursor.getString(cursor.getColumnIndex("imgheight"));
					mItems.add(item);
					Log.i("NewsFeed","tid shakeRefresh="+item.tid);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 随机选一项与第一项互换位置
		// With nothing cached the list and the table stay as they are.
		if (mItems.size()!= 0) {
			Random rand = new Random();
			// num falls in 0..size-1. For size 5 and num 3, the item at index 3 moves to index 0
			// and the old first item moves to index 3; num 0 leaves the order unchanged. Both
			// entries are copied into new Items before either set call, so neither is overwritten
			// before it is moved.
			int num = rand.nextInt(mItems.size());
			Item firstItem = new Item();
			firstItem.tid = mItems.get(0).tid;
			firstItem.url = mItems.get(0).url;
			firstItem.width = mItems.get(0).width;
			firstItem.height = mItems.get(0).height;
			Item chosenItem = new Item();
			chosenItem.tid = mItems.get(num).tid;
			chosenItem.url = mItems.get(num).url;
			chosenItem.width = mItems.get(num).width;
			chosenItem.height = mItems.get(num).height;
			mItems.set(0, chosenItem);
			mItems.set(num, firstItem);
			// Every row and every tracked tid is removed before the loop below adds them back, so
			// the table and the tid list end up in list order.
			int i = mContext.getContentResolver().delete(
					ContentProviderUtil.ALB_CONTENT_URI, null, null);
			Log.i("NewsFeed", "shakeRefresh datebase delete:" + i);
			AlbumAdaptManager.getInstance().clearAlbumTids();
		}

		// One ContentValues object is reused and its four keys are overwritten on each pass. The
		// albumid and tid columns read by the query are not written here.
		for (int i = 0; i < mItems.size(); i++) {
			values.put("albtid", mItems.get(i).tid);
			values.put("albumimgurl", mItems.get(i).url);
			values.put("imgwidth", mItems.get(i).width);
			values.put("imgheight", mItems.get(i).height);
			mContext.getContentResolver().insert(
					ContentProviderUtil.ALB_CONTENT_URI, values);
			AlbumAdaptManager.getInstance().addAlbumTids(mItems.get(i).tid);
		}

		// A new adapter loses the click listener set on the old one, so setListener must run again
		// before the adapter is attached.
		mAdapter = new STGVAdapter(mContext,mAppContext);
		mAdapter.setItems(mItems);
		setListener();
		ptrstgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ptrstgv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		ptrstgv.onRefreshComplete();
	
	}

	/**
	 * 获取控件并绑定事件
	 */
	private void findViewById() {
		rv_bg = (LinearLayout) mNewsFeed.findViewById(R.id.rv_bg);

		newsfeed_ll = (LinearLayout) mNewsFeed.findViewById(R.id.newsfeed_ll);

		revlLayout = (RelativeLayout) mNewsFeed.findViewById(R.id.rv);
		tag_info = (TextView) mNewsFeed.findViewById(R.id.tag_info);
		tag_info1 = (TextView) mNewsFeed.findViewById(R.id.tag_info1);

		refresh_iv = (ImageView) mNewsFeed.findViewById(R.id.reflesh);
		refresh_iv.setImageResource(R.drawable.refreshbutton); // 刷新按钮图标
		
		mFlip = (ImageView) mNewsFeed.findViewById(R.id.newsfeed_flip);
		// Consuming the touch keeps the click from firing while the hint is showing or a refresh
		// or load-more is pending. The consumed touch also clears both flags, so a later touch can
		// reach the click handler.
		refresh_iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(revlLayout.isShown() || onRefresh || onLoadmore){
					onRefresh=false;
					onLoadmore=false;
					return true;
				}
				return false;
			}
		});
		refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!newsfeed_ll.isShown()) {
					newsfeed_ll.setVisibility(View.VISIBLE);
				}
					// Sends the same start-0 request as pull-down refresh and switchTag, but
					// leaves mItems as it is until results arrive.
					curAlbumCount=0;
					HashMap<String, Object> params = new HashMap<String, Object>(2);
					params.put("start", 0);
					params.put("context", mContext);
					params.put("id", tagId);
					params.put("istag", true);
					Task task = new Task(3, params);
					MainService.newTask(task);
			}
		});
	}

	/**
	 * 设置图片点击、刷新、加载更多等监听器
	 */
	private void setListener() {
		// position is used directly as an index into mItems.
		mAdapter.setSTGImageClickListener(new STGImageClickListener() {
			@Override
			public void OnClickListener(View v,  int position) {
				// This checks the current network state.
				if (conm.getActiveNetworkInfo() != null) {

					HashMap<String, Object> params = new HashMap<String, Object>(
							2);
					// imgCount is not assigned anywhere in this class, so start is sent as 0 here.
					params.put("start", imgCount);
					params.put("aid", mItems.get(position).tid);
					Log.i("NewsFeed","tid setSTGImageClickListener:"+mItems.get(position).tid);
					params.put("context", mContext);
					params.put("istag", true);

					Task task = new Task(4, params);

					MainService.newTask(task);

					Intent intent = new Intent(mContext,
							PhotosDetailActivity.class);
					// The position comes from AlbumAdaptManager's tid list, which shakeRefresh
					// fills in the same order as mItems.
					intent.putExtra("tidposition", AlbumAdaptManager.getInstance().positionAlbums(mItems.get(position).tid));

					intent.putExtra("imgcount", 5);
					intent.putExtra("aid", mItems.get(position).tid);
					intent.putExtra("isnet", false);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "网络不稳定", Toast.LENGTH_LONG).show();
				}
			}
		});

		ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

				// The list is emptied at once; onRefresh then blocks the refresh button until
				// mdisplay clears it.
				mItems.clear();
				onRefresh=true;
				curAlbumCount=0;
				HashMap<String, Object> params = new HashMap<String, Object>(2);
				params.put("start", 0);
				params.put("context", mContext);
				// 获取到标签ID
				params.put("id", tagId);
				params.put("istag", true);
				Task task = new Task(3, params);
				MainService.newTask(task);
			}
		});
		
		ptrstgv.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			
			@Override
			public void onLoadmore() {
				onLoadmore=true;
				HashMap<String, Object> params = new HashMap<String, Object>(2);
				
				// The offset moves forward by 10 before each load-more, so the first one asks for
				// start 10. Each request for page 0 sets it back to 0.
				curAlbumCount+=ConstExt.ALBUM_PAGE_SIZE;
				Log.e("MainActivity", "tagId:"+tagId+"curAlbumCount:"+curAlbumCount);
				params.put("start", curAlbumCount);
				params.put("context", mContext);
				//标签状态在标签切换时已经处理
				// 获取到标签ID
				params.put("id", tagId);
				// false here, unlike every start-0 request, which sends true.
				params.put("istag", false);
				Task task = new Task(3, params);
				MainService.newTask(task);
			}
		});

		// 提示栏点击事件
		revlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the flag, so only the first tap hides the hint and writes false. commit
				// writes synchronously on the calling thread.
				isFirstIn = preferences.getBoolean("isFirst", true);
				if (isFirstIn) {
					revlLayout.setVisibility(View.GONE);
					// 获取编辑器
					SharedPreferences.Editor editor = preferences.edit();
					// 存入数据
					editor.putBoolean("isFirst", false);
					// 提交修改
					editor.commit();
				}
			}
		});

		mFlip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The same guard as the refresh button: while the hint is visible, the touch is
				// consumed and the flip menu cannot be opened.
				if (revlLayout.isShown()) {
					return true;
				}
				return false;
			}
		});
		mFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	/**
	 * Flip接口监听器
	 * 
	 * @param onOpenListener
	 *            监听器
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	/**
	 * 获取界面
	 * 
	 * @return 视图
	 */
	public View getView() {
		return mNewsFeed;
	}

	/**
	 * 按albumid集合从数据库取出图集并显示
	 * 
	 * @param albumIds
	 *            albumid集合
	 * @param istag
	 *            是否清空后重新加载
	 */
	public void mdisplay(ArrayList<String> albumIds,  boolean istag ) 
			 {
		// On a null result the user gets a toast, the grid's load-more lock is released and the
		// shown albums stay.
		if (albumIds ==null) {
			CustomToast.showToast(mContext, "网络不稳定，请刷新重试", 1000);
			mAdapter.notifyDataSetChanged();
			ptrstgv.resetLoadmorelock();
		}

		// The loading view is hidden whatever the result, including a null one.
		if (newsfeed_ll.isShown()) {
			newsfeed_ll.setVisibility(View.GONE);
		}


		// 下拉刷新 清空集合
		if(istag && albumIds != null){
			mItems.clear();
		}
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ContentProviderUtil.ALB_CONTENT_URI,
					new String[] { "albumid", "albtid", "tid", "albumimgurl",
							"imgwidth", "imgheight" }, null, null, null);
			// For table rows with albumids 7, 8 and 9 and albumIds [9, 7], mItems gains the items
			// of rows 7 and then 9.
			if (albumIds != null && cursor.moveToFirst()) {
				do {
					String row = cursor.getString(cursor
							.getColumnIndex("albumid"));
					// A row is kept only if its albumid is in albumIds, so items follow the
					// table's order, not the order of albumIds. The break stops a row being
					// added twice when albumIds holds the same id more than once.
					for (int i = 0; i < albumIds.size(); i++) {
						if (row.equals(albumIds.get(i))) {
							Log.i("NewsFeed",
									"NewsFeed long2:row:" + row+ ":albumimgurl:"+cursor.getString(cursor.getColumnIndex("albumimgurl")));
							Item item = new Item();
							item.tid = cursor.getString(cursor
									.getColumnIndex("albtid"));
							item.url = cursor.getString(cursor
									.getColumnIndex("albumimgurl"));
							item.width = cursor.getString(cursor
									.getColumnIndex("imgwidth"));
							item.height = cursor.getString(cursor
									.getColumnIndex("imgheight"));

							mItems.add(item);

							break;
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A new adapter loses the click listener set on the old one, so setListener runs again
		// before it is attached.
		if(istag){
			mAdapter = new STGVAdapter(mContext,mAppContext);
			mAdapter.setItems(mItems);
			setListener();
			
			ptrstgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			ptrstgv.setAdapter(mAdapter);
			
			mAdapter.notifyDataSetChanged();
			ptrstgv.onRefreshComplete();
		}else{
			mAdapter.setItems(mItems);
			mAdapter.notifyDataSetChanged();
			Log.e("NewsFeed", "下拉加载##################################");
		}
		// Clearing both flags lets the refresh button accept taps again.
		onRefresh=false;
		onLoadmore=false;
	}

	/**
	 * Updates the header, then requests the first page for the new tag. tag_info1 changes only for
	 * tags other than 300 and 400.
	 */
	public void switchTag(int id, String tagMtag) {
		if (id == 300) {
			tag_info.setText(R.string.collect);
		} else if(id == 400){
			tag_info.setText(R.string.update);//默认
		}else{
			tag_info.setText(tagMtag);
			tag_info1.setText(tagMtag);
		}
		
		//跟换标签时，重新设置标签id和主动加载数量
		tagId = id;
		curAlbumCount=0;

		HashMap<String, Object> params = new HashMap<String, Object>(2);
		params.put("start", 0);
		params.put("context", mContext);
		// 获取到标签ID
		params.put("id", tagId);
		params.put("istag", true);
		Task task = new Task(3, params);
		MainService.newTask(task);
	}

	/**
	 * 显示离线缓存的图集
	 */
	public void showItems(ArrayList<Item> items) {
		mItems.clear();
		mItems.addAll(items);
		mAdapter.setItems(mItems);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the loading view if it is visible; nothing else changes.
	 */
	public void hidden() {
		if (newsfeed_ll.getVisibility() == View.VISIBLE) {
			newsfeed_ll.setVisibility(View.GONE);
		}
	}
}

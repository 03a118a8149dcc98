/*
 * Builds the desktop side panel from the desktop layout: a top bar with a settings icon, a
 * draggable list of tag names, and a first-run overlay. The constructor inflates the view, queues
 * a background task, wires views and listeners, and hides the overlay once the stored first-run
 * flag is false. initTag must run before the list shows anything: it loads tag models into allTags
 * and tag names into list, then attaches the adapter, and rows are matched to allTags by index.
 * Item clicks route by tag id: 300 opens CollectActivity, other ids go to the change-view
 * listener, and 400 first queues a fetch task.
 */
package cn.com.elrotor.vocphoto.desktop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.vocphoto.CollectActivity;
import cn.com.elrotor.vocphoto.NewsFeed;
import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.db.TageDataBase;
import cn.com.elrotor.vocphoto.model.TagModel;
import cn.com.elrotor.vocphoto.service.MainService;
import cn.com.elrotor.vocphoto.service.Task;
import cn.com.elrotor.vocphoto.settings.SettingActivity;
import cn.com.elrotor.vocphoto.ui.base.DragListView;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.CustomToast;
import cn.com.elrotor.vocphoto.util.PixelTransformUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 桌面
 * 
 */

public class Desktop {

	/**
	 * Set to -1 when the top bar is clicked; being static, it is shared by every Desktop instance.
	 */
	public static int mChooseId = 0; // 选定的图标，用于TopBar显示内容

	private Application mAppContext; // 上下文
	private Context mContext;
	private SharedPreferences preferences; 
	/**
	 * The flag inside it is "isFirst", read with a default of true and written false once the
	 * overlay is tapped.
	 */
	private static final String DESK_NAME = "first_pref2";//记录是否第一次进入桌面（遮盖层）的SharedPreferences	
	/**
	 * Opened again on every list item click, which writes 0 under the key "fid".
	 */
	private SharedPreferences fidPreferences;//点击列表的图片集 传FID值 的SharedPreferences	

	private ImageView img_set;

	/**
	 * Tag names shown by DragListAdapter, which is built on this same list, so names appended in
	 * initTag become its rows.
	 */
	private List<String> list = null;
	private DragListAdapter mAdapter; // 拖拽列表适配器

	private DragListView mDisplay; // 拖拽列表

	private LinearLayout mInformation; // 顶部栏

	private View mDesktop; // 桌面视图

	private onChangeViewListener mOnChangeViewListener; // 改变视图回调

	private NewsFeed mNewsFeed;
	
	/**
	 * Replaced in initTag; read by list position, so its order must line up with the provider rows
	 * in list.
	 */
	private List<TagModel> allTags = new ArrayList<TagModel>();

	private ConnectivityManager con = null;

	/**
	 * Captured once in the constructor and not refreshed; getView only consults it when looking up
	 * a tag fails.
	 */
	private NetworkInfo mNetworkInfo = null;

	private RelativeLayout rv;
	boolean isFirstIn = false;
	
	private TageDataBase tageDataBase = null;
	

	/**
	 * 创建桌面
	 * 
	 * @param app
	 *            应用
	 * @param context
	 *            上下文
	 */
	public Desktop(Application app, Context context) {
		mAppContext = app;
		mContext = context;
		mDesktop = LayoutInflater.from(context).inflate(R.layout.desktop, null);
		con = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network at construction time, which changes the fallback
		// icons in getView.
		mNetworkInfo = con.getActiveNetworkInfo();
		this.list = new ArrayList<String>();


		// If NewsFeed cannot be created the error is only printed and mNewsFeed stays null.
		try {
			this.mNewsFeed = new NewsFeed(mContext, mAppContext); // 新建新闻服务
		} catch (Exception e) {
			e.printStackTrace();
		}

        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("context", mContext);
        // Background task type 5, carrying only the context under "context".
        Task task = new Task(5, params);
        MainService.newTask(task );

		// Mode 0 opens the preferences file as private to the app.
		preferences = mContext.getSharedPreferences(DESK_NAME, 0);//SharedPreferences
		// Views must be looked up before setListener attaches listeners to them and before rv is
		// hidden below.
		findViewById();
		setListener();
		//从SharedPreferences 获取用户是否第一次进入desktop界面，如果是，就出现遮盖层，否则就隐藏
    	isFirstIn = preferences.getBoolean("isFirst", true);
    	// Only hides; while the flag is still true rv keeps the visibility set by the layout.
    	if(isFirstIn == false){
    		rv.setVisibility(View.GONE);
    	}
		
	}

	// 初始化控件
	@SuppressWarnings("deprecation")
	private void findViewById() {

		mInformation = (LinearLayout) mDesktop
				.findViewById(R.id.desktop_top_layout);
		img_set = (ImageView) mDesktop.findViewById(R.id.desktop_top_set);
		// Fixed 90 by 90 pixel size for the settings icon.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90,
				90);
		//更改"设置"图标
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// mContext is cast to Activity to read the display width, so Desktop must be created
			// with an Activity context.
			int screenWidth = dm.widthPixels;

			// Places the icon's left edge 283 dp short of the screen width; for example, if dip2px
			// returns 849 on a 1080-pixel-wide screen, the margin is 231.
			int leftMargin = screenWidth - PixelTransformUtil.dip2px(mContext, 283);//定义左边距
			lp.setMargins(leftMargin, 0, 0, 0);
			
			img_set.setLayoutParams(lp);
		mDisplay = (DragListView) mDesktop.findViewById(R.id.desktop_list);
		rv = (RelativeLayout) mDesktop.findViewById(R.id.rv);	
		//更改遮盖层
		ImageView set_bt_aph = (ImageView) mDesktop.findViewById(R.id.set_bt_aph);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The overlay's hint image uses the same screen width with a 371 dp offset.
		leftMargin = screenWidth - PixelTransformUtil.dip2px(mContext, 371);//定义左边距
		lp2.setMargins(leftMargin, 0, 0, 0);
		set_bt_aph.setLayoutParams(lp2);
	}

	// 取得新闻标签、分类
	public void initTag() {
		tageDataBase = new TageDataBase(mContext);
		allTags = tageDataBase.dataQuery();
		  // Names are appended in cursor order; list is not cleared first, so a second initTag
		  // call adds the names again.
		  Cursor c = null;
	    	 try {
						c = mContext.getContentResolver().query(ContentProviderUtil.TAG_CONTENT_URI, new String[] {//查询数据
			                  "tag", "id"
			            }, null, null, null);
			            // An empty cursor adds nothing; a null cursor throws here and the catch
			            // leaves list as it was.
			            if(c.moveToFirst()){
			            	do{
			            		list.add(c.getString(c.getColumnIndex("tag")));
			            	}while(c.moveToNext());
			            }  
			            
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally
					{if(c!=null)
					{
						// The cursor is closed in finally so it is released even when reading a
						// row throws.
						c.close();
				        c = null;
					}
					
					}
	        // Created only after list is filled, so the first layout already shows every tag name.
	        mAdapter = new DragListAdapter(mContext);
		mDisplay.setAdapter(mAdapter);
	}

	// 括拽列表适配器

	public class DragListAdapter extends ArrayAdapter<String> {

		// 构造器
		public DragListAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout rather than
			// relying on the ArrayAdapter default.
			super(context, 0, list);
		}
		/**
		 * Returns the outer list object itself, so changes through it alter the rows shown.
		 */
		public List<String> getList(){
			return list;
		}

		// 获得视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            
			final ViewDesktopHolder holder; // 建立视图容器
			// A recycled row already carries its holder in the tag; only new rows inflate the
			// layout and look up the child views.
			if (convertView == null) {
				// 新建视图
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.drag_list_item, null);

				// 连接视图对象
				holder = new ViewDesktopHolder();
				
				holder.mChildIcon = (ImageView) convertView
						.findViewById(R.id.drag_list_item_image);

				holder.mChildImg = (ImageView) convertView
						.findViewById(R.id.top_list_item_image);

				holder.mChildName = (TextView) convertView
						.findViewById(R.id.drag_list_item_text);

				// 设置视图容器
				convertView.setTag(holder);

			} else {
				holder = (ViewDesktopHolder) convertView.getTag(); // 获取容器
			}
			// Fixed 100 by 100 pixel size for the row icon, placed 240 dp short of the screen
			// width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,
					100);
			//得到分辨率，分辨图标位置
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;

				int leftMargin = screenWidth - PixelTransformUtil.dip2px(mContext, 240);//定义左边距
				lp.setMargins(leftMargin, 0, 0, 0);
				
				holder.mChildIcon.setLayoutParams(lp);
				// Re-enabled on every bind because a recycled row may come from a collection row,
				// which disables its icon below.
				holder.mChildIcon.setEnabled(true);
				holder.mChildImg.setEnabled(true);
			try {
				// Tag id 400 shows the daily image and 300 the collection image, each without an
				// icon; other ids show only the list icon. If allTags is shorter than list, get
				// throws and the catch handles the row.
				if((allTags.get(position).getId() == 400))
				{
					holder.mChildIcon.setImageResource(0);
					holder.mChildImg.setImageResource(R.drawable.everyday);
				}
			    else if((allTags.get(position).getId() == 300))
			    {
			    	holder.mChildImg.setImageResource(R.drawable.collectleftbar);
			    	holder.mChildIcon.setImageResource(0);
			    	holder.mChildIcon.setFocusable(false);
			    	holder.mChildIcon.setEnabled(false);
			    }
			    else
			    {
			    	holder.mChildIcon.setImageResource(R.drawable.list_icon);
			    	holder.mChildImg.setImageResource(0);

			    }
			} catch (Exception e) {
				// Fallback only when there was no network at construction: the image is cleared
				// and rows after the first two get the list icon.
				if (mNetworkInfo == null) {
					holder.mChildImg.setImageResource(0);
					if ((position != 0) && (position != 1))
					{
						holder.mChildIcon.setImageResource(R.drawable.list_icon);
					}
				}
				e.printStackTrace();
			}

			holder.mChildName.setText(getItem(position)); // 赋值
			// The images of the first two rows are always disabled, whatever their tag.
			if (position == 0) {
				holder.mChildImg.setEnabled(false);
				
			}
			if (position == 1) {
				holder.mChildImg.setEnabled(false);
			}

			return convertView; // 返回视图
		}
	}
	
	/**
	 * Caches a row's child views so recycled rows skip repeated lookups.
	 */
	public static class ViewDesktopHolder{
		private ImageView mChildIcon;
		private ImageView mChildImg;
		private TextView mChildName;
		
	}

	// 建立触屏和点击事件
	private void setListener() {
		
		rv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-read from preferences so only the first tap after install writes the flag.
				isFirstIn = preferences.getBoolean("isFirst", true);
				if (isFirstIn) {//如果是第一次进入安装的好后的程序
					rv.setVisibility(View.GONE);
					SharedPreferences.Editor editor=preferences.edit();   // 获取编辑器
					editor.putBoolean("isFirst", false);
					// commit writes synchronously, so the flag is saved before the click handler
					// returns.
					editor.commit();
			}
			}
		});
		// Returning true while the overlay is shown consumes the touch, so the settings click
		// cannot fire through it.
		img_set.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (rv.isShown()){
					return true;
				}else{
					return false;
				}
			}
		});
		img_set.setOnClickListener(new View.OnClickListener() {//点击 设置 图标

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SettingActivity.class);
				mContext.startActivity(intent);
			}
			
		});
		
		mInformation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseId = -1; // 选定图标变化
				// The catch covers a click before initTag has created mAdapter.
				try {
					mAdapter.notifyDataSetChanged(); // 刷新拖拽列表
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 拖拽列表点击事件

					@Override
					public void onItemClick(final AdapterView<?> parent, // 父列表
							View view, // 视图
							int position, // 位置
							long id) {
						//点击图集列表 传一个0进去
						int tid = 0;
						// The fid value is reset to 0 on every item click before the click is
						// routed.
						fidPreferences = mContext.getSharedPreferences("fidID", 0);//SharedPreferences
						//更新fid
    					SharedPreferences.Editor editor = fidPreferences.edit();
    					editor.putInt("fid", tid).commit();	
    					
						try {
							// Tag id 300 opens the collection screen and does not call the
							// change-view listener.
							if ((allTags.get(position).getId() == 300)) // 收藏
							{
							    Intent intent = new Intent(mContext,CollectActivity.class);
							    mContext.startActivity(intent);//启动CollectActivity
							    
							}
							else {
							// For tag id 400, a type 3 task is queued with start 0, id 400 and
							// istag true before the view changes.
							if((allTags.get(position).getId() == 400))//为每天栏目提交后台任务	
							{
								    HashMap<String, Object> param = new HashMap<String, Object>(2);
					                param.put("start", 0);
					                param.put("context", mContext);
					                param.put("id", 400);
					                param.put("istag", true);
					                Task task = new Task(3, param);
					                MainService.newTask(task );
	
							}
							
							// If no listener was set or position is past the end of allTags, the
							// exception reaches the catch and a toast is shown for 1000 ms.
							mOnChangeViewListener.onChangeView(position,
									allTags.get(position)); // 视图改变事件
							}
						} catch (Exception e) {
							CustomToast.showToast(mContext, "网络不稳定", 1000);
							e.printStackTrace();
						}
					}
				});
	}

	// 获得视图
	public View getView() {
		return mDesktop;
	}

	// 设置视图改变回调函数
	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {
		// Must be called before list items are clicked, or item clicks end in the catch below.
		this.mOnChangeViewListener = onChangeViewListener;
	}

	// 视图改变回调接口
	public interface onChangeViewListener {
		/**
		 * Receives the clicked row position and the TagModel at the same index in allTags.
		 */
		abstract void onChangeView(int position, TagModel tagModel); // 视图改变函数
	}



}

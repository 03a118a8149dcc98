/*
 * Main screen that hosts a two-panel sliding layout: a tag desktop and a photo feed. It loads the
 * first albums either through MainService when a network is present, or from the local content
 * provider when offline. It also reacts to shakes, service broadcasts and update notices. onCreate
 * builds the views, registers two broadcast receivers, starts the service, queues the first task,
 * and starts the update check and the statistics tasks. Sensor events and update callbacks are
 * passed through handler, so the feed refresh and the update dialog run inside handleMessage.
 * Receivers live from onCreate to onDestroy; the shake listener lives only from onResume to
 * onPause.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.elrotor.vocphoto.adapter.GalleryHelper;
import cn.com.elrotor.vocphoto.application.BaseApplication;
import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.desktop.Desktop;
import cn.com.elrotor.vocphoto.model.TagModel;
import cn.com.elrotor.vocphoto.service.MainService;
import cn.com.elrotor.vocphoto.service.Task;
import cn.com.elrotor.vocphoto.statistical.GetPhotoInfo;
import cn.com.elrotor.vocphoto.statistical.MyCloseAsyncTask;
import cn.com.elrotor.vocphoto.statistical.MyFirstOpenAsyncTask;
import cn.com.elrotor.vocphoto.statistical.MyOpenAsyncTask;
import cn.com.elrotor.vocphoto.statistical.OpenUDID_manager;
import cn.com.elrotor.vocphoto.statistical.PostInfo;
import cn.com.elrotor.vocphoto.ui.base.FlipperLayout;
import cn.com.elrotor.vocphoto.update.AutoUpdateApk;
import cn.com.elrotor.vocphoto.update.UpdateInfo;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import com.bulletnoid.android.widget.StaggeredGridViewDemo.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends Activity implements FlipperLayout.OnOpenListener,
		SensorEventListener,Observer{

	private FlipperLayout mRoot;

	private Desktop mDesktop;
	
	private NewsFeed mNewsFeed;
	
	private IntentFilter albumListFilter=null;
	
	
	private GalleryHelper galleryHelper = null;
	
	private IntentFilter get_tag_list_filter=null;
	
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Message code sent by onSensorChanged and matched in handler to trigger a feed refresh.
	 */
	private  final int SENSOR_SHAKE = 10;
	/**
	 * Time in milliseconds of the last accepted shake, used to allow at most one shake per second.
	 */
	private long lastShakeTime = 0;
	
	/**
	 * Both receivers are created once, so onDestroy unregisters the same instances that onCreate
	 * registered.
	 */
	private GalleryTopDataReceiver galleryReceiver = new GalleryTopDataReceiver();
	private TagDataReceiver tagReceiver = new TagDataReceiver();

	private ConnectivityManager conm=null;
	/**
	 * Read only once in onCreate and then reused by the tasks started in onRestart and onStop, so
	 * it can be stale by then.
	 */
	private NetworkInfo networkInfo = null;
	
	private Context context=null;
	
	private  SharedPreferences fidPreferences=null;
	
	private  SharedPreferences sharedPreferences=null;
	
	private MyCloseAsyncTask closeAsyncTask;
	private MyOpenAsyncTask openAsyncTask;
	private GetPhotoInfo gPhotoInfo;
	private PostInfo	 postInfo;
	private BaseApplication mApplication;
	/**
	 * Screen size as "width*height", for example 1080*1920, passed to the first-open statistics
	 * task.
	 */
	private String resolution=null;
	private static final int UPDATE_CLIENT_MSG = 0x8000;// 检查更新
	/**
	 * Handles the shake code and UPDATE_CLIENT_MSG; both senders build a Message and hand it over
	 * here instead of touching the UI themselves.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case SENSOR_SHAKE:
					mNewsFeed.shakeRefresh();
					break;
				case UPDATE_CLIENT_MSG:
					UpdateInfo updateInfo = (UpdateInfo)msg.obj;
					showUpdateDialog(updateInfo.getVersionName(),Uri.parse("file://"+ updateInfo.getFilePath()));
					break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		sharedPreferences = this.getSharedPreferences("Hdmodel", Context.MODE_PRIVATE);
		
		
		this.mRoot = new FlipperLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		this.mRoot.setLayoutParams(params);

		this.mDesktop = new Desktop(this.getApplication(), this);
		
		// If NewsFeed fails to build, mNewsFeed stays null; the later addView and setListener
		// calls are also wrapped, so the failure is only logged.
		try{
		this.mNewsFeed = new NewsFeed(this,this.getApplication());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		this.context=this;
		
		
		this.mRoot.addView(this.mDesktop.getView(), params);
		try{
		this.mRoot.addView(this.mNewsFeed.getView(), params);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		this.setContentView(this.mRoot);
		try{
		this.setListener();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		OpenUDID_manager.sync(this);
		
		this.fidPreferences = this.getSharedPreferences("fidID", Context.MODE_PRIVATE);
		// Stores 400, the same album id requested from the service below and used as the default
		// in onChangeView.
		this.fidPreferences.edit().putInt("fid", 400).commit();
		
		// Both receivers are registered before the service starts and before the first task is
		// queued, so the results of that task can reach them.
		this.registerReceiver(this.galleryReceiver,
				this.getAlbumListIntentFilter());
		
		this.registerReceiver(this.tagReceiver,this.getTagIntentFilter());
		
		Intent service = new Intent(this,MainService.class);
		this.startService(service);
		conm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		networkInfo= conm.getActiveNetworkInfo();
		this.initMode();
		// With an active network, the service fetches the list, starting at 0 for id 400 in
		// non-tag mode, as a task of type 3.
		if(networkInfo!=null){
			HashMap<String,Object> map=new HashMap<String,Object>(2);
			map.put("start",0);
			map.put("context", this);
			map.put("id", 400);
			map.put("istag", false);
			MainService.newTask(new Task(3,map));
		}else{
			// Offline fallback: shows cached albums from the content provider instead.
			Toast.makeText(context,"网络不稳定" , Toast.LENGTH_LONG).show();
			Cursor cursor = null;
			ArrayList<Item> mItems = new ArrayList<Item>();
			Item item = null;
			try
			{
				cursor = this.getContentResolver().query(
						ContentProviderUtil.ALB_CONTENT_URI, new String[]
				{ "albumid",
					"albtid", "tid",
					"albumimgurl","imgwidth",
					"imgheight" }, null, null, null);
				if(cursor==null){
					Toast.makeText(context,"MainActivity网络不稳定" , Toast.LENGTH_LONG).show();
				}else{
				if (cursor.moveToFirst())
				{
					// Reads at most 10 rows and stops early when rows run out; with 4 cached rows
					// the list gets 4 items.
					for (int i = 1; i <= 10; i++)
					{
						item = new Item();
						item.tid = cursor.getString(cursor.getColumnIndex("albtid"));
						item.url = cursor.getString(cursor.getColumnIndex("albumimgurl"));
						item.width = cursor.getString(cursor.getColumnIndex("imgwidth"));
						item.height = cursor.getString(cursor.getColumnIndex("imgheight"));
						mItems.add(item);
						if (!cursor.moveToNext())
						{
							break;
						}
					}
				  }
				// An empty list is still passed when the provider returns no rows.
				mNewsFeed.showItems(mItems);
				mNewsFeed.hidden();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			
		}
		
		// The checker reports back through update(), because this activity is added as its
		// observer before the check starts.
		AutoUpdateApk aua = new AutoUpdateApk(getApplicationContext());
		aua.addObserver(this);
		AutoUpdateApk.enableMobileUpdates();
		aua.checkUpdatesManually();

		postInfo =new PostInfo(this);
		gPhotoInfo = new GetPhotoInfo(this);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int height=dm.heightPixels;
	    int width=dm.widthPixels;
	    resolution=width+"*"+height;
	    // Both statistics tasks share gPhotoInfo, postInfo and the networkInfo captured above.
	    MyFirstOpenAsyncTask firstOpenAsyncTask=new MyFirstOpenAsyncTask(this, gPhotoInfo, networkInfo
				, postInfo, resolution);
	    firstOpenAsyncTask.execute();
		this.openAsyncTask = new MyOpenAsyncTask(this, gPhotoInfo, networkInfo
				, postInfo);
		this.openAsyncTask.execute();
	}

	/**
	 * Offers HD mode once for each connected network whose type name is "WIFI". The choice is
	 * saved as isHdmodel in the "Hdmodel" preferences; with no WiFi, nothing is shown and the
	 * stored value is unchanged.
	 */
	private void initMode(){
		if (conm != null) {
			NetworkInfo[] info = conm.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// 判断是否为已连接的WIFI，是则提示切换到高清模式
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
		
							new AlertDialog.Builder(this)
									.setTitle("您当前为WIFI网络模式")
									.setMessage("建议切换到高清浏览模式")
									.setPositiveButton(
											"切换",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Saving true here lets the choice outlive the
													// dialog, which closes on its own after a button
													// click.
													sharedPreferences.edit().putBoolean("isHdmodel", true).commit();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													sharedPreferences.edit().putBoolean("isHdmodel", false).commit();
													dialog.dismiss();
												}
											}).show();
					}
				}
			}
		}
   }
	
	 /**
	  * Back is consumed and replaced by the exit confirmation, so it never falls through to the
	  * default finish.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	    	
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            appExit();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);

	    }
	    
	    public void appExit()
	    {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("退出美女控");
			builder.setMessage("您确定退出吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming stops MainService first, then exits through the ExitApplication
					// singleton.
					Intent service = new Intent(MainActivity.this,
							MainService.class);
					stopService(service);
					ExitApplication.getInstance().exit();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
	    }
	
	/**
	 * Built lazily and reused, so every call returns the same filter instance.
	 */
	private IntentFilter getAlbumListIntentFilter(){
		if(this.albumListFilter ==null){
			this.albumListFilter = new IntentFilter();
			this.albumListFilter.addAction(ConstExt.TOP_GALLERY_ACTION);
		}
		
		return this.albumListFilter;
	}
	
	 private  IntentFilter  getTagIntentFilter()
		{
			if (this.get_tag_list_filter == null)
			{
				get_tag_list_filter = new IntentFilter();
				get_tag_list_filter.addAction(ConstExt.GALLERY_TAG_ACTION);
			}
			return get_tag_list_filter;
		}
	 
	 
	 
	/**
	 * Each return from the stopped state starts a new open-statistics task, pairing with the close
	 * task sent from onStop.
	 */
	@Override
	protected void onRestart() {
		this.openAsyncTask = new MyOpenAsyncTask(this, gPhotoInfo, networkInfo
				, postInfo);
		this.openAsyncTask.execute();
		super.onRestart();
	}
	
	
	@Override
	protected void onStop() {
		// A new close-statistics task is created on every stop, because an AsyncTask instance can
		// run only once.
		this.closeAsyncTask = new MyCloseAsyncTask(this, gPhotoInfo, 
				networkInfo,postInfo,false);
		this.closeAsyncTask.execute();

		super.onStop();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 加速感应器
		if (sensorManager != null) {
			// The accelerometer is registered at UI rate only while the activity is in the
			// foreground; onPause removes it.
			sensorManager.registerListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receivers are unregistered only here; unregistering one that is already gone throws
		// IllegalArgumentException.
		this.unregisterReceiver(this.galleryReceiver);
		
        this.unregisterReceiver(this.tagReceiver);
        
		super.onDestroy();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		
	}
	
	
   
	@Override
	protected void onPause() {
		
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}
	
	
	/**
	 * Reads the "istag" flag (default false) and the serializable "Longs" list of album ids as
	 * strings, then hands both to the feed.
	 */
	private class GalleryTopDataReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean istag = intent.getBooleanExtra("istag", false);
			ArrayList<String> albumIds = (ArrayList<String>) intent
					.getSerializableExtra("Longs");
			try{
				mNewsFeed.mdisplay(albumIds,istag);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	

	
	/**
	 * Ignores the intent's extras; any matching broadcast just reloads the desktop's tags.
	 */
	private class TagDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try{
			mDesktop.initTag();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void setListener()throws Exception {
		this.mNewsFeed.setOnOpenListener(this);
		this.mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {

			// Walks the tag cursor to the 0-based row index, keeping that row's id and tag; index
			// 2 reads rows 0, 1 and 2 and keeps row 2. With no rows, or a null cursor, id stays
			// 400 and title stays null. Reading past the last row throws, which is caught, so the
			// last valid row is kept.
			@Override
			public void onChangeView(int index, TagModel tagModel) {
				int id=400;
				String title=null;
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(ContentProviderUtil.TAG_CONTENT_URI,
							new String[] { "tag",
									"id" }, null, null,
							null);
					// 取第 index 行的标签
					if (cursor.moveToFirst()) {
					for(int i=0;i<index+1;i++){
						id =cursor.getInt(cursor
								.getColumnIndex("id"));
						
						title =cursor.getString(cursor
								.getColumnIndex("tag"));
						cursor.moveToNext();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				mNewsFeed.switchTag(id,title);
				// After switching tags, the drawer closes so the feed becomes visible.
				if (mRoot.getScreenState() == FlipperLayout.SCREEN_STATE_OPEN) {
					mRoot.close(mNewsFeed.getView());
				}
			}
		});
	}
	
	@Override
	public void open() {
		// Opens only from the closed state, so repeated open requests do nothing extra.
		if (mRoot.getScreenState() == FlipperLayout.SCREEN_STATE_CLOSE) {
			mRoot.open();
		}
	}
	
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	// 摇一摇刷新
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正
		// 19 m/s² is about twice gravity; only the x and y axes are tested, and a hit inside 1000
		// ms of the last one is ignored.
		int mediumValue = 19;
		if ((Math.abs(x) > mediumValue || Math.abs(y) > mediumValue)
				&& System.currentTimeMillis() - lastShakeTime > 1000) {
			lastShakeTime = System.currentTimeMillis();
			vibrator.vibrate(100);// 摇一摇完成震动
			// The refresh is posted to handler rather than called directly from the sensor
			// callback.
			Message msg = new Message();
			msg.what = this.SENSOR_SHAKE;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Holds the last URI given to showUpdateDialog; the install click reads this field rather than
	 * the uri parameter.
	 */
	private Uri installUri=null;
	
	private void showUpdateDialog(String  versionName,final Uri uri)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		installUri = uri;
		builder.setTitle("版本升级");
		builder.setMessage(versionName+"发布了，赶紧升级哟！");
		//当点确定按钮时，安装已下载的apk
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
				 Intent intent = new Intent();   
				 intent.setAction("android.intent.action.VIEW");   

				 // A VIEW intent with the apk MIME type hands the downloaded file to the system
				 // package installer.
				 intent.setDataAndType(installUri,"application/vnd.android.package-archive");   
				 startActivity(intent);
		    }
		});

		//当点取消按钮时不做任何动作
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which)
		    {

		    }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Only the got-update notice is acted on, compared case-insensitively; data is cast to String
	 * first, so a non-string value would throw here. The update info is forwarded through handler
	 * to build the dialog.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.i("AutoUpdateApkActivity","Data: "+data);
		
        if(AutoUpdateApk.AUTOUPDATE_GOT_UPDATE.equalsIgnoreCase((String) data)){
			Message msg = new Message();
			msg.what = UPDATE_CLIENT_MSG;
			UpdateInfo updateInfo = ((AutoUpdateApk)observable).getUpdateInfo();
			msg.obj = updateInfo;
			handler.sendMessage(msg);
        }
        
	}

}

/*
 * Shows the images of one album in a swipeable Gallery and lets the user jump to a picture,
 * collect it or share it. The album id comes in as the "aid" extra. showPhotos reads that album's
 * rows from ImagesDataBase and runs again on every NEWS_GALLERY_ACTION broadcast, so a screen
 * opened before the rows exist fills in later. PhotosAdapter loads pictures through
 * AsyncImageLoader, and collect() copies that loader's cache file before recording a row.
 */
package cn.com.elrotor.vocphoto.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.db.ImagesDataBase;
import cn.com.elrotor.vocphoto.db.ToQuery;
import cn.com.elrotor.vocphoto.photo.utils.AsyncImageLoader;
import cn.com.elrotor.vocphoto.statistical.GetPhotoInfo;
import cn.com.elrotor.vocphoto.statistical.MyOpenPageAsyncTask;
import cn.com.elrotor.vocphoto.statistical.PostInfo;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.FileNameGenerator;
import cn.com.elrotor.vocphoto.weibo.demo.OAuthV2ImplicitGrantActivity;
import cn.com.elrotor.vocphoto.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图集浏览：显示图集的图片，可打开图片列表、收藏和分享当前图片
 */
public class PhotosDetailActivity extends Activity {

	private final static String COLLECT_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/collect_cache/";

	private ImageView mBack, mMenu, mCollect, mShare;
	private TextView mTitle;
	private Gallery mGallery;
	private ProgressBar mProgressBar;

	private String aid;
	private int tidPosition;
	private int imgCount;
	/**
	 * Replaced as a whole by showPhotos and read by the adapter, share and collect; it stays empty
	 * until the first non-empty query.
	 */
	private ArrayList<PhotosResult> mPhotos = new ArrayList<PhotosResult>();
	private PhotosAdapter mAdapter;
	private AsyncImageLoader mImageLoader = new AsyncImageLoader();

	/**
	 * Reloads from the database on each broadcast; the intent's extras are not read.
	 */
	private BroadcastReceiver mImageListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showPhotos();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photosdetail);
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		tidPosition = intent.getIntExtra("tidposition", 0);
		imgCount = intent.getIntExtra("imgcount", 0);

		mBack = (ImageView) findViewById(R.id.photosdetail_back);
		mTitle = (TextView) findViewById(R.id.photosdetail_title);
		mMenu = (ImageView) findViewById(R.id.photosdetail_menu);
		mGallery = (Gallery) findViewById(R.id.photosdetail_gallery);
		mProgressBar = (ProgressBar) findViewById(R.id.photosdetail_progressbar);
		mCollect = (ImageView) findViewById(R.id.collect_img);
		mShare = (ImageView) findViewById(R.id.share_img);
		mAdapter = new PhotosAdapter();
		mGallery.setAdapter(mAdapter);
		setListener();
		registerReceiver(mImageListReceiver, new IntentFilter(ConstExt.NEWS_GALLERY_ACTION));
		showPhotos();

		// 打开图集即一次页面访问，内容ID为图集ID
		try {
			// Uses the value stored under "fid" in the "fidID" preferences, or 0 when none was
			// stored.
			int fid = getSharedPreferences("fidID", MODE_PRIVATE).getInt("fid", 0);
			new MyOpenPageAsyncTask(this, new GetPhotoInfo(this),
					((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo(),
					new PostInfo(this), Integer.parseInt(aid), fid,
					GetPhotoInfo.getDeviceId()).execute();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate; without it, the destroyed activity would
		// leave a receiver registered.
		unregisterReceiver(mImageListReceiver);
		super.onDestroy();
	}

	private void showPhotos() {
		// A null or empty result leaves the progress bar showing and the previous list in place
		// until the next broadcast.
		ArrayList<PhotosResult> photos = new ImagesDataBase(this).dataQuery(aid);
		if (photos == null || photos.size() == 0) {
			return;
		}
		mPhotos = photos;
		mTitle.setText(photos.get(0).getSubject());
		mProgressBar.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotosDetailActivity.this, PhotosListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("tidPositions", tidPosition);
				intent.putExtra("imgCounts", imgCount);
				startActivityForResult(intent, 0);
			}
		});
		mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhotos.size() == 0) {
					return;
				}
				Intent intent = new Intent(PhotosDetailActivity.this, OAuthV2ImplicitGrantActivity.class);
				intent.putExtra("shareUrl", mPhotos.get(mGallery.getSelectedItemPosition()).getUrl_large());
				intent.putExtra("oauth", new OAuthV2());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图片列表返回所选位置 + 1
		if (resultCode > 0 && resultCode <= mPhotos.size()) {
			mGallery.setSelection(resultCode - 1);
		}
	}

	/**
	 * 把当前图片的缓存文件复制到 collect_cache，并记入收藏表
	 */
	private void collect() {
		if (mPhotos.size() == 0) {
			return;
		}
		PhotosResult photo = mPhotos.get(mGallery.getSelectedItemPosition());
		String url = photo.getUrl_large();
		// The name is derived from the URL the same way AsyncImageLoader names its cache files, so
		// this points at the file the Gallery downloaded.
		String urlmd5 = FileNameGenerator.generator(url);
		File cache = new File(ConstExt.CACHEDIR + urlmd5);
		// AsyncImageLoader moves a download to this name only once it completes, so a missing file
		// means the picture is not loaded yet and nothing is recorded.
		if (!cache.exists()) {
			Toast.makeText(this, "图片未加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			File dir = new File(COLLECT_CACHE_PATH);
			dir.mkdirs();
			InputStream in = new FileInputStream(cache);
			// The copy keeps the hashed name, matching the urlmd5 value stored in the row below.
			OutputStream out = new FileOutputStream(new File(dir, urlmd5));
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("subject", photo.getSubject());
		values.put("imageurl", url);
		values.put("aid", aid);
		values.put("urlmd5", urlmd5);
		getContentResolver().insert(ContentProviderUtil.COLLECT_CONTENT_URI, values);
		ToQuery.toquery(this, url, aid);
		Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
	}

	private class PhotosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled ImageView when the Gallery offers one and resets it to the loading
			// placeholder, so it does not keep showing the previous item's picture.
			final ImageView iv = (convertView == null) ? new ImageView(PhotosDetailActivity.this)
					: (ImageView) convertView;
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(R.drawable.loading);
			final String url = mPhotos.get(position).getUrl_large();
			iv.setTag(url);
			mImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// A recycled view may be rebound to another position before this download
					// ends, and comparing the tag drops such stale results. A null bitmap from a
					// failed load keeps the placeholder.
					if (bitmap != null && imageUrl.equals(iv.getTag())) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
			return iv;
		}
	}
}

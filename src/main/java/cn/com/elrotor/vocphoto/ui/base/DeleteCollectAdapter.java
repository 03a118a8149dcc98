/*
 * Supplies views for cached collection images stored in the external-storage collect_cache folder,
 * one cell per DeleteCollectActivity.Item. The caller's list is held by reference, so the count
 * and positions follow its later changes. Each cell shows a square image half the screen width
 * wide, plus a selection marker when the item's isclick flag is set.
 */
package cn.com.elrotor.vocphoto.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.elrotor.vocphoto.DeleteCollectActivity;
import cn.com.elrotor.vocphoto.R;

import java.util.List;

public class DeleteCollectAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Item filenames are appended directly, so they must be bare names relative to this folder.
	 */
	private static final String COLLECT_CACHE_PATH = Environment.getExternalStorageDirectory()+"/collect_cache/";
	private List<DeleteCollectActivity.Item> fileNames;
	private Activity activity;
	
    public DeleteCollectAdapter(Context context, Activity activity, List<DeleteCollectActivity.Item> dellist){
    	mContext = context;
        mInflater = LayoutInflater.from(mContext); //这个mInflater就是LayoutInflation  
        fileNames = dellist;
        this.activity = activity;
    }
	
	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each inflated cell keeps its ViewHolder as its tag, so recycled cells skip the
		// findViewById lookups.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.del_img, null);
			
			holder = new ViewHolder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.del_collimg);
			
			holder.image_tag = (RelativeLayout)convertView.findViewById(R.id.rv);
			
			// Sizing runs only when a view is inflated, and the cast needs mContext to be an
			// Activity. On a screen 1080 pixels wide, the image is 540 by 540.
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			int height = width/2;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(height,height);
			layoutParams.setMargins(0, 0, 0, 0);
			holder.image.setLayoutParams(layoutParams);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap bitmap = null;
		try{

 	        // decodeFile returns null for a missing or unreadable file, which clears any image
 	        // left over from the recycled cell.
 	        bitmap = BitmapFactory.decodeFile(COLLECT_CACHE_PATH+fileNames.get(position).filename, null);
 	        holder.image.setImageBitmap(bitmap);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Visibility is set in both branches because a recycled cell may still show the previous
		// item's marker.
		if(fileNames.get(position).isclick){
			holder.image_tag.setVisibility(View.VISIBLE);
		}else{
			holder.image_tag.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout image_tag;//选中状态标记
		ImageView image;
	}

}

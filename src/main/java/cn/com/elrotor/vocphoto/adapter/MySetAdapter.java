/*
 * Builds the rows of a settings list from the set_item layout, each with an icon, a label and a
 * toggle. Views are reused through a ViewHolder kept in the view's tag, and only the row at
 * position 2 shows its toggle.
 */
package cn.com.elrotor.vocphoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.elrotor.vocphoto.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The row count comes from mData, but the icon and label come from the two arrays by position.
 * Each array must be at least as long as mData, or getView throws.
 */
public class MySetAdapter extends BaseAdapter{

	/**
	 * Only its size is read. The map contents play no part in what is displayed.
	 */
	private ArrayList<HashMap<String, Object>> mData;
	private Activity mActivity;
	private int[] mSet_itemSource;
	private String[] mSet_itemName;

	public MySetAdapter(ArrayList<HashMap<String, Object>> data,
			Activity activity,int[] set_itemSource ,String[] set_itemName) {
		this.mData = data;
		this.mActivity = activity;
		this.mSet_itemSource = set_itemSource;
		this.mSet_itemName = set_itemName;
	}
	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not any row data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflating with a null parent means the root layout parameters from the XML are not
		// applied. The holder caches the three child views, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.set_item, null);
			holder = new ViewHolder();

			holder.mChildImg = (ImageView) convertView
					.findViewById(R.id.item_set);
			holder.tv1 = (TextView) convertView.findViewById(R.id.item_tv1);
			holder.cBox = (ToggleButton) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The toggle's visibility is set in both branches because a recycled view may come from
		// row 2 with the toggle visible. Row 2 exists only when mData has at least three entries.
		if (position !=2) {
			holder.cBox.setVisibility(View.INVISIBLE);
			holder.mChildImg.setImageResource(mSet_itemSource[position]);
			holder.tv1.setText(mSet_itemName[position]);

		} else {
			holder.mChildImg.setImageResource(mSet_itemSource[position]);
			holder.tv1.setText(mSet_itemName[position]);
			holder.cBox.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Static, so each holder keeps no reference to an adapter instance.
	 */
	public static class ViewHolder {
		private ImageView mChildImg;
		private TextView tv1;
		private ToggleButton cBox;

	}
}

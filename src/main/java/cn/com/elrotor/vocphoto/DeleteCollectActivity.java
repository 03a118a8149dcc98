/*
 * Lets the user mark saved pictures in a grid and delete them. Entries are built from the
 * collect_cache folder listing taken when the activity object is created; each Item holds the file
 * name, a marked flag (isclick) that taps toggle, and a removed flag (isdel) set during deletion.
 * Confirming the dialog removes each marked entry from the collect content provider by matching
 * the file name against the urlmd5 column, deletes the file, then drops the entry from the list
 * and refreshes the grid.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elrotor.vocphoto.application.ExitApplication;
import cn.com.elrotor.vocphoto.ui.base.DeleteCollectAdapter;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 删除收藏
 */
public class DeleteCollectActivity extends Activity {
	private ImageView del_img_back;
	private ImageView delete;
	private List<Item> dellist = new ArrayList<Item>();
	private DeleteCollectAdapter adapter;
	private GridView del_collect_gv;
	private RelativeLayout del_collect_bg;
	private Item item;
	/**
	 * Field initialisers run when the instance is built, before onCreate, so files is a one-time
	 * snapshot. It is null when the folder is missing, which makes listFileName throw and leaves
	 * dellist empty.
	 */
	private File file = new File(COLLECT_CACHE_PATH);
	private File[] files = file.listFiles();
	private boolean isempty = false;
	private LinearLayout share_linear;
	/**
	 * This field is static, so it is set before the instance fields above read it, even though it
	 * is declared after them.
	 */
	private final static String COLLECT_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/collect_cache/";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_collect_grid);
		ExitApplication.getInstance().addActivity(this);
		del_img_back = (ImageView) findViewById(R.id.del_img_back);
		delete = (ImageView) findViewById(R.id.delete);
		del_collect_gv = (GridView) findViewById(R.id.gv_buttom_share);
		share_linear = (LinearLayout) findViewById(R.id.del_linear);
		del_collect_bg = (RelativeLayout) findViewById(R.id.del_collect_bg);
		try {
			listFileName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setlistener();
		init();
	}

	protected void onDestroy() {
		if (dellist != null) {
			dellist.clear();
			dellist = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化获取数据
	 */
	private void init() {
		adapter = new DeleteCollectAdapter(DeleteCollectActivity.this, this,
				dellist);
		if (dellist != null) {
			del_collect_gv.setAdapter(adapter);
		}
		// An empty folder or a failed listing shows the empty background.
		if (dellist.size() == 0) {
			del_collect_bg.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
		del_collect_gv.setAdapter(adapter);
	}

	/**
	 * 枚举文件夹下的文件
	 * 
	 * @throws Exception
	 */
	private void listFileName() throws Exception {

		for (int i = 0; i < files.length; i++) {
			item = new Item();
			item.filename = files[i].getName();
			item.isclick = false;
			item.isdel = false;
			dellist.add(item);
		}
	}

	/**
	 * 声明监听
	 */
	private void setlistener() {
		del_collect_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each tap flips the mark on that entry; the list index equals the grid position
				// because the adapter was built on dellist.
				if (!(dellist.get(position).isclick)) {
					dellist.get(position).isclick = true;
				} else {
					dellist.get(position).isclick = false;
				}
				adapter.notifyDataSetChanged();
			}
		});
		del_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Starting CollectActivity again makes it list the folder afresh, because that
				// screen finished itself when it opened this one.
				Intent intent = new Intent(DeleteCollectActivity.this,
						CollectActivity.class);
				startActivity(intent);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With nothing listed, a short notice replaces the dialog; with entries but none
				// marked, confirming deletes nothing.
				if (dellist.size() == 0) {
					CustomToast.showToast(DeleteCollectActivity.this, "您未收藏图片",
							1000);
				} else {

					new AlertDialog.Builder(DeleteCollectActivity.this)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("是否删除")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											try {
												delete();
											} catch (Exception e) {
												e.printStackTrace();
											}
											adapter.notifyDataSetChanged();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
										}
									}).show();

				}
			}
		});
	}

	private void delete() throws Exception {

		for (int i = 0; i < dellist.size(); i++) {
			if (dellist.get(i).isclick) {
				String findName = dellist.get(i).filename;
				// The file name serves as the urlmd5 key of the provider row; a toast appears for
				// each marked entry whose deleted row count is non-zero.
				int number = getContentResolver().delete(
						ContentProviderUtil.COLLECT_CONTENT_URI, "urlmd5=?",
						new String[] { findName });
				if(number!=0){
					CustomToast.showToast(DeleteCollectActivity.this, "删除成功", 1000);
				}
				// The file is deleted from the snapshot array, and the entry is flagged isdel even
				// if no row or file matched.
				for (int j = 0; j < files.length; j++) {
					if (findName.equals(files[j].getName())) {
						files[j].delete();
					}
				}
				dellist.get(i).isdel = true;
			}
		}
		// Example: list [a,b,c] with a and c marked, limit=4. Pass 1 removes a. Pass 2 removes c
		// at index 1. Pass 3 reaches get(1) on [b], which throws and ends the loop.
		int limit=dellist.size()+1;
		// 每轮从头扫描，删除一个已标记项后重新开始；越界时结束
		outer:
		for(int h=0;h<limit;h++){
			for (int j = 0; j < limit-1; j++) {
				try
				{
					if (dellist.get(j).isdel) {
						dellist.remove(j);
						continue outer;
					}
				}catch(Exception exception){
					// This is reached when get overruns the shrunken list; if every entry was
					// removed, the empty background is shown.
					if (dellist.size() == 0) {
						del_collect_bg.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
					break outer;
				}

			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds the per-entry state kept in dellist: the file name, whether the user marked it, and
	 * whether delete() has removed its row and file.
	 */
	public class Item {
		public String filename;
		public boolean isclick = false;
		public boolean isdel = false;
	}
}

/*
 * Shows a three-row settings list and acts on a tap by its row position. Row 0 opens
 * CompanyInfoActivity, row 1 asks for confirmation and then empties the iapp folder on external
 * storage, and row 2 starts UpdateVersionUtil's version check. The dialog is built once in
 * initViews and shown on each tap of row 1. The deletion runs on a new thread, and its completion
 * toast is posted through MyApplication.handler.
 */
package com.pridavan.go2.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.MenuLeft;
import com.pridavan.go2.ui.adapter.MenuLeftAdapter;
import com.pridavan.go2.utils.UpdateVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements BaseInit{
	private ListView mListView;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getString(R.string.setting_title));
		setBackText("返回");
		setContentView(R.layout.menuleft);
		
		initViews();
		attachEvents();
		fillData();
	}

	@Override
	public void initViews() {
		mListView = (ListView) findViewById(R.id.menu_list);
		//清理缓存
		
		dialog = new AlertDialog.Builder(this).setTitle("温馨提示").
					setMessage("您确定要要清理缓存吗？").
					setNegativeButton("确定", new DialogInterface.OnClickListener() {
						// The clearing action sits on the negative button labelled 确定, while the
						// positive button labelled 取消 only closes the dialog.
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							new Thread(){
								public void run() {
									clearFolder(new File(Environment.getExternalStorageDirectory()
											+ File.separator + "iapp" ));
									MyApplication.handler.post(new Runnable() {
										
										@Override
										public void run() {
											showLongToast("清理完成");
										}
									});
									
								};
							}.start();
							
						}
					}).
					setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							//取消
						}
					}).create();
	
	}

	@Override
	public void attachEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Positions must match the order in which fillData adds the rows: about, clear,
				// update.
				switch (position) {
				case 0:
					launchActivity(CompanyInfoActivity.class);
					break;
				case 1: //清理缓存
					dialog.show();
					break;
				case 2://版本更新
					UpdateVersionUtil.updateVersion(SettingActivity.this, true);
					break;
				}
			}
		});
	}
	/**
	 * 清空所有缓存
	 */
	public static  int clearFolder(File file){
		// Deletes everything inside file, depth first, but not file itself. It returns how many
		// entries it tried to delete, counting each one whether or not delete succeeded. For
		// example, a folder with one loose file and a subfolder holding two files returns 2 + 1 +
		// 1 = 4. A null or non-directory argument returns 0.
		int count = 0;
		try {
			if( file != null && file.isDirectory()){
				File[] files = file.listFiles();
				for(File ele : files){
					// Children are emptied first, because deleting a directory only succeeds once
					// it is empty.
					if(ele.isDirectory()){
						count += clearFolder(ele);
					}
					ele.delete();
					count ++ ;
				}
			}
		} catch (Exception e) {
		   e.printStackTrace();
		}
		return count;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void fillData() {		
		List<MenuLeft> list = new ArrayList<MenuLeft>();
		list.add(new MenuLeft(getString(R.string.set_about), -1));
		list.add(new MenuLeft(getString(R.string.set_clear), -1));
		list.add(new MenuLeft(getString(R.string.set_update), -1));
		mListView.setAdapter(new MenuLeftAdapter(this, list));
	}

}

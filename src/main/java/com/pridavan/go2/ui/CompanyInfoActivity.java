/*
 * Lists four fixed company entries: support name, phone, email and address. Tapping the phone row
 * asks for confirmation and then dials the number. Tapping the email row hands the address to a
 * mail app. The list positions line up with the order in which fillData adds the rows, and the
 * phone number passes from the click handler to the dialog through the shared num field.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseActivity;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.bean.Company;
import com.pridavan.go2.ui.adapter.CompanyAdapter;
import com.pridavan.go2.ui.widget.AlertDialog;

import java.util.ArrayList;

/**
 * Description：关于公司
 */
public class CompanyInfoActivity extends BaseActivity implements BaseInit {

	private ListView lvInfo;
	private CompanyAdapter adapter;
	private AlertDialog mAlertDialog;
	/**
	 * Written by the list click handler just before the dialog is shown, and read by the dialog's
	 * confirm callback to build the tel: URI.
	 */
	private String num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.company_info));
		setBackText("返回");
		setContentView(R.layout.company_info);
		// Views must exist before attachEvents sets the click listener on lvInfo. The adapter that
		// the listener reads is set by fillData.
		initViews();
		attachEvents();
		fillData();
	}

	@Override
	public void initViews() {
		lvInfo = $l(R.id.lv_company_info);
		mAlertDialog = new AlertDialog.Builder(this).setTitle("拨打电话").setOnDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {

			@Override
			public void onClickConfirm() {
				// ACTION_CALL dials at once without the dialer's own confirmation step, so the
				// custom dialog is the only confirmation the user gets.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
			}

			@Override
			public void onClickCancel() {

			}
		}).create();
	}

	@Override
	public void attachEvents() {
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions follow fillData: 0 is support, 1 phone, 2 email, 3 address. Rows 0 and
				// 3 do nothing when tapped.
				switch (position) {
				case 1:
					num = adapter.getItem(position).getValue();
					mAlertDialog.setContent("您确定要拨打：" + num + "吗?");
					mAlertDialog.show();
					break;
				case 2:
					try {
						intent.setAction(Intent.ACTION_SENDTO);
						// The address goes both into EXTRA_EMAIL and into the mailto: data URI
						// that ACTION_SENDTO resolves against.
						intent.putExtra(Intent.EXTRA_EMAIL, adapter.getItem(position).getValue());
						intent.setData(Uri.parse("mailto:" + adapter.getItem(position).getValue()));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						showLongToast("您木有邮件客户端哦！！");
					}
					break;
				case 3:
					break;
				}
			}
		});
	}

	@Override
	public void fillData() {
		ArrayList<Company> data = new ArrayList<Company>();
		data.add(new Company("技术支持", getString(R.string.company_name)));
		data.add(new Company("联系电话", getString(R.string.company_tel)));
		data.add(new Company("联系邮箱", getString(R.string.company_email)));
		data.add(new Company("联系地址", getString(R.string.company_address)));

		adapter = new CompanyAdapter(this, data);
		lvInfo.setAdapter(adapter);
	}
}

/*
 * Base fragment whose onCreateView runs a fixed sequence: inflate the layout, store the host
 * activity, then call initViews, attachEvents and fillData, and return the inflated view.
 * Subclasses supply those four steps. The $ helpers search inside mView, so they work only after
 * inflateLayout has returned it. showToast posts to the UI thread, so it can be called from
 * background callbacks.
 */
package com.pridavan.go2.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {
	protected Activity mContext;
	protected View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored first because initViews and the $ lookups search this view.
		mView = inflateLayout(inflater, container);
		// mContext is set here (and in BaseGridFragment), so it is null until the view is created.
		mContext = getActivity();
		// Views are found before listeners are attached, and data is filled last, so loading can
		// rely on both.
		initViews();
		attachEvents();
		fillData();
		return mView;
	}

	/**
	 * 初始化layout
	 * 
	 * @param inflater
	 * @param container
	 */
	public abstract View inflateLayout(LayoutInflater inflater,
			ViewGroup container);

	/**
	 * 初始化子view
	 */
	public abstract void initViews();

	/**
	 * 设置监听
	 */
	public abstract void attachEvents();

	/**
	 * 数据填充
	 */
	public abstract void fillData();
	
	/**
	 * Lookups are limited to this fragment's view; a missing id gives null and a wrong type throws
	 * ClassCastException.
	 */
	public RadioButton $rb(int res){return (RadioButton) mView.findViewById(res);}
	public TextView $t(int res){return (TextView) mView.findViewById(res);}
	public ImageView $i(int res){return (ImageView) mView.findViewById(res);}
	public View $(int res){return mView.findViewById(res);}
	public EditText $e(int res){return (EditText) mView.findViewById(res);}
	public GridView $g(int res){return (GridView) mView.findViewById(res);}
	public ListView $l(int res){return (ListView) mView.findViewById(res);}
	public Button $b(int res){return (Button) mView.findViewById(res);}
	public RadioGroup $r(int res){return (RadioGroup) mView.findViewById(res);}
	
	public void showToast(final String msg){
		// Requires the fragment to be attached, since getActivity() is used both to post the
		// runnable and as the toast context.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void showToast(final int resId){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The resource is resolved inside the runnable, on the UI thread.
				Toast.makeText(getActivity(), getActivity().getString(resId), Toast.LENGTH_SHORT).show();
			}
		});
	}
}

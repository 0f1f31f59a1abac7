/*
 * A base list adapter that keeps its rows in one List and notifies the view after every change.
 * setData swaps the whole list, while addNew and addOld insert into the current list in place.
 */
package com.pridavan.go2.base.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器，数据保存在mList中
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public BaseAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list is stored as given, not copied, so addNew and addOld change the caller's list and
	 * need it to be mutable.
	 */
	public BaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	public List<T> getData() {
		return mList;
	}

	/** 替换数据并刷新列表 */
	public void setData(List<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/** 新数据加到顶部并刷新列表 */
	public void addNew(List<T> list) {
		// The list keeps its own order at the top: [c, d] plus [a, b] gives [a, b, c, d].
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/** 旧数据加到末尾并刷新列表 */
	public void addOld(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/** 第一条，没有数据时返回null */
	public T getFirst() {
		return mList.isEmpty() ? null : mList.get(0);
	}

	/** 最后一条，没有数据时返回null */
	public T getLast() {
		return mList.isEmpty() ? null : mList.get(mList.size() - 1);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after addNew the same row gets a different id.
		return position;
	}
}

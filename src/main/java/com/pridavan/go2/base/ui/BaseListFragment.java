/*
 * Provides an abstract fragment built around a pull-to-refresh list whose adapter supplies its
 * first and last items as paging anchors. onCreateView asks the subclass for the root view, then
 * runs initViews, attachEvents and fillData in that order, so the list is found and configured
 * before listeners are attached and before data loading starts. Pulling from the top passes the
 * adapter's first item to getNewData, and pulling from the bottom passes its last item to
 * getOldData.
 */
package com.pridavan.go2.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridavan.go2.R;

/**
 * @notes: fragment includes PullToRefreshListView
 */

public abstract class BaseListFragment<T> extends BaseFragment implements BaseInit, AdapterView.OnItemClickListener{

    protected static String GET_OLD = "new";
    protected static String GET_NEW = "old";
    /**
     * The subclass must assign this before the user can pull the list, because the refresh
     * listener calls getFirst or getLast on it without a null check.
     */
    protected BaseAdapter<T> mAdapter;
    protected PullToRefreshListView mListView;
    protected  View mView;
    /**
     * @return the root view of the fragment
     */
    public abstract View inflateLayout(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflateLayout(inflater, container);
        initViews();
        attachEvents();
        fillData();
        return mView;
    }

    @Override
    public void initViews() {
        // The layout returned by inflateLayout must contain a PullToRefreshListView with id
        // pull_list, or this cast and the calls below fail.
        mListView = (PullToRefreshListView) mView.findViewById(R.id.pull_list);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments false, true select only the end (footer) loading layout, so these labels
        // change the bottom pull and leave the header's labels as they were.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
    }

    @Override
    public void attachEvents() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // pulling the header loads newer items, pulling the footer loads older ones
                if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    T t = mAdapter.getFirst();
                    getNewData(t);
                } else {
                    T t = mAdapter.getLast();
                    getOldData(t);
                }

            }
        });

        // Item taps are handled by this object's own onItemClick.
        mListView.setOnItemClickListener(this);
    }


    public abstract void getNewData(T t);
    public abstract void getOldData(T t);
}

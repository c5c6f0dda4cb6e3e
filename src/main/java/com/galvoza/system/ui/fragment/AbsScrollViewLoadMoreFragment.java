/*
 * Paging base for a pull-to-refresh ScrollView, following the same flow as the list variant. A
 * pull runs onRefresh and the subclass's loadData, results come back through appendData or
 * httpError, and both stop the refresh. mAdapter is not bound to the scroll view by this class;
 * the subclass supplies it along with getRefreshView.
 */
package com.galvoza.system.ui.fragment;

import android.text.format.DateUtils;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvoza.system.adapter.AbsBaseAdapter;
import com.galvoza.system.entity.Pager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsScrollViewLoadMoreFragment<T> extends BaseFragment
		implements OnRefreshListener<ScrollView> {

	protected abstract void loadData();

	protected AbsBaseAdapter<T> mAdapter;
	protected Pager mPager = new Pager();
	/**
	 * Created on the first non-null page and kept; each later page is appended, and the same list
	 * is set on the adapter every time.
	 */
	protected List<T> mData;

	protected abstract PullToRefreshScrollView getRefreshView();

	public void appendData(final List<T> infos, long start) {
		long end = System.currentTimeMillis();
		// keep the refresh indicator visible for at least 500 ms
		if (end - start < 500) {
			try {
				Thread.sleep(500 + start - end);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A null page only stops the refresh: page count and data stay as they were.
		if (infos == null) {
			getRefreshView().post(new Runnable() {
				public void run() {
					getRefreshView().onRefreshComplete();
				}
			});
		} else {
			if (mData == null) {
				mData = new ArrayList<T>();
			}
			// Incremented at once, before the posted append runs on the view's thread.
			mPager.setPage(mPager.getPage() + 1);
			getRefreshView().post(new Runnable() {
				public void run() {
					mData.addAll(infos);
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
				}
			});
			getRefreshView().postDelayed(new Runnable() {
				public void run() {
					getRefreshView().onRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		loadData();
	}

	@Override
	public void httpError(int code, Throwable throwable) {
		getRefreshView().post(new Runnable() {
			@Override
			public void run() {
				getRefreshView().onRefreshComplete();
			}
		});
		super.httpError(code, throwable);
	}

}

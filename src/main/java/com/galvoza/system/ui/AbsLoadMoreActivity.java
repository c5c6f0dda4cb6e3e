package com.galvoza.system.ui;

import android.text.format.DateUtils;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.galvoza.system.adapter.AbsBaseAdapter;
import com.galvoza.system.entity.Pager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity twin of AbsLoadMoreFragment: pull-to-refresh list screens. Subclasses supply loadData
 * and the refresh view, and feed results back through appendData.
 */
public abstract class AbsLoadMoreActivity<V extends AbsListView, T> extends
		BaseActivity implements OnRefreshListener<V> {

	protected AbsBaseAdapter<T> mAdapter;
	protected Pager mPager = new Pager();
	protected List<T> mData;

	protected abstract void loadData();

	protected abstract PullToRefreshAdapterViewBase<V> getRefreshView();

	/**
	 * start is when the request began. Blocks the calling thread so the indicator shows for at
	 * least 500 ms. View work is posted, so this may run off the main thread.
	 */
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
		// null only stops the indicator and leaves the page number alone; an empty list still
		// advances it.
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
	public void onRefresh(PullToRefreshBase<V> refreshView) {
		String label = DateUtils.formatDateTime(this,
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

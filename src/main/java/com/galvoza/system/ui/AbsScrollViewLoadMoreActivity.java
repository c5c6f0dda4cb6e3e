/*
 * Base for paged pull-to-refresh scroll screens. A pull calls onRefresh, which stamps the update
 * label and asks the subclass to loadData. The subclass hands each page to appendData, which
 * appends it to mData on the UI thread, advances mPager and ends the refresh spinner. A null page
 * or an HTTP error only ends the spinner.
 */
package com.galvoza.system.ui;

import android.text.format.DateUtils;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvoza.system.adapter.AbsBaseAdapter;
import com.galvoza.system.entity.Pager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsScrollViewLoadMoreActivity<T> extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	protected Pager mPager = new Pager();

	protected AbsBaseAdapter<T> mAdapter;

	protected List<T> mData;

	protected abstract PullToRefreshScrollView getRefreshView();

	protected abstract void loadData();

	public void appendData(final List<T> infos, long startTime) {
		long endTime = System.currentTimeMillis();
		// Pads each load to at least 500 ms by sleeping on the calling thread: if the request
		// started 200 ms ago, it sleeps 300 ms more.
		if (endTime - startTime < 500) {
			try {
				Thread.sleep(500 + startTime - endTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (infos == null) {
			getRefreshView().post(new Runnable() {

				@Override
				public void run() {
					getRefreshView().onRefreshComplete();
				}
			});
		} else {
			if (mData == null) {
				mData = new ArrayList<T>();
			}

			// The counter advances before the posted append runs, so mPager already points at the
			// next page when this method returns.
			mPager.setPage(mPager.getPage() + 1);

			getRefreshView().post(new Runnable() {

				@Override
				public void run() {
					mData.addAll(infos);
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
				}
			});

			// Because it is posted with a one-second delay, it runs after the append posted above.
			getRefreshView().postDelayed(new Runnable() {
				@Override
				public void run() {
					getRefreshView().onRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		loadData();
	}

	@Override
	public void httpError(int code, Throwable error) {
		getRefreshView().post(new Runnable() {
			@Override
			public void run() {
				getRefreshView().onRefreshComplete();
			}
		});
		super.httpError(code, error);
	}
}

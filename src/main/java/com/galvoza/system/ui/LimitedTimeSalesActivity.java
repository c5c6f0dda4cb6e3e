/*
 * Lists time-limited discount items in a pull-to-refresh list, loaded page by page through the
 * AbsLoadMoreActivity base, which supplies mPager, mAdapter, appendData and hasmoreTemp. onCreate
 * wires the view and listeners, shows the loading dialog, attaches an empty adapter and sends the
 * first request. Responses arrive in httpResponse by action code, and the listinfo array is parsed
 * with fastjson and appended. When hasmore is false, responses are not parsed and only the refresh
 * animation is ended. A tapped row opens SalesShopDetailActivity.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvoza.system.adapter.LimitedTimeSalesAdapter;
import com.galvoza.system.api.LimitedTimeSalesApi;
import com.galvoza.system.entity.LimitedTimeSalesEntity;
import com.galvoza.system.entity.LimitedTimeSalesListEntity;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 限时折扣界面
 */
public class LimitedTimeSalesActivity extends AbsLoadMoreActivity<ListView, LimitedTimeSalesEntity> implements OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	public boolean hasmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limited_time_sales);
		initView();
		initListener();
		showLoadingDialog();
		setData();
		loadData();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("限时折扣");
		setRightButton(false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.limited_time_sales_list);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	private void setData() {
		// The adapter starts with no data and is set on the inner ListView, not on the
		// pull-to-refresh wrapper.
		mAdapter = new LimitedTimeSalesAdapter(null, this);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	protected void loadData() {
		// Requests 20 items for the current mPager page, both passed as strings.
		httpGetRequest(LimitedTimeSalesApi.getLimitedTimeSalesUrl(20 + "", mPager.getPage() + ""), LimitedTimeSalesApi.API_GET_LIMITED_TIME_SALES);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case LimitedTimeSalesApi.API_GET_LIMITED_TIME_SALES:
			myOrderHander(json);
			break;
		}
	}

	private void myOrderHander(String json) {
		// Skips parsing once hasmore, copied from hasmoreTemp after the previous append, is false.
		if (hasmore) {
			long start = System.currentTimeMillis();
			List<LimitedTimeSalesEntity> orderList = JSON.parseObject(json, LimitedTimeSalesListEntity.class).listinfo;
			appendData(orderList, start);
			hasmore = hasmoreTemp;
		} else {
			getRefreshView().post(new Runnable() {
				@Override
				public void run() {
					getRefreshView().onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's header, so row positions are shifted down by one before reading
		// the adapter.
		LimitedTimeSalesEntity entity = mAdapter.getItem(position - 1);
		if (entity != null) {
			Intent intent = new Intent(this, SalesShopDetailActivity.class);
			intent.putExtra("goods_id", entity.goods_id);
			intent.putExtra("goods_name", entity.goods_name);
			// The discount price goes out under goods_price, the same key GrouponActivity uses for
			// its price.
			intent.putExtra("goods_price", entity.xianshi_price);
			intent.putExtra("image_url", entity.image_url);
			startActivity(intent);
		}
	}

	@Override
	public PullToRefreshAdapterViewBase<ListView> getRefreshView() {
		return mPullToRefreshListView;
	}
}

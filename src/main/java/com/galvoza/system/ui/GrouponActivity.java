/*
 * Shows group-buy promotions in a pull-to-refresh list filled page by page through the
 * AbsLoadMoreActivity base, which supplies mPager, mAdapter, appendData and hasmoreTemp. onCreate
 * builds the view, wires listeners, attaches an empty adapter and sends the first request. Each
 * response returns through httpResponse by action code, is parsed with fastjson and appended. Once
 * hasmore turns false, later responses only end the refresh animation. Tapping a row opens
 * SalesShopDetailActivity with that item's fields.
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
import com.galvoza.system.adapter.GrouponAdapter;
import com.galvoza.system.api.GrouponApi;
import com.galvoza.system.entity.GrouponOrderEntity;
import com.galvoza.system.entity.GrouponOrderListEntity;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 团购界面
 */
public class GrouponActivity extends AbsLoadMoreActivity<ListView, GrouponOrderEntity> implements OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Gate for parsing responses; after appendData it takes the inherited hasmoreTemp.
	 */
	public boolean hasmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupon);
		initView();
		initListener();
		setData();
		loadData();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("团购促销");
		setRightButton(false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.groupon_list);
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
		mAdapter = new GrouponAdapter(null, this);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	protected void loadData() {
		// Page size is fixed at 20; the page number comes from the inherited mPager, and both go
		// as strings.
		httpGetRequest(GrouponApi.getGrouponUrl(20 + "", mPager.getPage() + ""), GrouponApi.API_GET_GROUPON);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case GrouponApi.API_GET_GROUPON:
			myOrderHander(json);
			break;
		}
	}

	private void myOrderHander(String json) {
		if (hasmore) {
			long start = System.currentTimeMillis();
			List<GrouponOrderEntity> orderList = JSON.parseObject(json, GrouponOrderListEntity.class).groupbuy_infolist;
			appendData(orderList, start);
			hasmore = hasmoreTemp;
		} else {
			// Posted to the list's queue so onRefreshComplete runs after the current call returns
			// rather than inside it.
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
		// The pull-to-refresh list counts its header as position 0, so tapping the first row gives
		// position 1 and adapter item 0.
		GrouponOrderEntity entity = mAdapter.getItem(position - 1);
		if (entity != null) {
			Intent intent = new Intent(this, SalesShopDetailActivity.class);
			intent.putExtra("goods_id", entity.goods_id);
			intent.putExtra("goods_name", entity.goods_name);
			intent.putExtra("goods_price", entity.groupbuy_price);
			intent.putExtra("image_url", entity.goods_image_url);
			startActivity(intent);
		}
	}

	@Override
	public PullToRefreshAdapterViewBase<ListView> getRefreshView() {
		return mPullToRefreshListView;
	}
}

/*
 * Lists the user's points-exchange orders with the same paging flow as the voucher list, and lets
 * each row confirm receipt or cancel its order. The adapter reports a tap through
 * OnPointsClickListener with the row position. The activity then posts the matching request tagged
 * with that position, and on success changeAdapter rewrites that row's point_orderstate and
 * redraws the list. Positions are checked against mData both when the request is built and when
 * the result is applied.
 */
package com.galvoza.system.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvoza.system.adapter.PointsExchangeAdapter;
import com.galvoza.system.api.MyPointsExchangeApi;
import com.galvoza.system.entity.MyPointsExchangeListEntity;
import com.galvoza.system.entity.MyPointsExchangeOrderEntity;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 我的兑换
 */
public class PointsExchangeActivity extends AbsLoadMoreActivity<ListView, MyPointsExchangeOrderEntity> implements PointsExchangeAdapter.OnPointsClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Copied from the inherited hasmoreTemp after each page. Once it is false, replies only close
	 * the refresh indicator.
	 */
	public boolean hasmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_exchange);

		initView();
		initListener();
		setData();
		loadData();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("我的兑换");
		setRightButton(false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_points_exchange_list);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();

		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	private void setData() {
		mAdapter = new PointsExchangeAdapter(null, this);
		((PointsExchangeAdapter)mAdapter).setOnPointsClickListener(this);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	protected void loadData() {
		httpPostRequest(MyPointsExchangeApi.getPointsExchangeUrl(), getRequestParams(), MyPointsExchangeApi.API_GET_MY_POINTS_EXCHANGE_LIST);
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		// Unlike the voucher list, this request sends no page size, only the key and the current
		// page.
		params.put("curpage", mPager.getPage() + "");
		return params;
	}

	@Override
	public void httpResponse(String jsonString, int cmd) {
		super.httpResponse(jsonString, cmd);
		switch (cmd) {
			case MyPointsExchangeApi.API_GET_MY_POINTS_EXCHANGE_LIST:
				myOrderHander(jsonString);
				break;

			default:
				break;
		}
	}

	private void myOrderHander(String jsonString) {
		if (hasmore) {

			long start = System.currentTimeMillis();

			MyPointsExchangeListEntity entity = JSON.parseObject(jsonString, MyPointsExchangeListEntity.class);
			List<MyPointsExchangeOrderEntity> orderList = entity.order_list;

			// 填充数据到完成刷新
			appendData(orderList, start);
			// The flag is read after appendData, so the page that turns it false is still added to
			// the list.
			hasmore = hasmoreTemp;
		} else {
			// After the last page, further pulls skip parsing and only close the refresh
			// indicator.
			getRefreshView().post(new Runnable() {
				@Override
				public void run() {
					getRefreshView().onRefreshComplete();
				}
			});
		}
	}

	@Override
	public PullToRefreshAdapterViewBase<ListView> getRefreshView() {
		return mPullToRefreshListView;
	}

	@Override
	public void verifyReceipt(int position) {
		showLoadingDialog();
		// The row position is passed with the request so that httpOnSuccess can tell which row to
		// update.
		httpPostRequest(MyPointsExchangeApi.getVerifyPointsExchangeUrl(), getOrderRequestParams(position), MyPointsExchangeApi.API_GET_VERIFY_MY_POINTS_EXCHANGE, position);
	}

	@Override
	public void cancelOrder(int position) {
		showLoadingDialog();
		// This uses the same loading dialog and order parameters as verifyReceipt, but a different
		// URL and command.
		httpPostRequest(MyPointsExchangeApi.getCancelPointsExchangeUrl(), getOrderRequestParams(position), MyPointsExchangeApi.API_GET_CANCEL_MY_POINTS_EXCHANGE, position);
	}

	private RequestParams getOrderRequestParams(int position) {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		// If the position is outside mData, the request is sent with only the key and no order_id.
		if (!ListUtils.isEmpty(mData) && mData.size() > position) {
			params.put("order_id", mData.get(position).point_orderid);
		}
		return params;
	}

	@Override
	public void httpOnSuccess(int cmd, int position) {
		super.httpOnSuccess(cmd, position);
		switch (cmd) {
			case MyPointsExchangeApi.API_GET_VERIFY_MY_POINTS_EXCHANGE:
				// On success, verify sets the row state to "40" and cancel sets it to "2". Any
				// other command leaves the list unchanged.
				changeAdapter(position, true);
				break;

			case MyPointsExchangeApi.API_GET_CANCEL_MY_POINTS_EXCHANGE:
				changeAdapter(position, false);
				break;

			default:
				break;
		}
	}

	private void changeAdapter(int position, boolean verify) {
		// The row is changed in place, then the same list is pushed back and redrawn. A position
		// beyond the data, such as 5 in a 5-row list, changes nothing.
		if (!ListUtils.isEmpty(mData) && mData.size() > position) {
			if (verify) {
				mData.get(position).point_orderstate = "40";
			} else {
				mData.get(position).point_orderstate = "2";
			}
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
		}
	}
}

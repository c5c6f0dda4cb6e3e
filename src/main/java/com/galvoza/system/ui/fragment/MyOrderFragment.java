/*
 * Pages through the user's order groups in a pull-to-refresh list, asking for 20 per request.
 * onCreateView reads the "key" argument, loads the config for the login key, installs an empty
 * adapter and starts the first load. loadData builds a GET URL from the login key, the page size,
 * mPager's current page and that argument. Each reply is parsed into MyOrderList, and its
 * order_group_list goes to appendData with the time the reply arrived. Tapping a group opens the
 * detail screen for the first order in it.
 */
package com.galvoza.system.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvoza.system.adapter.MyOrderAdapter;
import com.galvoza.system.api.MyOrderApi;
import com.galvoza.system.entity.MyOrderEntity;
import com.galvoza.system.entity.MyOrderList;
import com.galvoza.system.entity.MyOrderListEntity;
import com.galvoza.system.ui.OrderDetailActivity;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

public class MyOrderFragment extends AbsLoadMoreFragment<ListView, MyOrderListEntity> implements AdapterView.OnItemClickListener {

	private View mView;
	private PullToRefreshListView mPullToRefreshListView;
	private String key;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means any layout params on the layout's root element are
		// ignored.
		mView = inflater.inflate(R.layout.frag_my_order, null);
		// The loading dialog is shown before the first request is sent.
		showLoadingDialog();
		// getArguments() must be non-null here, or this line throws. The caller has to supply a
		// bundle holding "key".
		key = getArguments().getString("key");
		// The config must be loaded before loadData, which reads configEntity.key.
		configEntity = ConfigUtil.loadConfig(getActivity());
		initView();
		initListener();
		setData();
		loadData();
		return mView;
	}
	
	private void initView(){
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.my_order_list);
	}
	
	private void initListener(){
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setOnItemClickListener(this);
	}
	
	private void setData(){
		// The adapter starts with no data, and rows arrive only through appendData.
		mAdapter = new MyOrderAdapter(null, getActivity());
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
    protected void loadData() {
        // Here the value 20 is the page size and mPager supplies the page number. With the pager
        // at page 2, for example, this asks for the second block of 20 order groups.
        httpGetRequest(MyOrderApi.getMyOrderListUrl(configEntity.key, String.valueOf(20), String.valueOf(mPager.getPage()), key), MyOrderApi.API_GET_MY_ORDER_LIST);
    }

    private RequestParams getRequestParams() {
		RequestParams params=new RequestParams();
		params.put("key", configEntity.key);
		params.put("curpage", String.valueOf(mPager.getPage()));
		params.put("page", String.valueOf(20));
		return params;
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case MyOrderApi.API_GET_MY_ORDER_LIST:
			myOrderHander(json);
			break;
		default:
			break;
		}
	}
	
	private void myOrderHander(String json){
        // The timestamp is taken before parsing and passed to appendData together with the parsed
        // orders.
        long time = System.currentTimeMillis();
        MyOrderList orderList = JSON.parseObject(json, MyOrderList.class);
        // An empty response body parses to null and passes null to appendData.
        List<MyOrderListEntity> orders = orderList == null ? null : orderList.order_group_list;
        appendData(orders, time);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted by one by the pull-to-refresh header
		MyOrderListEntity myOrder = mAdapter.getItem(position - 1);
		List<MyOrderEntity> order_list = myOrder.order_list;
		// A group whose order_list is null or empty does nothing when tapped. Otherwise only its
		// first order is opened.
		if(!ListUtils.isEmpty(order_list)){
			MyOrderEntity order = order_list.get(0);
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// Because putExtra accepts the entity directly, MyOrderEntity is Serializable or
				// Parcelable.
				intent.putExtra("order", order);
				startActivity(intent);
			}
		}
	}

	@Override
	public PullToRefreshAdapterViewBase<ListView> getRefreshView() {
		return mPullToRefreshListView;
	}
}

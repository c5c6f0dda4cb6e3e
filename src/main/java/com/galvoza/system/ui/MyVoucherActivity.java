/*
 * Lists the user's vouchers page by page in a pull-to-refresh list, reusing the paging and refresh
 * flow of AbsLoadMoreActivity. loadData posts a request for the pager's current page, and
 * httpResponse routes the list reply to myOrderHander. That method parses the reply, hands the
 * page to appendData and updates the voucher count in the title. Once hasmore turns false, later
 * replies only end the refresh animation.
 */
package com.galvoza.system.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvoza.system.adapter.MyVoucherAdapter;
import com.galvoza.system.api.MyVoucherApi;
import com.galvoza.system.entity.MyVoucherEntity;
import com.galvoza.system.entity.MyVoucherListEntity;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 我的代金券
 * 
 */
public class MyVoucherActivity extends AbsLoadMoreActivity<ListView, MyVoucherEntity>{
	
	private TextView tv_voucher_title;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Copied from the inherited hasmoreTemp after each page is appended. While it is true, replies
	 * are parsed; once it is false, they are ignored.
	 */
	public boolean hasmore = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_voucher);
		
		showLoadingDialog();
		initView();
		initListener();
		setData();
		loadData();
	}

	private void initView(){
		initTopView();
		setLeftButton();
		setTitle("我的代金券");
		setRightButton(false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_voucher_list);
		tv_voucher_title = (TextView) findViewById(R.id.tv_voucher_title);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}
	
	private void setData(){
		// The adapter starts with no data, and every row arrives later through appendData.
		mAdapter = new MyVoucherAdapter(null, this);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
	}
	
	@Override
	protected void loadData() {
		httpPostRequest(MyVoucherApi.getMyVoucherUrl(), getRequestParams(), MyVoucherApi.API_GET_VOUCHER_LIST);
	}
	
	private RequestParams getRequestParams(){
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		// The request sends select_detail_state "1", page as the fixed value 20, and curpage as
		// the pager's current page number.
		params.put("select_detail_state", "1");
		params.put("page", 20 + "");
		params.put("curpage", mPager.getPage() + "");
		return params;
	}

	@Override
	public void httpResponse(String jsonString, int cmd) {
		super.httpResponse(jsonString, cmd);
		switch (cmd) {
			case MyVoucherApi.API_GET_VOUCHER_LIST:
				myOrderHander(jsonString);
				break;

			default:
				break;
		}
	}
	
	private void myOrderHander(String jsonString){
		if (hasmore) {
			
			long start = System.currentTimeMillis();
			
			MyVoucherListEntity entity = JSON.parseObject(jsonString, MyVoucherListEntity.class);
			List<MyVoucherEntity> orderList = entity.voucher_list;
			
			// 填充数据到完成刷新
			appendData(orderList, start);
			// The flag is read only after appendData has handled the page, so the page that sets
			// it false is still shown.
			hasmore = hasmoreTemp;
			
			// The count is the total across pages: mData holds the earlier ones until appendData's
			// posted add runs. An empty page leaves the previous title unchanged.
			if (!ListUtils.isEmpty(orderList)) {
				// For example, with 20 vouchers already held and 5 in this page, the title reads
				// 可用代金券25张.
				tv_voucher_title.setText("可用代金券"+(mData.size()+orderList.size())+"张");
			}
			
		} else {
			// The call is posted to the list view's queue rather than made directly, so the
			// refresh indicator closes on the view's own turn.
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
}

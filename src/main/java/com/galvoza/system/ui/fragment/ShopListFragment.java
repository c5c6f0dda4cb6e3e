/*
 * Shows a paged, pull-to-refresh list of goods whose query values come from the fragment
 * arguments. onCreateView reads those arguments, attaches a ShopListAdapter and sends the first
 * page request. httpResponse routes the list reply to shopHander, which parses it and hands the
 * rows to the inherited appendData. Tapping a row opens ShopDetailActivity. The adapter's cart
 * button calls addCart, which either posts an add-to-cart request or opens the login screen, and a
 * successful post raises the shared ConfigUtil.cartNum by one.
 */
package com.galvoza.system.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvoza.system.adapter.ShopListAdapter;
import com.galvoza.system.api.CartApi;
import com.galvoza.system.api.ShopListApi;
import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.entity.ShopList;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.ShopDetailActivity;
import com.galvoza.system.util.ConfigUtil;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

public class ShopListFragment extends AbsLoadMoreFragment<ListView, ShopEntity>
		implements AdapterView.OnItemClickListener, ShopListAdapter.OnCartListClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private View mView;
	/**
	 * Query values copied from the arguments in onCreateView and reused in every page URL that
	 * loadData builds.
	 */
	private String key, gc_id, keyword, appkey, order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_shop_list, null);
		showLoadingDialog();
		configEntity = ConfigUtil.loadConfig(getActivity());
		initView();
		initListener();
		// The fragment must be created with arguments, otherwise getString is called on null; the
		// fields are filled before loadData so the first URL carries them.
		Bundle bundle = getArguments();
		key = bundle.getString("key");
		gc_id = bundle.getString("gc_id");
		keyword = bundle.getString("keyword");
		appkey = bundle.getString("appkey");
		order = bundle.getString("order");
		// The adapter starts with no data and is created and attached before the first request is
		// sent.
		setData();
		loadData();
		return mView;
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.shop_list);
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	private void setData() {
		mAdapter = new ShopListAdapter(null, getActivity());
		mPullToRefreshListView.getRefreshableView().setAdapter(
				(ShopListAdapter) mAdapter);
		((ShopListAdapter) mAdapter).setOnCheckedChanged(this);
	}

	@Override
	protected void loadData() {
		// Asks for 20 items per page; the page number comes from the inherited mPager, so the page
		// requested depends on the pager's current state.
		httpGetRequest(
				ShopListApi.getShopListUrl(key, String.valueOf(20),
						String.valueOf(mPager.getPage()), gc_id, keyword,
						appkey, order), ShopListApi.API_GET_SHOP_LIST);

	}

	@Override
	public void httpResponse(String t, int caseCode) {
		super.httpResponse(t, caseCode);
		switch (caseCode) {
		case ShopListApi.API_GET_SHOP_LIST:
			shopHander(t);
			break;

		default:
			break;
		}
	}

	private void shopHander(String t) {
		long start = System.currentTimeMillis();
		List<ShopEntity> shopList = null;
		// An empty reply skips parsing and passes null to appendData; the start time taken above
		// is passed along with the rows.
		if (!"".equals(t)) {
			ShopList list = JSON.parseObject(t, ShopList.class);
			shopList = list.goods_list;
		}
		appendData(shopList, start);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the list's pull-to-refresh header row, so a tap at position 1 reads
		// adapter item 0.
		ShopEntity shopEntity = mAdapter.getItem(position - 1);
		if (shopEntity != null) {
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("goods_id", shopEntity.goods_id);
			intent.putExtra("image_url", shopEntity.goods_image_url);
			intent.putExtra("goods_name", shopEntity.goods_name);
			startActivity(intent);
		}
	}

	@Override
	public PullToRefreshAdapterViewBase<ListView> getRefreshView() {
		return mPullToRefreshListView;
	}

	@Override
	public void addCart(int position) {
		// Reloaded on every tap, so a login completed since the list opened is seen.
		configEntity = ConfigUtil.loadConfig(getActivity());
		if (configEntity.isLogin) {
			httpPostRequest(CartApi.getAddCartUrl(),
					getRequestParams(position), CartApi.API_ADD_CART);
		} else {
			// getActivity is null once the fragment is detached, and in that case no login screen
			// is opened.
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}

	}

	private RequestParams getRequestParams(int position) {
		// Here position is an adapter index as given by the adapter callback, with no header
		// offset; one unit of the item is added, authenticated by the stored key.
		ShopEntity shopEntity = mAdapter.getItem(position);
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("goods_id", shopEntity.goods_id);
		params.put("quantity", "1");
		return params;
	}

	@Override
	public void httpOnSuccess(int caseCode) {
		super.httpOnSuccess(caseCode);
		switch (caseCode) {
		case CartApi.API_ADD_CART:
			// The in-memory count is a decimal string, e.g. "3" becomes "4"; a non-numeric value
			// would make parseInt throw.
			ConfigUtil.cartNum = String.valueOf((Integer
					.parseInt(ConfigUtil.cartNum) + 1));
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "添加购物车成功", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

}

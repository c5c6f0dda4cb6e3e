/*
 * Lists the goods of one category in a pull-to-refresh list, using the AbsLoadMoreFragment base to
 * load pages of 20 items, and lets each row add its item to the cart. onCreateView reads the
 * category id, installs an empty adapter and requests the current page. Replies come back through
 * httpResponse and are appended together with a timestamp. The adapter's cart callback posts an
 * add-to-cart request when logged in, or opens the login screen otherwise. A successful post
 * raises the shared cart count that the activity shows.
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
import com.galvoza.system.adapter.ClassGoodGridListAdapter;
import com.galvoza.system.api.CartApi;
import com.galvoza.system.api.ShopListApi;
import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.entity.ShopList;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.ShopDetailActivity;
import com.galvoza.system.util.ConfigUtil;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

public class ClassGoodDetailFragment extends
		AbsLoadMoreFragment<ListView, ShopEntity> implements AdapterView.OnItemClickListener, ClassGoodGridListAdapter.OnCartListClickListener {

	private View mView;
	private PullToRefreshListView mPullToRefreshListView;
	private String parGoodClassId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_shop_list, null);
		showLoadingDialog();
		configEntity = ConfigUtil.loadConfig(getActivity());
		initView();
		initListener();
		// The category id must arrive as the "id" argument. It has to be read before loadData,
		// which builds its URL from it.
		parGoodClassId = getArguments().getString("id");
		setData();
		loadData();
		return mView;
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.shop_list);
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setOnItemClickListener(this);
	}
	
	private void setData() {
		// The adapter starts with no items and is filled by appendData as pages arrive. It also
		// reports row cart taps back to this fragment.
		mAdapter = new ClassGoodGridListAdapter(null, getActivity());
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		((ClassGoodGridListAdapter) mAdapter).setOnCheckedChanged(this);
	}

	@Override
	protected void loadData() {
		// The page size is fixed at 20. The page number is whatever the base class's mPager holds
		// at the time of the call.
		httpGetRequest(ShopListApi.getGoodListByClassIdUrl(parGoodClassId, String.valueOf(20), String.valueOf(mPager.getPage())), ShopListApi.API_GET_GOOD_LIST_BY_CLASS_ID);
	}

	@Override
	public void onResume() {
		super.onResume();
		configEntity = ConfigUtil.loadConfig(getActivity());
	}

	/**
	 * Carries the same paging values as loadData's URL: par_gc_id for the category, curpage from
	 * mPager, and page fixed at 20.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("par_gc_id", parGoodClassId);
		params.put("curpage", Integer.valueOf(mPager.getPage()));
		params.put("page", Integer.valueOf(20));
		return params;
	}

	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action) {
		case ShopListApi.API_GET_GOOD_LIST_BY_CLASS_ID:
			shopHander(response);
			break;

		default:
			break;
		}
	}

	private void shopHander(String response) {
		// The time taken before parsing is passed to appendData along with the items.
		long t = System.currentTimeMillis();
		List<ShopEntity> shopList = null;
		// An empty body sends a null list to appendData. Otherwise the goods_list of the parsed
		// ShopList is used.
		if (!"".equals(response)) {
			ShopList list = JSON.parseObject(response, ShopList.class);
			shopList = list.goods_list;
		}
		appendData(shopList, t);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The pull-to-refresh header takes the list's first position, so position 1 maps to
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
		// re-read, as a login or logout since this tab was made does not resume it
		configEntity = ConfigUtil.loadConfig(getActivity());
		// When logged in, the request is posted with the tapped row's data. When logged out,
		// LoginActivity opens and nothing is sent.
		if (configEntity.isLogin) {
			// 添加进自己的购物车
			httpPostRequest(CartApi.getAddCartUrl(), getRequestParams(position), CartApi.API_ADD_CART);
		} else {
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	private RequestParams getRequestParams(int position) {
		// This position comes from the adapter's own callback, so it is used without the minus-one
		// shift applied in onItemClick.
		ShopEntity shopEntity = mAdapter.getItem(position);
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		// Each tap adds one unit. The goods id, price and freight id come from the row's
		// ShopEntity, and key identifies the user.
		params.put("pd_count", "1");
		params.put("comm_id", shopEntity.goods_id);
		params.put("pd_price", shopEntity.goods_price);
		params.put("fre_id", shopEntity.fre_id);
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case CartApi.API_ADD_CART:
			// The shared cart count is kept as a string, so it is parsed, incremented and stored
			// back; "3" becomes "4". The new value then goes to the activity's badge, and a
			// success toast is shown.
			ConfigUtil.cartNum = String.valueOf(Integer.parseInt(ConfigUtil.cartNum) + 1);
			if (getActivity() != null) {
				((MainActivity) getActivity()).setCartNum(ConfigUtil.cartNum);
				Toast.makeText(getActivity(), "添加购物车成功", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}

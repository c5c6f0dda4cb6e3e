/*
 * Pages goods in a pull-to-refresh grid, asking for 20 per request, with the filters key, gc_id,
 * keyword, appkey and order taken from the arguments and placed in the GET URL. Replies are parsed
 * into ShopList, and goods_list goes to appendData. Tapping a cell opens the goods detail screen
 * with the item's id, image URL and name. The adapter's cart button calls addCart. When logged in,
 * that posts one unit of the item to the cart endpoint, otherwise it opens the login screen. A
 * successful add bumps the static cart count and shows a toast.
 */
package com.galvoza.system.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.galvoza.system.adapter.ShopGridListAdapter;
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

public class ShopGridListFragment extends AbsLoadMoreFragment<GridView, ShopEntity> implements AdapterView.OnItemClickListener, ShopGridListAdapter.onCartClickListener {

	private View mView;
	private PullToRefreshGridView mPullToRefreshGridView;
	private String key, appkey, keyword, order, gc_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_shop_grid_list, null);
		showLoadingDialog();
		configEntity = ConfigUtil.loadConfig(getActivity());
		initView();
		initListener();
		// The arguments are read before setData and loadData, because loadData builds its URL from
		// these fields. A missing bundle throws here.
		Bundle bundle = getArguments();
		key = bundle.getString("key");
		gc_id = bundle.getString("gc_id");
		keyword = bundle.getString("keyword");
		appkey = bundle.getString("appkey");
		order = bundle.getString("order");
		setData();
		loadData();
		return mView;
	}

	private void initView() {
		mPullToRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.shop_grid_list);
	}

	private void initListener() {
		mPullToRefreshGridView.setOnRefreshListener(this);
		mPullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshGridView.setOnItemClickListener(this);
	}
	
	private void setData(){
		mAdapter = new ShopGridListAdapter(null, getActivity());
		mPullToRefreshGridView.getRefreshableView().setAdapter(mAdapter);
		((ShopGridListAdapter) mAdapter).setOnCheckedChanged(this);
	}
	
	@Override
    protected void loadData() {
        // A null filter is handed to getShopListUrl as it is, and how it appears in the URL
        // depends on that method.
        httpGetRequest(ShopListApi.getShopListUrl(key, String.valueOf(20), String.valueOf(mPager.getPage()), gc_id, keyword, appkey, order), ShopListApi.API_GET_SHOP_LIST);
    }

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case ShopListApi.API_GET_SHOP_LIST:
			shopHander(json);
			break;
		default:
			break;
		}
	}

	private void shopHander(String json) {
        long time = System.currentTimeMillis();
        List<ShopEntity> shops = null;
        // An empty body skips parsing, so null is passed to appendData.
        if(!"".equals(json)){
            ShopList shopList = JSON.parseObject(json, ShopList.class);
            shops = shopList.goods_list;
        }
        appendData(shops, time);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used as given, with no header offset applied.
		ShopEntity shopEntity = mAdapter.getItem(position);
		if (shopEntity != null) {
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("goods_id", shopEntity.goods_id);
			intent.putExtra("image_url", shopEntity.goods_image_url);
			intent.putExtra("goods_name", shopEntity.goods_name);
			startActivity(intent);
		}
	}

	@Override
	public PullToRefreshAdapterViewBase<GridView> getRefreshView() {
		return mPullToRefreshGridView;
	}

	@Override
	public void addCart(int position) {
		// The login state is reread, so a login made on the login screen counts here.
		configEntity = ConfigUtil.loadConfig(getActivity());
		if (configEntity.isLogin) {
			httpPostRequest(CartApi.getAddCartUrl(), getRequestParams(position), CartApi.API_ADD_CART);
		}else{
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * The item is looked up by the same position the adapter reported. Quantity is fixed at "1",
	 * and the price and fre_id are taken from the cached list entry.
	 */
	private RequestParams getRequestParams(int position) {
		ShopEntity shopEntity = mAdapter.getItem(position);
		
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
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
			// cartNum is kept as a string, so it is parsed, incremented and stored back; for
			// example "3" becomes "4". A non-numeric value throws NumberFormatException here.
			ConfigUtil.cartNum = String.valueOf(Integer.parseInt(ConfigUtil.cartNum) + 1);
			// The toast is shown only while attached, because Toast needs the activity as its
			// context.
			if(getActivity() != null){
				Toast.makeText(getActivity(), "添加购物车成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a sale item's detail page in a WebView and lets the user buy one unit directly. The item's
 * id, name, price and image url come in as intent extras in onCreate, before initView,
 * initListener and setData use them. When the user is logged in, tapping buy posts a first-step
 * buy request. When not, it opens the login screen. buyHander combines the reply with a one-item
 * CartList built locally and hands both to CommitOrderActivity.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvoza.system.api.BuyApi;
import com.galvoza.system.entity.CartEntity;
import com.galvoza.system.entity.CartList;
import com.galvoza.system.entity.OrderEntity;
import com.galvoza.system.listener.ShareClickListener;
import com.galvoza.system.util.ConfigUtil;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动商品详情类
 */
public class SalesShopDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/** 活动商品详情网页*/
	private WebView sales_shop_web;
	/** 立即购买 */
	private TextView btn_cart;
	/** 活动商品id*/
	private String goods_id;
	/** 活动商品名称*/
	private String goods_name;
	/** 活动商品价格*/
	private String goods_price;
	/**活动商品图片地址*/
	private String imageUrl;
	/**分享点击事件*/
	private ShareClickListener shareClickListener;
	/** 购物车列表对象 */
	private CartList cart;
	/** 购物车id拼接 */
	private StringBuffer cartid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sales_shop_web);
		showLoadingDialog();
		// A key missing from the extras leaves that field null, so it then reaches the page url,
		// the share listener or the order as null.
		goods_id = getIntent().getExtras().getString("goods_id");
		goods_name = getIntent().getExtras().getString("goods_name");
		goods_price = getIntent().getExtras().getString("goods_price");
		imageUrl = getIntent().getExtras().getString("image_url");
		initView();
		initListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The config is reloaded on each resume, so isLogin and key reflect a login the user
		// completed on LoginActivity before returning here.
		configEntity =ConfigUtil.loadConfig(this);
	}
	
	//初始化布局组件
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("活动商品详情");
		setRightButton(R.drawable.share);
		btn_cart = (TextView) findViewById(R.id.btn_cart);
		sales_shop_web = (WebView) findViewById(R.id.sales_shop_web);
		//适配webView
		if (Build.VERSION.SDK_INT < 16) {
			sales_shop_web.setBackgroundColor(0);
		}else {
			//每像素8bit：透明度1，R0，G0，B0
			sales_shop_web.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setData() {
		sales_shop_web.getSettings().setJavaScriptEnabled(true);
		// The page address uses goods_id only; the name, price and image url serve the share
		// button and the order.
		sales_shop_web.loadUrl("http://www.shop.example/wap/tmpl/product_dinfo.html?goods_id="+goods_id);
		sales_shop_web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				disMissDialog();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		btn_cart.setOnClickListener(this);
		shareClickListener = new ShareClickListener(this);
		// This listener is attached after initSideBarListener. If that method also set a listener
		// on btn_top_sidebar, this one replaces it, so the button shares the item image and name.
		shareClickListener.setShareImgUrl(imageUrl);
		shareClickListener.setContent(goods_name);
		btn_top_sidebar.setOnClickListener(shareClickListener);
	}

	@Override
	public void onClick(View v) {
		// The login intent is built on every click but is started only when configEntity.isLogin
		// is false.
		Intent intent = new Intent(this, LoginActivity.class);
		switch (v.getId()) {
		case R.id.btn_cart :
			if(configEntity.isLogin){
				showLoadingDialog();
				commitOrder();
			}else{
				startActivity(intent);
			}
			break;
		default :
			break;
		}
	}
	
	
	/**
	 * 提交订单
	 */
	private void commitOrder() {
			httpPostRequest(BuyApi.getBuyFirstUrl(), getBuyRequestParams(), BuyApi.API_GET_BUY_FIRST);
	}
	
	/**
	 * 提交订单参数获取
	 * @return 参数
	 */
	private RequestParams getBuyRequestParams() {
		// cartid is kept in a field because buyHander later sends the same string on as the
		// cart_id extra.
		cartid = new StringBuffer();
		// cart_id has the form goods_id|quantity, with the quantity fixed at 1; for example, goods
		// id 105 gives "105|1". ifcart is sent as "0", and the same value is passed on to
		// CommitOrderActivity.
		cartid.append(this.goods_id).append("|").append("1");
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("cart_id", cartid.toString());
		params.put("ifcart", "0");
		return params;
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case BuyApi.API_GET_BUY_FIRST:
			//提交订单后
			buyHander(json);
			break;
		default :
			break;
		}
	}
	
	/**
	 * 订单提交结果
	 * @param json json串
	 */
	private void buyHander(String json) {
		JSONObject jsonObject = JSONObject.parseObject(json);
		Object object = jsonObject.get("address_info");
		OrderEntity order = new OrderEntity();
		// When address_info is a JSON object, the whole reply is mapped onto OrderEntity. When it
		// is absent or of another type, a fresh entity gets only freight_hash and vat_hash copied
		// from the reply.
		if(object instanceof JSONObject){
			order = JSON.parseObject(json, OrderEntity.class);
		}else{
			order.freight_hash = jsonObject.get("freight_hash").toString();
			order.vat_hash = jsonObject.get("vat_hash").toString();
		}
		if (order != null) {
			Intent intent = new Intent(this, CommitOrderActivity.class);
			cart = new CartList();
			List<CartEntity> cartListTemp = new ArrayList<CartEntity>();
			CartEntity cartEntity = new CartEntity();
			cartEntity.goods_id = goods_id;
			cartEntity.goods_name = goods_name;
			cartEntity.goods_image_url = this.imageUrl;
			cartListTemp.add(cartEntity);
			cart.cart_list = cartListTemp;
			// The single cart entry has no price of its own; the sum is the raw goods_price string
			// from the intent. cart_num 1 matches the quantity in cartid.
			cart.sum = goods_price;
			intent.putExtra("order", order);
			intent.putExtra("cart_list",cart);
			intent.putExtra("ifcart", "0");
			intent.putExtra("cart_num", 1);
			intent.putExtra("cart_id", cartid.toString());
			startActivity(intent);
		} else {
			Toast.makeText(this, "订单提交错误,请重新提交", Toast.LENGTH_SHORT).show();
		}
	}
	
}

/*
 * Shows a product's images, price, stock, comments and attributes, and lets the user choose a
 * quantity, add to cart, buy at once, collect or share. onCreate requests the detail. detailHander
 * fills the views, rebuilds the image pager and attribute rows, updates the share content, then
 * requests the freight tip for the user's province. onClick ignores taps until info is set. Buying
 * posts "goods_id|num" as cart_id, and buyHander builds a one-item cart from the current info and
 * quantity and opens CommitOrderActivity with it and the server's order data.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvoza.system.adapter.BasePagerAdapter;
import com.galvoza.system.api.BuyApi;
import com.galvoza.system.api.CartApi;
import com.galvoza.system.api.FocusApi;
import com.galvoza.system.api.ShopDetailApi;
import com.galvoza.system.entity.CanBuyEntity;
import com.galvoza.system.entity.CartEntity;
import com.galvoza.system.entity.CartList;
import com.galvoza.system.entity.OrderEntity;
import com.galvoza.system.entity.ShopCanBuyEntity;
import com.galvoza.system.entity.ShopDetailAttrEntity;
import com.galvoza.system.entity.ShopDetailEntity;
import com.galvoza.system.entity.ShopDetailImgEntity;
import com.galvoza.system.entity.ShopDetailInfoEntity;
import com.galvoza.system.listener.ShareClickListener;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privotix.youzhai.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情类
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 商品图片 */
	private ViewPager shop_detail_pager;
	private TextView tv_shop_name, tv_goodPrice, tv_pop_goodstock, tv_pop_goodfreight;
	private TextView chose_cartNum, tv_comments_state, tv_comments_num;
	/** 商品属性容器 */
	private LinearLayout ll_add_good_attribute;
	/** 商品id、名称、图片地址 */
	private String goods_id, goods_name, imageUrl;
	/** 商品详情 */
	private ShopDetailInfoEntity info;
	/** 购买数量 */
	private int num = 1;
	/**分享点击事件*/
	private ShareClickListener shareClickListener;
	/** 购物车id拼接 */
	private StringBuffer cartid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shop_detail);
		showLoadingDialog();
		goods_id = getIntent().getStringExtra("goods_id");
		goods_name = getIntent().getStringExtra("goods_name");
		// The intent's name and image seed the share listener before the detail arrives;
		// detailHander replaces both with server values.
		imageUrl = getIntent().getStringExtra("image_url");
		initView();
		initListener();
		// The loading dialog is shown before this request is sent.
		httpGetRequest(ShopDetailApi.getShopDetailUrl(goods_id), ShopDetailApi.API_GET_SHOP_DETAIL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so a login completed in LoginActivity, opened from here, takes
		// effect when the user returns.
		configEntity = ConfigUtil.loadConfig(this);
	}

	//初始化布局组件
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("商品详情");
		setRightButton(R.drawable.share);
		shop_detail_pager = (ViewPager) findViewById(R.id.shop_detail_pager);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_goodPrice = (TextView) findViewById(R.id.tv_goodPrice);
		tv_pop_goodstock = (TextView) findViewById(R.id.tv_pop_goodstock);
		tv_pop_goodfreight = (TextView) findViewById(R.id.tv_pop_goodfreight);
		chose_cartNum = (TextView) findViewById(R.id.chose_cartNum);
		tv_comments_state = (TextView) findViewById(R.id.tv_comments_state);
		tv_comments_num = (TextView) findViewById(R.id.tv_comments_num);
		ll_add_good_attribute = (LinearLayout) findViewById(R.id.ll_add_good_attribute);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		// This view has no case of its own in onClick. It falls to the default branch, which sends
		// the collect request; btn_cart and btn_buynow share that branch.
		findViewById(R.id.imageview).setOnClickListener(this);
		findViewById(R.id.chose_cartMinus).setOnClickListener(this);
		findViewById(R.id.chose_cartPlus).setOnClickListener(this);
		findViewById(R.id.rl_goodInfo).setOnClickListener(this);
		findViewById(R.id.rl_goodcomments).setOnClickListener(this);
		findViewById(R.id.btn_cart).setOnClickListener(this);
		findViewById(R.id.btn_buynow).setOnClickListener(this);
		shareClickListener = new ShareClickListener(this);
		shareClickListener.setShareImgUrl(imageUrl);
		shareClickListener.setContent(goods_name);
		// The share button gets its own listener rather than this activity's onClick.
		btn_top_sidebar.setOnClickListener(shareClickListener);
	}

	@Override
	public void onClick(View v) {
		// 详情未加载时不响应
		if (info == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.chose_cartMinus:
			// num stays between 1 and the stock: minus stops at 1 and plus stops at pd_stock.
			// Example: stock "3" lets num go 1, 2, 3 and no further.
			if (num > 1) {
				chose_cartNum.setText(String.valueOf(--num));
			}
			break;
		case R.id.chose_cartPlus:
			// pd_stock must be a numeric string for parseInt.
			if (num < Integer.parseInt(info.pd_stock)) {
				chose_cartNum.setText(String.valueOf(++num));
			}
			break;
		case R.id.rl_goodInfo:
		case R.id.rl_goodcomments:
			// Both rows open a screen keyed by comm_id, and the tapped row's id selects the class.
			Intent intent = new Intent(this, v.getId() == R.id.rl_goodInfo ? GoodDesribieActivity.class : GoodCommentWebActivity.class);
			intent.putExtra("comm_id", info.comm_id);
			startActivity(intent);
			break;
		default:
			// 加入购物车、立即购买、收藏
			if (v.getId() != R.id.imageview && "0".equals(info.pd_stock)) {
				Toast.makeText(this, "该商品暂时缺货", Toast.LENGTH_SHORT).show();
			} else if (!configEntity.isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (v.getId() == R.id.btn_cart) {
				showLoadingDialog();
				RequestParams params = getRequestParams();
				params.put("quantity", String.valueOf(num));
				// httpOnSuccess matches this action code 4 to raise the cart count.
				httpPostRequest(CartApi.getAddCartUrl(), params, 4);
			} else if (v.getId() == R.id.btn_buynow) {
				showLoadingDialog();
				httpPostRequest(BuyApi.getBuyFirstUrl(), getBuyRequestParams(), BuyApi.API_GET_BUY_FIRST);
			} else {
				showLoadingDialog();
				httpPostRequest(FocusApi.getAddCollectUrl(), getRequestParams(), FocusApi.API_GET_ADD_COLLECT);
			}
			break;
		}
	}

	/**
	 * 加入购物车、收藏参数
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("goods_id", goods_id);
		return params;
	}

	/**
	 * 提交订单参数获取
	 * @return 参数
	 */
	private RequestParams getBuyRequestParams() {
		// A new buffer is built for each purchase and kept in a field, because buyHander reads it
		// when the response arrives. Example: goods_id "88" and num 2 give "88|2".
		cartid = new StringBuffer();
		cartid.append(this.goods_id).append("|").append(num);
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("cart_id", cartid.toString());
		// The same "0" is forwarded as the ifcart extra in buyHander.
		params.put("ifcart", "0");
		return params;
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case ShopDetailApi.API_GET_SHOP_DETAIL:
			detailHander(json);
			break;
		case ShopDetailApi.API_GET_CAN_BUY:
			// Only the freight tip is used. A missing canBuyInfo leaves the freight text as laid
			// out.
			CanBuyEntity canBuy = JSON.parseObject(json, ShopCanBuyEntity.class).canBuyInfo;
			if (canBuy != null) {
				tv_pop_goodfreight.setText(canBuy.fre_tip);
			}
			break;
		case BuyApi.API_GET_BUY_FIRST:
			//提交订单后
			buyHander(json);
			break;
		default :
			break;
		}
	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case 4:
			// Adds the chosen quantity to the shared cart count, which must hold an integer
			// string. Example: "3" plus num 2 gives "5".
			ConfigUtil.cartNum = String.valueOf(Integer.parseInt(ConfigUtil.cartNum) + num);
			Toast.makeText(this, "添加购物车成功", Toast.LENGTH_SHORT).show();
			break;
		case FocusApi.API_GET_ADD_COLLECT:
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			break;
		default :
			break;
		}
	}

	/**
	 * 显示商品详情, 再查询能否购买
	 * @param json json串
	 */
	private void detailHander(String json) {
		// A null comm_info returns here, so info stays null and every tap is ignored.
		info = JSON.parseObject(json, ShopDetailEntity.class).comm_info;
		if (info == null) {
			return;
		}
		goods_name = info.comm_name;
		tv_shop_name.setText(info.comm_name);
		tv_goodPrice.setText("￥" + info.comm_price);
		tv_pop_goodstock.setText("库存" + info.pd_stock + "件");
		tv_comments_state.setText("评分" + info.commentScore);
		tv_comments_num.setText(info.commentCount + "条评论");
		List<View> views = new ArrayList<View>();
		if (!ListUtils.isEmpty(info.comm_image_url)) {
			// The first image becomes the share picture. With no images, the pager gets an empty
			// list and the intent's image URL is kept.
			imageUrl = info.comm_image_url.get(0).comm_image_url;
			for (ShopDetailImgEntity img : info.comm_image_url) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(img.comm_image_url, imageView, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg));
				views.add(imageView);
			}
		}
		shop_detail_pager.setAdapter(new BasePagerAdapter(views));
		shareClickListener.setContent(goods_name);
		shareClickListener.setShareImgUrl(imageUrl);
		setAttrs(info.attr_arrs);
		// Freight depends on configEntity.province, which onResume reloads.
		httpGetRequest(ShopDetailApi.getCanBuyUrl(info.comm_id, info.fre_id, configEntity.province), ShopDetailApi.API_GET_CAN_BUY);
	}

	/**
	 * 每个属性一行, 其值单选, 默认选中第一个
	 */
	private void setAttrs(List<ShopDetailAttrEntity> attrs) {
		// A null attribute list adds no rows.
		if (attrs == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (ShopDetailAttrEntity attr : attrs) {
			View view = inflater.inflate(R.layout.item_good_attribute, ll_add_good_attribute, false);
			((TextView) view.findViewById(R.id.tv_good_attribute_name)).setText(attr.attr_name);
			RadioGroup group = (RadioGroup) view.findViewById(R.id.chose_attribute);
			for (int i = 0; attr.son_attr != null && i < attr.son_attr.size(); i++) {
				RadioButton radio = (RadioButton) inflater.inflate(R.layout.item_standard, group, false);
				// Ids 1 to n are local to each group, which lets group.check(1) select the first
				// value. A group with no values has no id 1, so no button is shown as checked.
				radio.setId(i + 1);
				radio.setText(attr.son_attr.get(i).son_name);
				group.addView(radio);
			}
			group.check(1);
			ll_add_good_attribute.addView(view);
		}
	}

	/**
	 * 订单提交结果
	 * @param json json串
	 */
	private void buyHander(String json) {
		// address_info decides the parse. If it is a JSON object, the whole response maps to
		// OrderEntity; otherwise only freight_hash and vat_hash are copied into an empty entity.
		JSONObject jsonObject = JSONObject.parseObject(json);
		Object object = jsonObject.get("address_info");
		OrderEntity order = new OrderEntity();
		if(object instanceof JSONObject){
			order = JSON.parseObject(json, OrderEntity.class);
		}else{
			order.freight_hash = jsonObject.get("freight_hash").toString();
			order.vat_hash = jsonObject.get("vat_hash").toString();
		}
		Intent intent = new Intent(this, CommitOrderActivity.class);
		CartList cart = new CartList();
		List<CartEntity> cartListTemp = new ArrayList<CartEntity>();
		CartEntity cartEntity = new CartEntity();
		cartEntity.goods_id = goods_id;
		cartEntity.goods_name = goods_name;
		cartEntity.goods_image_url = this.imageUrl;
		cartEntity.goods_price = info.comm_price;
		cartEntity.goods_num = String.valueOf(num);
		cartListTemp.add(cartEntity);
		cart.cart_list = cartListTemp;
		// The sum is price times quantity in BigDecimal, so decimal prices avoid binary rounding.
		// Example: "19.90" times 2 gives "39.80".
		cart.sum = new BigDecimal(info.comm_price).multiply(new BigDecimal(num)).toString();
		intent.putExtra("order", order);
		intent.putExtra("cart_list",cart);
		intent.putExtra("ifcart", "0");
		intent.putExtra("cart_num", num);
		// cartid is the string built in getBuyRequestParams for this same purchase.
		intent.putExtra("cart_id", cartid.toString());
		startActivity(intent);
	}

}

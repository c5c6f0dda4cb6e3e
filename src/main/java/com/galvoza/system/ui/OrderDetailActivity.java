/*
 * Renders one order passed as the "order" extra: its number, receiver, a row per ordered item, the
 * amounts and the payment name. setState shows the cancel and confirm-receipt buttons according to
 * the order's if_cancel and if_receive flags. Each button posts the session key and order id. On
 * success, httpOnSuccess edits the local order in place and calls setState again, so the button
 * hides and the state text changes without a reload.
 */
package com.galvoza.system.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvoza.system.api.MyOrderApi;
import com.galvoza.system.entity.MyOrderEntity;
import com.galvoza.system.entity.OrderGoodsList;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privotix.youzhai.R;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_order, tv_bill_state, tv_address_name, tv_address_phone, tv_address;
	private TextView tv_good_price, tv_freight_price, allPriceID, tv_way, tv_delete_order, tv_return_order;
	private LinearLayout order_goods_list;
	private MyOrderEntity order;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The entity and its nested extend_order_common and reciver_info must be present, because
		// setData reads them without checks.
		order = (MyOrderEntity) getIntent().getSerializableExtra("order");
		initView();
		initListener();
		setData();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("订单详情");
		setRightButton(false);

		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_bill_state = (TextView) findViewById(R.id.tv_bill_state);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		order_goods_list = (LinearLayout) findViewById(R.id.order_goods_list);
		tv_good_price = (TextView) findViewById(R.id.tv_good_price);
		tv_freight_price = (TextView) findViewById(R.id.tv_freight_price);
		allPriceID = (TextView) findViewById(R.id.allPriceID);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_delete_order = (TextView) findViewById(R.id.tv_delete_order);
		tv_return_order = (TextView) findViewById(R.id.tv_return_order);
	}

	public void initListener() {
		super.initListener();
		initSideBarListener();
		tv_delete_order.setOnClickListener(this);
		tv_return_order.setOnClickListener(this);
	}

	private void setData() {
		tv_order.setText("订单号：" + order.order_sn);
		tv_address_name.setText(order.extend_order_common.reciver_name);
		tv_address_phone.setText(order.extend_order_common.reciver_info.phone);
		tv_address.setText(order.extend_order_common.reciver_info.address);
		// A null or empty goods list leaves the container empty. Rows are inflated with attach set
		// to false, so addView adds each one exactly once.
		if (!ListUtils.isEmpty(order.extend_order_goods)) {
			for (OrderGoodsList goods : order.extend_order_goods) {
				View view = getLayoutInflater().inflate(R.layout.item_comment_goods, order_goods_list, false);
				// The image loads asynchronously, and the placeholder drawable shows until it
				// arrives or if it fails.
				imageLoader.displayImage(goods.goods_image_url, (ImageView) view.findViewById(R.id.comment_img_shop),
						AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
				((TextView) view.findViewById(R.id.comment_shop_name)).setText(goods.goods_name);
				((TextView) view.findViewById(R.id.comment_shop_price)).setText("￥" + goods.goods_price + " x" + goods.goods_num);
				order_goods_list.addView(view);
			}
		}
		// Amounts are shown as the strings the server sent; nothing is computed here.
		tv_good_price.setText("￥" + order.goods_amount);
		tv_freight_price.setText("￥" + order.shipping_fee);
		allPriceID.setText("￥" + order.order_amount);
		tv_way.setText(order.payment_name);
		setState();
	}

	/** 订单状态及取消、确认收货按钮 */
	private void setState() {
		tv_bill_state.setText(order.state_desc);
		// GONE rather than INVISIBLE, so a hidden button takes up no space.
		tv_delete_order.setVisibility(order.if_cancel ? View.VISIBLE : View.GONE);
		tv_return_order.setVisibility(order.if_receive ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_order:
			// Both buttons send the same parameters and differ only in URL and action code, which
			// httpOnSuccess uses to choose the local update.
			httpPostRequest(MyOrderApi.getCancelOrderUrl(), getRequestParams(), MyOrderApi.API_GET_CANCEL_ORDER);
			break;
		case R.id.tv_return_order:
			httpPostRequest(MyOrderApi.getReceiveOrderUrl(), getRequestParams(), MyOrderApi.API_GET_RECEIVE_ORDER);
			break;
		default:
			break;
		}
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("order_id", order.order_id);
		return params;
	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case MyOrderApi.API_GET_CANCEL_ORDER:
			// Mirrors the server change locally. Clearing if_cancel makes setState hide the
			// button, so it cannot be tapped twice.
			order.order_state = "0";
			order.state_desc = "已取消";
			order.if_cancel = false;
			setState();
			break;
		case MyOrderApi.API_GET_RECEIVE_ORDER:
			// Clearing if_receive in the same way hides the confirm-receipt button after success.
			order.order_state = "40";
			order.state_desc = "交易完成";
			order.if_receive = false;
			setState();
			break;
		default:
			break;
		}
	}

}

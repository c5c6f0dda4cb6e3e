/*
 * Order confirmation screen: it shows goods, address, payment, invoice and voucher choices, keeps
 * a running total, and submits the order. Start-up reads the order, cart and cart ids from the
 * intent extras, so those extras must be present. Choosing an address posts action 1, whose reply
 * brings cash-on-delivery data and per-store freight; the voucher row posts action 2 and opens a
 * picker dialog; the other choices return through onActivityResult with request codes 1 to 3.
 * Submitting needs an address, and on success it opens the order list and closes this screen.
 */
package com.galvoza.system.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.BuyApi;
import com.galvoza.system.api.VoucherApi;
import com.galvoza.system.entity.AddressEntity;
import com.galvoza.system.entity.CartEntity;
import com.galvoza.system.entity.CartList;
import com.galvoza.system.entity.ChangeAddressEntity;
import com.galvoza.system.entity.InvoiceEntity;
import com.galvoza.system.entity.OrderEntity;
import com.galvoza.system.entity.PayEntity;
import com.galvoza.system.entity.StoreEntity;
import com.galvoza.system.entity.VoucherEntity;
import com.galvoza.system.entity.VoucherList;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privotix.youzhai.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {

	private View rl_address, rl_pay, rl_bill, rl_voucher, ll_chose_address;
	private TextView tv_addresss_title, tv_address_name, tv_address_phone, tv_address;
	private TextView goods_name, tv_num, tv_good_price, tv_way, tv_delivery, tv_bill_class, tv_voucher, allPriceID, tv_buy;
	private TextView tv_freight_price, tv_voucher_price;
	/**
	 * Three thumbnail slots; setData makes visible as many as the cart has items, and the rest
	 * keep their layout visibility.
	 */
	private ImageView[] img_goods;
	private OrderEntity order;
	private CartList cart;
	/**
	 * Both come from the launching intent and are sent unchanged with the final order.
	 */
	private String ifcart, cart_id;
	/**
	 * Item count shown as 共N件, taken from the intent rather than counted from the cart list.
	 */
	private int cart_num;
	/** 收货地址, 没有时为null */
	private AddressEntity address;
	/** 货到付款 */
	private String allow_offpay, offpay_hash, offpay_hash_batch;
	/** 支付方式 online/offline */
	private String pay_name = "online";
	/**
	 * Delivery text returned by the payment screen; it is shown next to the pay method and sent as
	 * store_pstype.
	 */
	private String distribution;
	/**
	 * Pickup store chosen on the payment screen, or null when none; its id is sent as store_id.
	 */
	private StoreEntity selectStore;
	/**
	 * Null until the invoice screen returns one; an invoice with a null inv_id means no invoice.
	 */
	private InvoiceEntity invoice;
	private List<VoucherEntity> voucherList;
	/**
	 * Null until one is picked from the dialog; it lowers the total and is sent as template
	 * id|store id|price.
	 */
	private VoucherEntity voucher;
	/** 当前收货地址的运费 */
	private BigDecimal freight = BigDecimal.ZERO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order);
		Bundle bundle = getIntent().getExtras();
		order = (OrderEntity) bundle.getSerializable("order");
		cart = (CartList) bundle.getSerializable("cart_list");
		ifcart = bundle.getString("ifcart");
		cart_num = bundle.getInt("cart_num");
		cart_id = bundle.getString("cart_id");
		// Cash on delivery starts from the order's flag and is replaced by the address reply once
		// an address is known.
		allow_offpay = order.ifshow_offpay ? "1" : "0";
		initView();
		// initView must run first, because initListener and setData use the views it looks up.
		initListener();
		// setData runs before setAddress, so the first prices use zero freight; the address reply
		// then recomputes them.
		setData();
		setAddress(order.address_info);
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("确认订单");
		setRightButton(false);
		rl_address = findViewById(R.id.rl_address);
		rl_pay = findViewById(R.id.rl_pay);
		rl_bill = findViewById(R.id.rl_bill);
		rl_voucher = findViewById(R.id.rl_voucher);
		ll_chose_address = findViewById(R.id.ll_chose_address);
		tv_addresss_title = (TextView) findViewById(R.id.tv_addresss_title);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		goods_name = (TextView) findViewById(R.id.goods_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_good_price = (TextView) findViewById(R.id.tv_good_price);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		tv_bill_class = (TextView) findViewById(R.id.tv_bill_class);
		tv_voucher = (TextView) findViewById(R.id.tv_voucher);
		tv_freight_price = (TextView) findViewById(R.id.tv_freight_price);
		tv_voucher_price = (TextView) findViewById(R.id.tv_voucher_price);
		allPriceID = (TextView) findViewById(R.id.allPriceID);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		img_goods = new ImageView[] { (ImageView) findViewById(R.id.img_good_1),
				(ImageView) findViewById(R.id.img_good_2), (ImageView) findViewById(R.id.img_good_3) };
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		rl_address.setOnClickListener(this);
		rl_pay.setOnClickListener(this);
		rl_bill.setOnClickListener(this);
		rl_voucher.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
	}

	private void setData() {
		List<CartEntity> list = cart.cart_list;
		// The loop stops at the smaller of 3 slots and the item count, e.g. 5 items fill all 3
		// slots and 2 items fill 2.
		for (int i = 0; i < img_goods.length && i < list.size(); i++) {
			img_goods[i].setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(list.get(i).goods_image_url, img_goods[i],
					AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg));
		}
		// Only the first item's name is shown, so the cart list must hold at least one item.
		goods_name.setText(list.get(0).goods_name);
		tv_num.setText("共" + cart_num + "件");
		showPrices();
	}

	/**
	 * 商品金额、运费、代金券, 合计 = 商品金额 + 运费 - 代金券
	 */
	private void showPrices() {
		// Amounts are BigDecimal built from the server strings so the sums stay exact, e.g. goods
		// 99.90 + freight 10 - voucher 20 = 89.90.
		BigDecimal goods = new BigDecimal(cart.sum);
		BigDecimal off = voucher == null ? BigDecimal.ZERO : new BigDecimal(voucher.voucher_price);
		tv_good_price.setText("¥" + money(goods));
		tv_freight_price.setText("¥" + money(freight));
		// Without a voucher this line stays blank and off stays zero, so the total is unchanged.
		tv_voucher_price.setText(voucher == null ? "" : "-¥" + money(off));
		allPriceID.setText("合计：¥" + money(goods.add(freight).subtract(off)));
	}

	private static String money(BigDecimal value) {
		// Two decimals, rounded half up: 12.345 shows as 12.35, and 5 as 5.00.
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 显示收货地址, 并向服务器获取该地址的货到付款信息
	 */
	private void setAddress(AddressEntity addressEntity) {
		// An entity with no address_id counts as no address, so the prompt title shows and the buy
		// button stays blocked.
		boolean hasAddress = addressEntity != null && addressEntity.address_id != null;
		address = hasAddress ? addressEntity : null;
		tv_addresss_title.setVisibility(hasAddress ? View.GONE : View.VISIBLE);
		ll_chose_address.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
		if (hasAddress) {
			tv_address_name.setText(address.true_name);
			tv_address_phone.setText(address.mob_phone);
			tv_address.setText(address.area_info + " " + address.address);
			RequestParams params = new RequestParams();
			params.put("key", configEntity.key);
			// The order's freight_hash plus the new city and area go to the server; the reply
			// arrives as action 1 with freight and cash-on-delivery data for this address.
			params.put("freight_hash", order.freight_hash);
			params.put("city_id", address.city_id);
			params.put("area_id", address.area_id);
			httpPostRequest(BuyApi.getChangeAddressUrl(), params, 1);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_address:
			intent = new Intent(this, ManagerAddressActivity.class);
			// Passes the current address id, or null when there is none; the chosen address comes
			// back under request code 1.
			intent.putExtra("addressId", address == null ? null : address.address_id);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_pay:
			intent = new Intent(this, LogisticsActivity.class);
			// Passes whether cash on delivery is allowed for the current address; the choice comes
			// back under request code 2.
			intent.putExtra("allow_offpay", allow_offpay);
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_bill:
			intent = new Intent(this, ManagerInvoiceActivity.class);
			intent.putExtra("invoiceId", invoice == null ? null : invoice.inv_id);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl_voucher:
			// Requests vouchers, sending state 1 and the goods total; the reply comes back as
			// action 2 and opens the picker.
			RequestParams params = new RequestParams();
			params.put("key", configEntity.key);
			params.put("voucher_state", "1");
			params.put("goods_total", cart.sum);
			httpPostRequest(VoucherApi.getVoucherUrl(), params, 2);
			break;
		case R.id.tv_buy:
			// The order cannot be built without an address, since getBuyRequestParams reads
			// address.address_id.
			if (address == null) {
				Toast.makeText(this, "请先添加收货地址", Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingDialog();
			httpPostRequest(BuyApi.getBuySecondUrl(), getBuyRequestParams(), BuyApi.API_GET_BUY_SECOND);
			break;
		}
	}

	/**
	 * 提交订单参数, 为null的参数不发送
	 */
	private RequestParams getBuyRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("cart_id", cart_id);
		params.put("ifcart", ifcart);
		params.put("address_id", address.address_id);
		params.put("vat_hash", order.vat_hash);
		params.put("offpay_hash", offpay_hash);
		params.put("offpay_hash_batch", offpay_hash_batch);
		params.put("pay_name", pay_name);
		params.put("invoice_id", invoice == null ? null : invoice.inv_id);
		// The voucher is sent as template id, store id and price joined by |, e.g. 7|3|20.
		params.put("voucher", voucher == null ? null
				: voucher.voucher_t_id + "|" + voucher.voucher_store_id + "|" + voucher.voucher_price);
		params.put("store_id", selectStore == null ? null : selectStore.store_id);
		params.put("store_pstype", distribution);
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen leaves the current choices untouched, and data is read only on
		// RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			setAddress((AddressEntity) data.getSerializableExtra("address"));
			break;
		case 2:
			// pay_name takes the returned string as is and is sent unchanged; only the value
			// offline is shown as cash on delivery.
			pay_name = data.getStringExtra("isOnline");
			distribution = data.getStringExtra("distribution");
			selectStore = (StoreEntity) data.getSerializableExtra("selectStore");
			tv_way.setText(("offline".equals(pay_name) ? "货到付款" : "在线支付") + " " + distribution);
			tv_delivery.setText(selectStore == null ? "" : selectStore.store_name);
			break;
		case 3:
			invoice = (InvoiceEntity) data.getSerializableExtra("invoice");
			// A returned invoice with no inv_id stands for no invoice and is shown as 不开发票.
			tv_bill_class.setText(invoice.inv_id == null ? "不开发票" : invoice.inv_title + " " + invoice.inv_content);
			break;
		}
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case 1:
			ChangeAddressEntity change = JSON.parseObject(json, ChangeAddressEntity.class);
			// The new address decides whether cash on delivery is allowed, and supplies the hashes
			// that order submission sends back.
			allow_offpay = change.allow_offpay;
			offpay_hash = change.offpay_hash;
			offpay_hash_batch = change.offpay_hash_batch;
			// cash on delivery chosen for an earlier address falls back to online payment here
			if (!"1".equals(allow_offpay) && "offline".equals(pay_name)) {
				pay_name = "online";
				tv_way.setText("在线支付 " + distribution);
			}
			// content: 各店铺运费 {store_id: 运费}
			freight = BigDecimal.ZERO;
			if (change.content instanceof Map) {
				for (Object fee : ((Map<?, ?>) change.content).values()) {
					freight = freight.add(new BigDecimal(fee.toString()));
				}
			}
			showPrices();
			break;
		case 2:
			voucherHander(json);
			break;
		case BuyApi.API_GET_BUY_SECOND:
			PayEntity pay = JSON.parseObject(json, PayEntity.class);
			// On success it shows the payment number, opens the order list, and finishes this
			// screen, so back does not return to the submitted order.
			Toast.makeText(this, "订单提交成功，支付单号：" + pay.pay_sn.pay_sn, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, MyOrderActivity.class));
			finish();
			break;
		}
	}

	/**
	 * 可用代金券列表, 选择一张
	 */
	private void voucherHander(String json) {
		// The stored list is replaced on each fetch; an empty or missing list only shows a toast
		// and leaves any earlier voucher selected.
		voucherList = JSON.parseObject(json, VoucherList.class).voucher_list;
		if (ListUtils.isEmpty(voucherList)) {
			Toast.makeText(this, "暂无可用代金券", Toast.LENGTH_SHORT).show();
			return;
		}
		final String[] names = new String[voucherList.size()];
		for (int i = 0; i < names.length; i++) {
			// Each entry reads price, 元, then title, e.g. 20元 plus the voucher's title; once
			// picked, the same text is shown on the voucher row.
			names[i] = voucherList.get(i).voucher_price + "元 " + voucherList.get(i).voucher_title;
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				voucher = voucherList.get(position);
				tv_voucher.setText(names[position]);
				showPrices();
			}
		}).show();
	}
}

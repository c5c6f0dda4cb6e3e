/*
 * Lets the user choose a payment method, a delivery mode and a store, then hands the choice back
 * to the caller through setResult. Two flags hold the toggles in inverted form: changePayBg and
 * changeLogisticsBg highlight one side and then flip their flag, so isClickOnline false means
 * online is selected and isClickSelfPickup false means self pickup is selected. Both store lists
 * are requested at start, and the list matching the current delivery mode supplies the picker and
 * the default store. An allow_offpay of "0" hides offline payment and store delivery and relabels
 * the pickup option.
 */
package com.galvoza.system.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.StoreApi;
import com.galvoza.system.entity.StoreEntity;
import com.galvoza.system.util.ListUtils;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 选择支付方式界面
 */
public class LogisticsActivity extends BaseActivity implements OnClickListener {
	private TextView tv_online, tv_offline;
	private TextView tv_self_pickup, tv_distribution;
	private TextView tv_address_name, tv_address;
	/**
	 * Both start true so the first calls from setData select online payment and self pickup, each
	 * leaving its flag false.
	 */
	private boolean isClickOnline = true, isClickSelfPickup = true;
	private Button btn_verify;
	private List<StoreEntity> stroeDistributionList, stroeSelfList;
	private StoreEntity selectStore;
	private String[] storeName;
	private View line, rl_self_pickup;
	//货到付款
	private String allow_offpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		// getExtras returns null when the intent carries no extras, so callers must pass
		// allow_offpay in the extras.
		allow_offpay=getIntent().getExtras().getString("allow_offpay");
		initView();
		initListener();
		setData();
		getStoreList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("选择支付配送方式");
		setRightButton(false);
		line= findViewById(R.id.line);
		rl_self_pickup = findViewById(R.id.rl_self_pickup);
		tv_online = (TextView) findViewById(R.id.tv_online);
		tv_offline = (TextView) findViewById(R.id.tv_offline);
		tv_self_pickup = (TextView) findViewById(R.id.tv_self_pickup);
		tv_distribution = (TextView) findViewById(R.id.tv_distribution);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_verify = (Button) findViewById(R.id.btn_verify);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		tv_online.setOnClickListener(this);
		tv_offline.setOnClickListener(this);
		tv_self_pickup.setOnClickListener(this);
		tv_distribution.setOnClickListener(this);
		rl_self_pickup.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
	}

	private void setData() {
		
		changePayBg();
		changeLogisticsBg();
		// Only the exact string "0" hides the options; null or any other value keeps them.
		if ("0".equals(allow_offpay)) {
			tv_self_pickup.setText("第三方物流");
			tv_offline.setVisibility(View.GONE);
			tv_distribution.setVisibility(View.GONE);
			rl_self_pickup.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}

	private void changePayBg() {
		if (isClickOnline) {
			tv_online.setBackgroundResource(R.drawable.bg_btn_pay_offline);
			tv_online.setTextColor(Color.parseColor("#cc6600"));
			tv_offline.setBackgroundResource(R.drawable.bg_btn_pay);
			tv_offline.setTextColor(Color.parseColor("#999999"));
			// Flipping here makes the flag name the side not selected: false after highlighting
			// online.
			isClickOnline = false;
		} else {
			tv_offline.setBackgroundResource(R.drawable.bg_btn_pay_offline);
			tv_offline.setTextColor(Color.parseColor("#cc6600"));
			tv_online.setBackgroundResource(R.drawable.bg_btn_pay);
			tv_online.setTextColor(Color.parseColor("#999999"));
			isClickOnline = true;
		}
	}

	private void changeLogisticsBg() {
		if (isClickSelfPickup) {
			tv_self_pickup.setBackgroundResource(R.drawable.bg_btn_pay_offline);
			tv_self_pickup.setTextColor(Color.parseColor("#cc6600"));
			tv_distribution.setBackgroundResource(R.drawable.bg_btn_pay);
			tv_distribution.setTextColor(Color.parseColor("#999999"));
			isClickSelfPickup = false;
		} else {
			tv_distribution.setBackgroundResource(R.drawable.bg_btn_pay_offline);
			tv_distribution.setTextColor(Color.parseColor("#cc6600"));
			tv_self_pickup.setBackgroundResource(R.drawable.bg_btn_pay);
			tv_self_pickup.setTextColor(Color.parseColor("#999999"));
			isClickSelfPickup = true;
		}
		// the store follows the delivery mode: the first of its list, as when the lists load
		List<StoreEntity> stores = isClickSelfPickup ? stroeDistributionList : stroeSelfList;
		// Before either request returns both lists are null, so the call from setData clears the
		// selection and setAddress shows the prompt.
		selectStore = ListUtils.isEmpty(stores) ? null : stores.get(0);
		setAddress();
	}

	/**
	 * Both requests are sent at once and may return in either order.
	 */
	private void getStoreList() {
		// 自提门店列表
		httpGetRequest(StoreApi.getStoreSelfListUrl(), StoreApi.API_GET_STORE_SELF_LIST);
		// 配送门店列表
		httpGetRequest(StoreApi.getStoreDistributionListUrl(), StoreApi.API_GET_STORE_DISTRIBUTION_LIST);
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case StoreApi.API_GET_STORE_SELF_LIST:
			selfHander(json);
			break;
		case StoreApi.API_GET_STORE_DISTRIBUTION_LIST:
			distributionHander(json);
			break;
		}
	}

	private void selfHander(String json) {
		stroeSelfList = JSON.parseArray(json, StoreEntity.class);
		// Only the list matching the current mode sets the default store, so whichever response
		// comes last, the selection follows the mode; an empty list changes nothing.
		if (!ListUtils.isEmpty(stroeSelfList)) {
			if (!isClickSelfPickup) {
				selectStore = stroeSelfList.get(0);
			}
			setAddress();
		}
	}

	private void distributionHander(String json) {
		stroeDistributionList = JSON.parseArray(json, StoreEntity.class);
		if (!ListUtils.isEmpty(stroeDistributionList)) {
			if (isClickSelfPickup) {
				selectStore = stroeDistributionList.get(0);
			}
			setAddress();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_online:
			// The flag is true only while offline is selected, so tapping online toggles and
			// tapping the already chosen side does nothing.
			if (isClickOnline) {
				changePayBg();
			}
			break;
		case R.id.tv_offline:
			if (!isClickOnline) {
				changePayBg();
			}
			break;
		case R.id.tv_self_pickup:
			// isClickSelfPickup true means store delivery is selected, so this switches to self
			// pickup.
			if (isClickSelfPickup) {
				changeLogisticsBg();
			}
			break;
		case R.id.tv_distribution:
			if (!isClickSelfPickup) {
				changeLogisticsBg();
			}
			break;

		case R.id.rl_self_pickup:
			// The picker lists the stores of the selected mode: delivery stores when the flag is
			// true, pickup stores otherwise.
			if (isClickSelfPickup) {
				if (ListUtils.isEmpty(stroeDistributionList)) {
					Toast.makeText(LogisticsActivity.this, "对不起，暂时没有相关门店", Toast.LENGTH_SHORT).show();
				} else {
					storeName = null;
					// Rebuilt on each open so dialog index i is index i of the current list.
					storeName = new String[stroeDistributionList.size()];
					for (int i = 0; i < stroeDistributionList.size(); i++) {
						storeName[i] = stroeDistributionList.get(i).store_name;
					}
					showDialog();
				}
			} else {
				if (ListUtils.isEmpty(stroeSelfList)) {
					Toast.makeText(LogisticsActivity.this, "对不起，暂时没有相关门店", Toast.LENGTH_SHORT).show();
				} else {
					storeName = null;
					storeName = new String[stroeSelfList.size()];
					for (int i = 0; i < stroeSelfList.size(); i++) {
						storeName[i] = stroeSelfList.get(i).store_name;
					}
					showDialog();
				}
			}
			break;

		case R.id.btn_verify:
			// A store is required only when allow_offpay is exactly "1"; with other values
			// confirming proceeds even with no store.
			if (selectStore== null && "1".equals(allow_offpay)) {
				Toast.makeText(LogisticsActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
			} else {
				String isOnline;
				if (isClickOnline) {
					// Inverted flag: true means offline is selected.
					isOnline = "offline";
				} else {
					isOnline = "online";
				}
				String distribution;
				if (isClickSelfPickup) {
					distribution = "门店配送";
				} else {
					// Self pickup sends the visible label, which reads 第三方物流 when allow_offpay is
					// "0".
					distribution = tv_self_pickup.getText().toString();
				}
				Intent intent = new Intent();
				intent.putExtra("distribution", distribution);
				intent.putExtra("isOnline", isOnline);
				// putExtra accepts it, so StoreEntity is Serializable or Parcelable; a null store
				// goes out as null.
				intent.putExtra("selectStore", selectStore);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	// 门店选择框
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(storeName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				if (isClickSelfPickup) {
					// The index maps into the same list the names were built from, chosen by the
					// same flag.
					selectStore = stroeDistributionList.get(position);
				} else {
					selectStore = stroeSelfList.get(position);
				}
				setAddress();
			}
		});
		builder.show();
	}

	private void setAddress() {
		// With no store the fields show the prompt and an empty address.
		if (selectStore != null) {
			tv_address_name.setText(selectStore.store_name);
			tv_address.setText("地址:" + selectStore.store_address);
		} else {
			tv_address_name.setText("请选择门店");
			tv_address.setText("");
		}
	}
}

/*
 * Lists the user's saved addresses, fetching them again from the server on every resume, and lets
 * the user pick, edit, add or delete one. Picking a row returns that address as the result and
 * finishes. Edit and add open EditAddressActivity with type 2 or 1. A delete records the row's
 * address_id in deletingIds under its position, and the reply carries that position back so the id
 * can be looked up and dropped from the list. Leaving after deleting the address passed in as
 * "addressId" returns a new, empty AddressEntity.
 */
package com.galvoza.system.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.adapter.AddressAdapter;
import com.galvoza.system.api.AddressApi;
import com.galvoza.system.entity.AddressEntity;
import com.galvoza.system.entity.AddressList;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */
public class ManagerAddressActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener, AddressAdapter.onClickAddressListener {

	private ListView address_list;
	private List<AddressEntity> addresslist;
	private AddressAdapter addressAdapter;
	private TextView tv_order;
	private View rl_no_address;
	/**
	 * Set once the address named by addressId has been deleted; it makes leaving the screen return
	 * an empty address.
	 */
	private boolean isDel;
	/**
	 * Id of the address the caller passed in through the "addressId" extra; it may be null, and
	 * the delete check allows for that.
	 */
	private String addressId;
	/** The id of each address whose delete was sent, by the row position the reply carries. */
	private Map<Integer, String> deletingIds = new HashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_address);
	
		addressId = getIntent().getExtras().getString("addressId");
		initView();
		
		setData();
		initListener();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the list after returning from
		// EditAddressActivity.
		getAddressList();
	}

	private void initView(){
		initTopView();
		setLeftButton();
		setTitle("地址管理");
		setRightButton(false);
		
		tv_order = (TextView) findViewById(R.id.tv_order);
		address_list = (ListView) findViewById(R.id.address_list);
		rl_no_address = findViewById(R.id.rl_no_address);
		
	}

	private void setData(){
		// The adapter starts empty; addressHander gives it rows once the list request answers.
		addressAdapter = new AddressAdapter(this, null);
		address_list.setAdapter(addressAdapter);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		btn_top_goback.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		addressAdapter.setOnClickAddress(this);
		
		address_list.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onBackPressed() {
		// the back key leaves as the top bar's back button does
		onClick(btn_top_goback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_goback:
			// A result is set only when the caller's address was deleted; otherwise the screen
			// finishes without setting one.
			if(isDel){
				AddressEntity addressEntity = new AddressEntity();
				Intent intentBack = new Intent();
				intentBack.putExtra("address", addressEntity);
				setResult(Activity.RESULT_OK, intentBack);
			}
			finish();
			break;
		case R.id.tv_order:
			Intent intent = new Intent(this, EditAddressActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
		
	}

	/**
	 * 获取地址列表
	 */
	private void getAddressList(){
		// The reply comes back through httpResponse(json, action) tagged with API_GET_ADDRESS.
		httpPostRequest(AddressApi.getAddressUrl(), getRequestParams(),
				AddressApi.API_GET_ADDRESS);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		return params;
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case AddressApi.API_GET_ADDRESS:
			addressHander(json);
			break;
		}
	}
	
	@Override
	public void httpResponse(String json, int action,int position) {
		super.httpResponse(json, action,position);
		switch (action) {
		case AddressApi.API_GET_DELETE_ADDRESS:
			// The row is found by the id that was sent, since a reload or an earlier delete may have
			// moved it.
			String deletedId = deletingIds.remove(position);
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			if(addressId != null && addressId.equals(deletedId)){
				isDel = true;
			}
			// Stops at the first matching id. If no entry matches, for example after a reload
			// already dropped it, the list stays as it is.
			for (int i = 0; addresslist != null && i < addresslist.size(); i++) {
				if (addresslist.get(i).address_id.equals(deletedId)) {
					addresslist.remove(i);
					addressAdapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		}
	}
	private void addressHander(String json) {
		addresslist = JSON.parseObject(json, AddressList.class).list;
		// Only a non-empty list changes the screen: it hides rl_no_address, shows the list and
		// hands the rows to the adapter. An empty or missing list leaves everything as it was.
		if (!ListUtils.isEmpty(addresslist)) {
			rl_no_address.setVisibility(View.GONE);
			address_list.setVisibility(View.VISIBLE);
			addressAdapter.setData(addresslist);
			addressAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void editAddress(int position) {
		// Positions at or past the end of the current list are ignored.
		if (!ListUtils.isEmpty(addresslist) && addresslist.size()>position) {
			Intent intent = new Intent(this, EditAddressActivity.class);
			AddressEntity addressEntity = addresslist.get(position);
			intent.putExtra("type", 2);
			intent.putExtra("address", addressEntity);
			startActivity(intent);
		}
		
	}

	@Override
	public void deleteAddress(int position) {
		if (!ListUtils.isEmpty(addresslist) && addresslist.size()>position) {
			
			delAddress(position);
		}
	}
		
	/**
	 * 删除地址
	 */
	private void delAddress(int position){
		httpPostRequest(AddressApi.getDeleteAddressUrl(), getDeleteRequestParams(position),
				AddressApi.API_GET_DELETE_ADDRESS,position);
		
	}
	
	/**
	 * Runs while the request is being built, so the id is stored under its position before the
	 * request goes out.
	 */
	private RequestParams getDeleteRequestParams(int position) {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("address_id", addresslist.get(position).address_id);
		deletingIds.put(position, addresslist.get(position).address_id);
		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Returns the tapped address as RESULT_OK data under "address" and closes the screen.
		if (!ListUtils.isEmpty(addresslist) && addresslist.size()>position) {
			AddressEntity addressEntity = addresslist.get(position);
			Intent intent = new Intent();
			intent.putExtra("address", addressEntity);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}

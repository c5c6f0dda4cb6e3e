/*
 * Lists the user's invoices, fetching them again on every resume, and lets the user pick, add or
 * delete one. Picking a row returns it as the result under "invoice", and the add button opens
 * EditInvoiceActivity. A delete records the row's inv_id in deletingIds under its position. The
 * success callback for that position looks the id back up and removes the matching entry. Leaving
 * after deleting the invoice passed in as "invoiceId" returns a new, empty InvoiceEntity.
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
import com.galvoza.system.adapter.InvoiceAdapter;
import com.galvoza.system.api.InvoiceApi;
import com.galvoza.system.entity.InvoiceEntity;
import com.galvoza.system.entity.InvoiceList;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票管理
 */
public class ManagerInvoiceActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener, InvoiceAdapter.onClickInvoiceListener {

	private ListView invoice_list;
	private List<InvoiceEntity> invoicelist;
	private InvoiceAdapter invoiceAdapter;
	private TextView tv_invoice;
	/**
	 * Set once the invoice named by invoiceId has been deleted; it makes leaving the screen return
	 * an empty invoice.
	 */
	private boolean isDel;
	/**
	 * Id of the invoice the caller passed in through the "invoiceId" extra; it may be null, and
	 * the delete check allows for that.
	 */
	private String invoiceId;
	/** The id of each invoice whose delete was sent, by the row position the reply carries. */
	private Map<Integer, String> deletingIds = new HashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_invoice);
	
		invoiceId = getIntent().getExtras().getString("invoiceId");
		initView();
		
		setData();
		initListener();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the list after returning from EditInvoiceActivity.
		getInvoiceList();
	}

	private void initView(){
		initTopView();
		setLeftButton();
		setTitle("发票管理");
		setRightButton(false);
		
		tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		invoice_list = (ListView) findViewById(R.id.invoice_list);
		
	}

	private void setData(){
		// The adapter starts empty; invoiceHander fills it once the list request answers.
		invoiceAdapter = new InvoiceAdapter(this, null);
		invoice_list.setAdapter(invoiceAdapter);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		btn_top_goback.setOnClickListener(this);
		tv_invoice.setOnClickListener(this);
		invoiceAdapter.setOnClickInvoice(this);
		
		invoice_list.setOnItemClickListener(this);
		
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
			// A result is set only when the caller's invoice was deleted; otherwise the screen
			// finishes without setting one.
			if(isDel){
				InvoiceEntity invoiceEntity = new InvoiceEntity();
				Intent intentBack = new Intent();
				intentBack.putExtra("invoice", invoiceEntity);
				setResult(Activity.RESULT_OK, intentBack);
			}
			finish();
			break;
		case R.id.tv_invoice:
			Intent intent = new Intent(this, EditInvoiceActivity.class);
			startActivity(intent);
			break;
		}
		
	}

	/**
	 * 获取发票列表
	 */
	private void getInvoiceList(){
		httpPostRequest(InvoiceApi.getInvoiceUrl(), getRequestParams(),
				InvoiceApi.API_GET_INVOICE);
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
		case InvoiceApi.API_GET_INVOICE:
			invoiceHander(json);
			break;
		}
	}
	
	@Override
	public void httpOnSuccess(int action, int position) {
		super.httpOnSuccess(action, position);
		switch (action) {
		case InvoiceApi.API_GET_DELETE_INVOICE:
			// The row is found by the id that was sent, since a reload or an earlier delete may have
			// moved it.
			String deletedId = deletingIds.remove(position);
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			if(invoiceId != null && invoiceId.equals(deletedId)){
				isDel = true;
			}
			// Stops at the first matching inv_id. If none matches, the list stays as it is.
			for (int i = 0; invoicelist != null && i < invoicelist.size(); i++) {
				if (invoicelist.get(i).inv_id.equals(deletedId)) {
					invoicelist.remove(i);
					invoiceAdapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		}
	}
	
	private void invoiceHander(String json) {
		invoicelist = JSON.parseObject(json, InvoiceList.class).invoice_list;
		// An empty or missing list leaves the adapter's current rows in place.
		if (!ListUtils.isEmpty(invoicelist)) {
			invoiceAdapter.setData(invoicelist);
			invoiceAdapter.notifyDataSetChanged();
		}
		
	}
	

	@Override
	public void deleteInvoice(int position) {
		// Positions at or past the end of the current list are ignored.
		if (!ListUtils.isEmpty(invoicelist) && invoicelist.size()>position) {
			
			delInvoice(position);
		}
	}
		
	/**
	 * 删除发票
	 */
	private void delInvoice(int position){
		httpPostRequest(InvoiceApi.getDeleteInvoiceUrl(), getDeleteRequestParams(position),
				InvoiceApi.API_GET_DELETE_INVOICE,position);
		
	}
	
	/**
	 * Runs while the request is being built, so the id is stored under its position before the
	 * request is sent.
	 */
	private RequestParams getDeleteRequestParams(int position) {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("inv_id", invoicelist.get(position).inv_id);
		deletingIds.put(position, invoicelist.get(position).inv_id);
		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Returns the tapped invoice as RESULT_OK data under "invoice" and closes the screen.
		if (!ListUtils.isEmpty(invoicelist) && invoicelist.size()>position) {
			InvoiceEntity invoiceEntity = invoicelist.get(position);
			Intent intent = new Intent();
			intent.putExtra("invoice", invoiceEntity);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}

/*
 * Lets the user add an invoice by choosing the person or company type, typing a title for the
 * company type, and picking the invoice content from a list fetched from the server. onCreate
 * requests the content list and calls changeInvoiceBg once to set the initial person selection.
 * The isClickPerson flag then decides which option is highlighted, whether the title row shows,
 * what save validates and which inv_title_select value is sent. A successful add reply shows a
 * toast and closes the screen.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.InvoiceApi;
import com.galvoza.system.entity.InvoiceContentEntity;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

public class EditInvoiceActivity extends BaseActivity implements View.OnClickListener{

	private View rl_invoice_title, rl_invoice_content;
	private EditText edt_invoice;
	private TextView tv_person, tv_company, tv_invoice_name;
	private Button btn_save;
	/**
	 * Flipped by every changeInvoiceBg call. After the call in onCreate it is false, meaning
	 * person is highlighted and the title row is hidden. True means company is highlighted and the
	 * title row is visible.
	 */
	private boolean isClickPerson = true;
	
	private List<String> invoiceContentlist;
	private String[] invoiceContentName;
	
	private String selectinvoice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_invoice);
		initView();
		initListener();
		getInvoiceList();
		// Starting from true, this single call leaves the screen in the person state with the flag
		// false.
		changeInvoiceBg();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("新增发票");
		setRightButton(false);

		rl_invoice_title = findViewById(R.id.rl_invoice_title);
		rl_invoice_content = findViewById(R.id.rl_invoice_content);
		edt_invoice = (EditText) findViewById(R.id.edt_invoice);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_invoice_name = (TextView) findViewById(R.id.tv_invoice_name);
		btn_save = (Button) findViewById(R.id.btn_save);
	}
	
	public void initListener() {
		super.initListener();
		initSideBarListener();
		btn_save.setOnClickListener(this);
		tv_person.setOnClickListener(this);
		tv_company.setOnClickListener(this);
		rl_invoice_content.setOnClickListener(this);
	}
	
	private void changeInvoiceBg(){
		if(isClickPerson){
			tv_person.setBackgroundResource(R.drawable.bg_btn_pay_offline);
			tv_person.setTextColor(Color.parseColor("#cc6600"));
			tv_company.setBackgroundResource(R.drawable.bg_btn_pay);
			tv_company.setTextColor(Color.parseColor("#999999"));
			rl_invoice_title.setVisibility(View.GONE);
			isClickPerson = false;
		}else{
			tv_company.setBackgroundResource(R.drawable.bg_btn_pay_offline);
			tv_company.setTextColor(Color.parseColor("#cc6600"));
			tv_person.setBackgroundResource(R.drawable.bg_btn_pay);
			tv_person.setTextColor(Color.parseColor("#999999"));
			rl_invoice_title.setVisibility(View.VISIBLE);
			isClickPerson = true;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			String name = "";
			// A typed title is required only in the company state; in the person state name stays
			// "".
			if(isClickPerson){
				name = edt_invoice.getText().toString().trim();
				if(name == null || name.isEmpty()){
					Toast.makeText(this, "请先输入发票抬头", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// The content text is filled in either by the first server item or by the dialog, so
			// it is empty only when no content list has arrived.
			String invoiceName = tv_invoice_name.getText().toString().trim();
			if(invoiceName == null || invoiceName.isEmpty()){
				Toast.makeText(this, "请先选择发票内容", Toast.LENGTH_SHORT).show();
				return;
			}
			
			addInvoice(name,invoiceName);
			
			break;
		case R.id.tv_person:
			// Each tab acts only when it is not already the selected state; otherwise a second tap
			// would toggle back.
			if(isClickPerson){
				rl_invoice_title.setVisibility(View.GONE);
				changeInvoiceBg();
			}
			break;
		case R.id.tv_company:
			if(!isClickPerson){
				rl_invoice_title.setVisibility(View.VISIBLE);
				changeInvoiceBg();
			}
			break;
		case R.id.rl_invoice_content:
			if(ListUtils.isEmpty(invoiceContentlist)){
				Toast.makeText(this, "对不起，暂时没有发票内容", Toast.LENGTH_SHORT).show();
				return;
			}
			invoiceContentName = null;
			// The list is copied in order into the array the dialog needs, so a dialog index maps
			// to the same element of invoiceContentlist.
			invoiceContentName = new String[invoiceContentlist.size()];
			for (int i = 0; i < invoiceContentlist.size(); i++) {
				invoiceContentName[i] = invoiceContentlist.get(i);
			}
			showDialog();
			
			break;
		default:
			break;
		}
	}
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(invoiceContentName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				selectinvoice = invoiceContentlist.get(position);
				setInvoiceContent();
			}
		});
		builder.show();
	}
	
	private void addInvoice(String name , String invoiceName){
		httpPostRequest(InvoiceApi.getAddInvoiceUrl(), getRequestParams(name,invoiceName), InvoiceApi.API_GET_ADD_INVOICE);
	}
	
	private RequestParams getRequestParams(String name , String invoiceName) {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		// Flag true sends "company" together with the typed title; flag false sends "person" with
		// no title.
		if(isClickPerson){
			params.put("inv_title_select", "company");
			params.put("inv_title", name);
		}else{
			params.put("inv_title_select", "person");
		}
		params.put("inv_content", invoiceName);
		return params;
	}
	
	private void getInvoiceList(){
		httpPostRequest(InvoiceApi.getInvoiceContentListUrl(), getRequestParams(), InvoiceApi.API_GET_INVOICE_CONTENT_LIST);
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
		case InvoiceApi.API_GET_INVOICE_CONTENT_LIST:
			invoiceContentHander(json);
			break;
		case InvoiceApi.API_GET_ADD_INVOICE:
			// The add reply body is not parsed; any reply with this action code is treated as
			// success and the screen finishes.
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void invoiceContentHander(String json){
		invoiceContentlist = JSON.parseObject(json, InvoiceContentEntity.class).invoice_content_list;
		if (!ListUtils.isEmpty(invoiceContentlist)) {
			// The first content item is preselected, so save can pass its check without the user
			// opening the dialog.
			selectinvoice = invoiceContentlist.get(0);
			setInvoiceContent();
		}		
	}
	
	private void setInvoiceContent(){
		tv_invoice_name.setText(selectinvoice);
	}
	
}

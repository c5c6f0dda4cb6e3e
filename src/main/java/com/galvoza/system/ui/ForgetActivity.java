/*
 * Starts password recovery by sending the typed phone number to the forgot-password code endpoint,
 * then opens the verify-code screen with the reply. It reuses the registration layout with the
 * agreement checkbox and texts hidden. The phone is stored in a field because the reply handler
 * receives only JSON, and an incoming "where" value is forwarded only when it is "shopDetail".
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.CodeApi;
import com.galvoza.system.entity.CodeEntity;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

public class ForgetActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_protocol, tv_explain;
	private CheckBox check_agree;
	private EditText phone;
	private Button btn_code;
	
	private String phoneTemp;
	/**
	 * Caller-supplied origin; only the value "shopDetail" is passed on to the next screen.
	 */
	private String where;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		where = getIntent().getStringExtra("where");
		initView();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("找回密码");
		setRightButton(false);
		
		phone = (EditText) findViewById(R.id.phone);
		check_agree = (CheckBox) findViewById(R.id.check_agree);
		btn_code = (Button) findViewById(R.id.btn_code);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		
		// Only the phone field and the code button stay visible from the registration layout.
		check_agree.setVisibility(View.GONE);
		tv_protocol.setVisibility(View.GONE);
		tv_explain.setVisibility(View.GONE);
	}
	
	public void initListener() {
		super.initListener();
		initSideBarListener();
		btn_code.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			String phoneStr = phone.getText().toString().trim();
			// Only emptiness after trimming is checked; the number's format is left to the server.
			if(phoneStr!=null && phoneStr.length()>0){
				getVerifyCode(phoneStr);
			}else{
				Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void getVerifyCode(String phone){
		// Kept for codeHander, which builds the next screen's extras from it.
		phoneTemp = phone;
		httpPostRequest(CodeApi.getForgetPwdUrl(), getRequestParams(phone), CodeApi.API_GET_CODE);
	}
	
	private RequestParams getRequestParams(String phoneStr) {
		RequestParams params = new RequestParams();
		params.put("mobile", phoneStr);
		return params;
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case CodeApi.API_GET_CODE:
			codeHander(json);
			break;
		default:
			break;
		}
	}
	
	private void codeHander(String json){
		CodeEntity codeEntity = JSON.parseObject(json, CodeEntity.class);
		// The reply is not checked for success; the entity is given the phone as username and
		// passed on as is.
		codeEntity.username = phoneTemp;
		Intent intent = new Intent(this, GetVerifyCodeActivity.class);
		// Type "2" makes GetVerifyCodeActivity use the forgot-password endpoint for resends and
		// hide its explanation text.
		intent.putExtra("type", "2");
		intent.putExtra("phone", phoneTemp);
		intent.putExtra("code", codeEntity);
		if (where!=null && where.equals("shopDetail")) {
			intent.putExtra("where", where);
		}
		startActivity(intent);
	}

	
}

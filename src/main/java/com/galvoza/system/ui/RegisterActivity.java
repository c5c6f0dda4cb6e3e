/*
 * Takes a phone number and an application code, asks the server for a registration verification
 * code, and then opens GetVerifyCodeActivity with the reply. onClick checks that the agreement box
 * is ticked and the phone field is not blank before getVerifyCode posts the request. The reply
 * comes back through httpResponse to codeHander. The top bar's right button leads to the login
 * screen, and the agreement text opens ProtocolActivity.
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

/**
 * 用户注册类
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/** 手机 */
	private EditText phone;
	/** 申请码 */
	private EditText apply_code;
	/** 确认复选框 */
	private CheckBox check_agree;
	/** 获取验证码按钮 */
	private Button btn_code;
	/** 同意协议提示TextView*/
	private TextView tv_protocol;
	/**临时手机号码*/
	private String phoneTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		initView();
		initListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//初始化布局组件
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("注册");
		setRightButton("登录");
		phone = (EditText) findViewById(R.id.phone);
		apply_code = (EditText) findViewById(R.id.apply_code);
		check_agree = (CheckBox) findViewById(R.id.check_agree);
		btn_code = (Button) findViewById(R.id.btn_code);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
	}

	private void setData() {
		// The agreement box starts ticked, so a code request is allowed unless the user unticks
		// it.
		check_agree.setChecked(true);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		btn_code.setOnClickListener(this);
		// Clicks on the top right button are routed to onClick, where they open the login screen.
		btn_top_sidebar.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_protocol:
			// 协议
			Intent protocolIntent = new Intent(this, ProtocolActivity.class);
			startActivity(protocolIntent);
			break;
		case R.id.btn_code:
			// 获取验证码
			if (check_agree.isChecked()) {
				//检查手机号是否为空
				String phoneStr = phone.getText().toString().trim();
				String apply_codeStr = apply_code.getText().toString().trim();
				// trim() has already run, so input made only of spaces counts as empty. The
				// application code is not checked and may be sent as an empty string.
				if (phoneStr == null || phoneStr.length() <=0) {
					Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				getVerifyCode(phoneStr,apply_codeStr);
			} else {
				Toast.makeText(this, "请先勾选同意协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_top_sidebar:
			// 登录
			Intent intent = new Intent(this, LoginActivity.class);
			// REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new
			// one, and finish() then removes this screen from the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取申请验证码
	 * @param phone 手机号
	 * @param apply_code 申请码
	 */
	private void getVerifyCode(String phone, String apply_code) {
			// phoneTemp must be set before posting because codeHander reads it when the reply
			// arrives. A second tap before the reply replaces it with the newer number.
			phoneTemp = phone;
			httpPostRequest(CodeApi.getCodeUrl(), getRequestParams(phone,apply_code), CodeApi.API_GET_CODE);
	}

	/**
	 * 获取请求参数
	 * @param phoneStr 手机号码字符串
	 * @param apply_code 申请码
	 * @return 请求参数
	 */
	private RequestParams getRequestParams(String phoneStr,String apply_code) {
		RequestParams params = new RequestParams();
		params.put("mobile", phoneStr);
		params.put("apply_code", apply_code);
		return params;
	}

	/**
	 * 获取请求参数
	 * @param phoneStr 手机号码字符串
	 * @return 请求参数
	 */
	private RequestParams getRequestParams(String phoneStr) {
		RequestParams params = new RequestParams();
		params.put("mobile", phoneStr);
		return params;
	}

	@Override
	public void httpResponse(String json, int action) {
		// Only API_GET_CODE is handled here; any other action code does nothing in this class.
		super.httpResponse(json, action);
		switch (action) {
		case CodeApi.API_GET_CODE:
			// 获取验证码
			codeHander(json);
			break;
		default:
			break;
		}
	}

	

	/**
	 * 获取验证码结果
	 * @param json json串
	 */
	private void codeHander(String json) {
		// The parsed entity is given the phone as its username and passed whole as the "code"
		// extra. It is sent along with type "1" and the phone number.
		CodeEntity codeEntity = JSON.parseObject(json, CodeEntity.class);
		codeEntity.username = phoneTemp;
		Intent intent = new Intent(this, GetVerifyCodeActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("phone", phoneTemp);
		intent.putExtra("code", codeEntity);
		startActivity(intent);
	}
}

/*
 * Collects a username and password and posts them with action 1. On the response it saves the
 * returned key and username as the logged-in configuration, then finishes back to the screen that
 * opened it. The top-right button opens registration and the forget link opens password recovery.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.LoginApi;
import com.galvoza.system.entity.UserEntity;
import com.galvoza.system.util.ConfigUtil;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

/**
 * 用户登录类：登录成功后返回发起登录的页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_name, pwd;
	private Button btn_login;
	/** 忘记密码 */
	private TextView forget_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initListener();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("登录");
		setRightButton("注册");
		edt_name = (EditText) findViewById(R.id.edt_name);
		pwd = (EditText) findViewById(R.id.pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		// The shared top bar's right button, labelled in initView, serves here as the register
		// button.
		btn_top_sidebar.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String name = edt_name.getText().toString().trim();
			String password = pwd.getText().toString().trim();
			// Both fields are trimmed, so surrounding spaces never reach the server. A blank field
			// stops with a toast before any request is made.
			if (name.length() <= 0) {
				Toast.makeText(this, "请先输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.length() <= 0) {
				Toast.makeText(this, "请先输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			httpPostRequest(LoginApi.getLoginUrl(), getRequestParams(name, password), 1);
			break;
		case R.id.btn_top_sidebar:
			// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.forget_pwd:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The form carries only the username and password; no session key is sent at this point.
	 */
	private RequestParams getRequestParams(String name, String password) {
		RequestParams params = new RequestParams();
		params.put("username", name);
		params.put("password", password);
		return params;
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Only action 1, the login request, is handled; other codes are ignored.
		switch (action) {
		case 1:
			loginHander(json);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录成功：保存key、用户名和登录状态
	 */
	private void loginHander(String json) {
		// Copies the key and username into the shared configEntity and persists it through
		// ConfigUtil, so later screens see isLogin as true. finish returns to the caller without a
		// result.
		UserEntity userEntity = JSON.parseObject(json, UserEntity.class);
		configEntity.key = userEntity.key;
		configEntity.username = userEntity.username;
		configEntity.isLogin = true;
		ConfigUtil.saveConfig(this, configEntity);
		finish();
	}
}

/*
 * Final step of registration or password reset: sets a password for the phone number and
 * verification code carried in the "codeEntity" extra. With type "2" it posts to the
 * modify-password endpoint and, on success, returns to LoginActivity. Any other type posts a
 * registration, and the response is saved as the logged-in configuration before jumping to
 * MainActivity. A checkbox toggles whether the password is visible.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.CodeApi;
import com.galvoza.system.api.RegisterApi;
import com.galvoza.system.entity.CodeEntity;
import com.galvoza.system.entity.UserEntity;
import com.galvoza.system.util.ConfigUtil;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

/**
 * 设置密码：type "1" 注册并登录，type "2" 找回密码后修改密码
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText edt_pwd;
	/** 显示密码 */
	private CheckBox check_show_pwd;
	private Button btn_complete;

	/**
	 * Compared with "2".equals, so a null type falls to the registration branch instead of
	 * throwing.
	 */
	private String type;
	/** username为手机号 */
	private CodeEntity codeEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		type = getIntent().getExtras().getString("type");
		// Both extras must be present; codeEntity supplies the username and veriCode sent in the
		// request.
		codeEntity = (CodeEntity) getIntent().getExtras().getSerializable("codeEntity");
		initView();
		initListener();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("2".equals(type) ? "重置密码" : "设置密码");
		setRightButton(false);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		check_show_pwd = (CheckBox) findViewById(R.id.check_show_pwd);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		check_show_pwd.setOnCheckedChangeListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			edt_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			edt_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Changing the transformation resets the cursor, so it is moved back to the end of the
		// text.
		edt_pwd.setSelection(edt_pwd.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			String password = edt_pwd.getText().toString().trim();
			if (password.length() <= 0) {
				Toast.makeText(this, "请先输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			// codeEntity's username is sent as the mobile field, and the same three fields serve
			// both endpoints.
			params.put("mobile", codeEntity.username);
			params.put("password", password);
			params.put("veriCode", codeEntity.veriCode);
			if ("2".equals(type)) {
				httpPostRequest(CodeApi.getModifyPwdUrl(), params, CodeApi.API_MODIFY_PWD);
			} else {
				httpPostRequest(RegisterApi.getRegisterUrl(), params, RegisterApi.API_REGISTER);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Only the registration response carries data used here; a completed password change is
		// handled in httpOnSuccess.
		switch (action) {
		case RegisterApi.API_REGISTER:
			registerHander(json);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册成功即登录，回到首页
	 */
	private void registerHander(String json) {
		// Stores the key and username in configEntity and persists it, so the user is logged in
		// right after registering.
		UserEntity userEntity = JSON.parseObject(json, UserEntity.class);
		configEntity.key = userEntity.key;
		configEntity.username = userEntity.username;
		configEntity.isLogin = true;
		ConfigUtil.saveConfig(this, configEntity);
		Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the screens
		// stacked above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case CodeApi.API_MODIFY_PWD:
			// 修改密码成功，重新登录
			Toast.makeText(this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			// The same flags for LoginActivity reuse an existing instance and clear the screens
			// above it, so the user signs in with the new password.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}

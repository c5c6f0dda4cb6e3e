/*
 * Collects the verification code for a phone number and passes it on to the set-password screen.
 * The phone, flow type and code entity come from the launching screen. A resend button stays
 * disabled during a 60-second countdown driven by delayed MSG_REGET messages handled in
 * processMessage. A resend picks its endpoint by type and replaces the stored code entity with the
 * reply. Next copies the typed code into that entity before handing it to SetPasswordActivity.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.CodeApi;
import com.galvoza.system.entity.CodeEntity;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

public class GetVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_phone, tv_explain;
	private EditText phone;
	private Button btn_get_code, btn_next;

	private CodeEntity codeEntity;
	private String phoneStr;
	private String type;

	/**
	 * Length of the countdown in one-second ticks; MSG_REGET is the message code for each tick.
	 */
	private final int DELAY = 60;
	private final int MSG_REGET = 100;
	private int count = DELAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_verify_code);
		type = getIntent().getExtras().getString("type");
		phoneStr = getIntent().getExtras().getString("phone");
		// Reads the extras without a null check, so this screen needs the phone, type and code
		// extras from the caller.
		codeEntity = (CodeEntity) getIntent().getExtras().getSerializable("code");
		initView();
		initListener();
		// The countdown starts at once because the previous screen has just requested a code; the
		// button was already disabled in initView.
		regetDelay();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("提交验证码");
		setRightButton(false);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		phone = (EditText) findViewById(R.id.phone);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_get_code.setEnabled(false);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_phone.setText(phoneStr);
		if ("2".equals(type)) {
			tv_explain.setVisibility(View.GONE);
		}
	}

	public void initListener() {
		super.initListener();
		initSideBarListener();
		btn_next.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
	}

	private void getCode() {
		// The countdown restarts before the request, so the button is disabled while the resend is
		// in flight.
		regetDelay();
		if ("2".equals(type)) {
			httpPostRequest(CodeApi.getForgetPwdUrl(), getRequestParams(), CodeApi.API_GET_CODE);
		} else {
			httpPostRequest(CodeApi.getCodeUrl(), getRequestParams(), CodeApi.API_GET_CODE);
		}
	}

	private RequestParams getRequestParams() {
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

	private void codeHander(String json) {
		// A resend replaces the whole entity; the typed code is added only when Next is pressed.
		codeEntity = JSON.parseObject(json, CodeEntity.class);
	}

	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard first, whichever button was pressed.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_next:
			String codeStr = phone.getText().toString().trim();
			if (codeStr != null && codeStr.length() > 0) {
				// the server checks the typed code with the new password
				codeEntity.veriCode = codeStr;
				setPassword();
			} else {
				Toast.makeText(this, "请先输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void setPassword() {
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("codeEntity", codeEntity);
		startActivity(intent);

	}

	private void regetDelay() {
		btn_get_code.setEnabled(false);
		mHandler.sendEmptyMessageDelayed(MSG_REGET, 1000);
		// Shows the full count at once, before the first tick arrives one second later.
		btn_get_code.setText("重新获取验证码(" + count + ")");
	}

	private void reset() {
		count = DELAY;
		btn_get_code.setEnabled(true);
		btn_get_code.setText("获取验证码");
		// Clearing pending ticks prevents a leftover message from decrementing the restored count.
		mHandler.removeMessages(MSG_REGET);
	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case MSG_REGET:
			// Trace: count 60 shows "(60)", and each tick lowers it, so 59 down to 1 are shown one
			// second apart. The tick that reaches 0 calls reset instead of scheduling another,
			// about 60 seconds after the start.
			if (count > 0) {
				count--;
			}
			if (count > 0) {
				btn_get_code.setText("重新获取验证码(" + count + ")");
				mHandler.sendEmptyMessageDelayed(MSG_REGET, 1000);
			} else {
				reset();
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Splash screen: onCreate shows the layout and posts message 0 with a 1.5 s delay. processMessage
 * then opens the guide screen if the saved config marks a first launch, or the main screen
 * otherwise. It passes on the key and uMessage extras and finishes.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galvoza.system.util.ConfigUtil;
import com.privotix.youzhai.R;

/**
 * 启动页: 停留1.5秒后, 首次启动进引导页, 否则进主页; 推送带来的key和uMessage原样传下去
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mHandler.sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	protected void onDestroy() {
		// left before the 1.5 s are up: the next screen is not opened
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void processMessage(Message msg) {
		Intent intent;
		if (ConfigUtil.loadConfig(this).isFirst) {
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Only extras present as strings are copied, so a missing one stays absent on the next
			// screen.
			if (extras.getString("key") != null) {
				intent.putExtra("key", extras.getString("key"));
			}
			if (extras.getString("uMessage") != null) {
				intent.putExtra("uMessage", extras.getString("uMessage"));
			}
		}
		startActivity(intent);
		finish();
	}
}

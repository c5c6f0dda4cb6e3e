/*
 * Shows the user service agreement screen, whose content comes from its layout: initView sets the
 * top bar's back button and title and hides the right button, and setData does nothing.
 */
package com.galvoza.system.ui;

import android.os.Bundle;

import com.privotix.youzhai.R;

/**
 * 用户注册协议类
 */
public class ProtocolActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_protocol);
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
		setTitle("用户服务协议");
		setRightButton(false);
	}

	private void setData() {
		
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
	}

}

/*
 * Shows three fixed tip texts about posting comments, taken from string resources, under the
 * standard title bar and side-bar listeners.
 */
package com.galvoza.system.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.privotix.youzhai.R;

public class CommentTipsActivity extends BaseActivity{

	private TextView tips1, tips2, tips3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_tips);
		initView();
		setData();
		initListener();
	}
	
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("评论晒单说明");
		setRightButton(false);
		tips1 = (TextView) findViewById(R.id.tips1);
		tips2 = (TextView) findViewById(R.id.tips2);
		tips3 = (TextView) findViewById(R.id.tips3);
	}
	
	public void initListener() {
		super.initListener();
		initSideBarListener();
	}
	
	/**
	 * The texts come from resources only; nothing here is loaded from the network.
	 */
	private void setData(){
		tips1.setText(R.string.comment_tip1);
		tips2.setText(R.string.comment_tip2);
		tips3.setText(R.string.comment_tip3);
	}

}

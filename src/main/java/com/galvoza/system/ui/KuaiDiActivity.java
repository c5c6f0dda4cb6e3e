/*
 * Opens a parcel-tracking mobile site in a WebView with JavaScript enabled; a loading dialog shown
 * in onCreate is dismissed once a page finishes, and links open inside the same WebView rather
 * than a browser.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privotix.youzhai.R;

/**
 * 物流查询界面
 */
public class KuaiDiActivity extends BaseActivity {

	private WebView kuaidi_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaidi);
		showLoadingDialog();
		initView();
		initListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("物流查询");
		setRightButton(false);
		kuaidi_web = (WebView) findViewById(R.id.kuaidi_web);

		// Below API level 16 the background is fully transparent; otherwise black at alpha 1 of
		// 255.
		if (Build.VERSION.SDK_INT < 16) {
			kuaidi_web.setBackgroundColor(0x00000000);
		} else {
			kuaidi_web.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setData() {
		kuaidi_web.getSettings().setJavaScriptEnabled(true);
		kuaidi_web.loadUrl("http://m.kuaidi100.com/");
		kuaidi_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				// True tells the WebView the URL was handled here.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for each page that finishes, including pages reached through links.
				disMissDialog();
				super.onPageFinished(view, url);
			}

		});
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
	}

}

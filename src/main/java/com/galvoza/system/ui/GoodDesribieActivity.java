/*
 * Shows a product's details by loading a server page for the id in the intent's comm_id extra into
 * a WebView with JavaScript on; the loading dialog opened in onCreate stays up until the
 * WebViewClient reports a finished page, and tapped links load in the same WebView.
 */
package com.galvoza.system.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privotix.youzhai.R;

/**
 * 商品信息webView界面
 */
public class GoodDesribieActivity extends BaseActivity {
	private WebView desWeb;
	private String comm_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_describe);
		comm_id = getIntent().getStringExtra("comm_id");
		// Shown before the load starts; only onPageFinished below dismisses it.
		showLoadingDialog();
		intiView();
		initListener();
		setData();
	}

	private void intiView() {
		initTopView();
		setLeftButton();
		setTitle("商品信息");
		setRightButton(false);
		desWeb = (WebView) findViewById(R.id.describe_web);

		// Below API level 16 the background is fully transparent; from 16 on it is black with
		// alpha 1 of 255, nearly invisible.
		if (Build.VERSION.SDK_INT < 16) {
			desWeb.setBackgroundColor(0x00000000);
		} else {
			desWeb.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
	}

	private void setData() {
		desWeb.getSettings().setJavaScriptEnabled(true);
		desWeb.loadUrl("http://www.shop.example//service/AppEntpInfo.do?method=viewDetails&comm_id=" + comm_id);
		desWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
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

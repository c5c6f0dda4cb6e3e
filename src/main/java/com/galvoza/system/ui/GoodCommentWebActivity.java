/*
 * Shows the comment list for one product in a WebView, loading a server page built from the
 * comm_id extra. A loading dialog is shown in onCreate and dismissed whenever a page finishes
 * loading. Links the page follows are loaded inside the same WebView.
 */
package com.galvoza.system.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privotix.youzhai.R;

public class GoodCommentWebActivity extends BaseActivity {
	private WebView commentWeb;
	private String comm_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_webcomment);
		comm_id = getIntent().getStringExtra("comm_id");
		showLoadingDialog();
		intiView();
		initListener();
		setData();
	}

	private void intiView() {
		initTopView();
		setLeftButton();
		setTitle("商品评论");
		setRightButton(false);
		commentWeb = (WebView) findViewById(R.id.comment_web);
		// Below API 16 the background is set to 0, otherwise to black with alpha 1.
		if (Build.VERSION.SDK_INT < 16) {
			commentWeb.setBackgroundColor(0);
		} else {
			commentWeb.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
	}

	private void setData() {
		commentWeb.getSettings().setJavaScriptEnabled(true);
		// comm_id is URI-encoded so characters such as & or spaces cannot split or break the query
		// string.
		commentWeb.loadUrl("http://www.mall.example//service/AppEntpInfo.do?method=getCommentList&comm_id=" + Uri.encode(comm_id));
		commentWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for each finished page, including followed links, so the dialog from
				// onCreate is closed after the first load.
				disMissDialog();
				super.onPageFinished(view, url);
			}

		});
	}

	public void initListener() {
		super.initListener();
		initSideBarListener();
	}
}

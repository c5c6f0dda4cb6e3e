/*
 * Shows the logged-in user's cart as a web page and keeps link navigation inside the same WebView.
 * On each resume it re-reads the saved config and loads the cart page with the user's key, but
 * only when logged in and the fragment is visible. The WebView client shows the activity's back
 * button on every page except the cart start page, and shows a loading dialog for each page load.
 * One index path is not loaded; instead, control returns to the activity's first tab. The top back
 * button and the hardware Back key both step back through web history, but never back past the
 * start page.
 */
package com.galvoza.system.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.util.ConfigUtil;
import com.privotix.youzhai.R;

public class CartFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

	private View mView;
	private WebView cart_web;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and then kept, so a recreated view reuses the same WebView and
		// its history. initView and initListener still run on every call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.cart_page, container, false);
		}
		initView();
		initListener();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reading the config on each resume picks up a login made on another screen. While
		// logged out or hidden, the WebView is left as it was.
		configEntity = ConfigUtil.loadConfig(getActivity());
		if (configEntity.isLogin) {
			if (!isHidden()) {
				setData();
			}
		}
	}

	private void initView() {
		cart_web = (WebView) mView.findViewById(R.id.cart_web);
		// Below Jelly Bean the background is fully transparent. From Jelly Bean on, black with an
		// alpha of 1 out of 255 is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			cart_web.setBackgroundColor(Color.TRANSPARENT);
		} else {
			cart_web.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
	}

	private void initListener() {
		// The top back button belongs to the host activity, which is cast to MainActivity. This
		// fragment takes over its click handling.
		if (getActivity() != null) {
			((MainActivity) getActivity()).btn_top_goback.setOnClickListener(this);
		}
		
		cart_web.setOnKeyListener(this);
	}

	/**
	 * Each call enables JavaScript, loads the cart page for the current key, and installs a new
	 * WebViewClient.
	 */
	private void setData() {
		cart_web.getSettings().setJavaScriptEnabled(true);
		cart_web.loadUrl("https://www.store.example//service/AppMyCartInfo.do?key=" + configEntity.key);
		cart_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL ending in the index path is not loaded here. Instead the activity switches
				// to tab 0 and resets its state to 0. Any other URL is loaded in this WebView, and
				// returning true marks the load as handled.
				if (url != null && url.endsWith("/sd_ly/m/index.shtml")) {
					if (getActivity() != null) {
						((MainActivity) getActivity()).setTabSelection(0);
						((MainActivity) getActivity()).state = 0;
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// the back button is hidden on the cart start page
				if (("https://www.store.example//service/AppMyCartInfo.do?key=" + configEntity.key).equals(url)) {
					setBackShow(false);
				} else {
					setBackShow(true);
				}

				// The dialog opened here on each page start is closed in onPageFinished.
				showLoadingDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				disMissDialog();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_goback:
			 // Going back is skipped when there is no history and also when the cart start page is
			 // showing.
			 if (cart_web.canGoBack()) {
				 if (!("https://www.store.example//service/AppMyCartInfo.do?key=" + configEntity.key).equals(cart_web.getUrl())) {
					 cart_web.goBack();
				}
             }
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows or hides the activity's left back button. It does nothing once the fragment is
	 * detached.
	 */
	private void setBackShow(boolean isShow) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).setLeftBackButton(isShow);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Back is handled. Returning true consumes the key after going back.
		// Returning false, when there is no history or the start page is showing, lets the
		// activity handle Back.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& cart_web.canGoBack()) {
			if (!("https://www.store.example//service/AppMyCartInfo.do?key=" + configEntity.key).equals(cart_web.getUrl())) {
				cart_web.goBack();
				 return true;
			}
       }
		return false;
	}

}

/*
 * Shared base for the app's screens. onCreate records the screen in AppManager (except
 * MainActivity, which finish() likewise skips), loads the config and starts push. initTopView
 * needs a content view such as the one setMainView sets, and initListener must run before the
 * setLeftButton, setRightButton and initSideBarListener helpers, because they attach
 * topBarClickListener, which is null until then. Requests sent by httpGetRequest or
 * httpPostRequest are routed by the shape of the reply's "datas" field to overridable hooks such
 * as httpResponse, httpOnSuccess and httpErrorData, and failures go to httpError. Loading overlays
 * are posted through mHandler, and a single blocking dialog is tracked in dialog.
 */
package com.galvoza.system.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galvoza.system.entity.ConfigEntity;
import com.galvoza.system.entity.Errors;
import com.galvoza.system.entity.UIApplication;
import com.galvoza.system.listener.TopBarClickListener;
import com.galvoza.system.util.AppManager;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.util.HttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class BaseActivity extends FragmentActivity {

	public static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * This is the one loading dialog: showLoadingDialog replaces it only when it is not showing,
	 * and onDestroy dismisses it.
	 */
	private Dialog dialog;

	/**
	 * Messages reach processMessage through a handler that holds this activity weakly; showLoading
	 * and hiddenLoading also post through it, so callers need not be on the UI thread.
	 */
	public Handler mHandler = new MyHandler(this);
	
	public UIApplication application;

	public AppManager appManager;

	public ConfigEntity configEntity;

	/**
	 * Filled by initTopView; it stays null on layouts without the overlay, and the loading helpers
	 * then do nothing.
	 */
	public View emptyView;

	protected TextView tipTextView;

	public View loadView;

	private Animation mRotateAnimation;

	public View btn_top_goback, btn_top_sidebar;

	private ImageView img_top_goback, img_top_set, img_top_right, top_main_title;

	protected TextView tv_top_right, top_title;

	protected TextView tv_top_right_title;

	// 顶部标题输入框
	public EditText top_title_search;

	/**
	 * Holds the last "hasmore" value seen; replies without it leave the earlier value in place.
	 */
	public boolean hasmoreTemp;

	/**
	 * Null until initListener runs; the button helpers attach whatever it holds at the time.
	 */
	private TopBarClickListener topBarClickListener;

	/**
	 * Hook for messages delivered to mHandler; it does nothing unless overridden.
	 */
	protected void processMessage(Message msg) {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature requests must come before setContentView, so this sits in onCreate ahead
		// of any layout being set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = (UIApplication) getApplication();
		appManager = AppManager.getInstance();
		// MainActivity is left off the stack here and finish() skips popping it, so pushes and
		// pops stay paired.
		if (!(this instanceof MainActivity)) {
			appManager.PushActivity(this);
		}
		configEntity = ConfigUtil.loadConfig(getApplicationContext());
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void setMainView() {
		this.setContentView(R.layout.top_bar);
	}

	/**
	 * Looks up the top bar and overlay views in the current content view, so a layout must be set
	 * first; views a layout lacks come back null.
	 */
	public void initTopView() {
		btn_top_goback = (RelativeLayout) findViewById(R.id.btn_top_goback);
		img_top_goback = (ImageView) findViewById(R.id.img_top_goback);
		img_top_set = (ImageView) findViewById(R.id.img_top_set);
		top_main_title = (ImageView) findViewById(R.id.top_main_title);
		img_top_right = (ImageView) findViewById(R.id.img_top_right);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right_title = (TextView) findViewById(R.id.tv_top_right_title);
		btn_top_sidebar = (RelativeLayout) findViewById(R.id.btn_top_sidebar);
		top_title = (TextView) findViewById(R.id.top_title);
		// 顶部标题输入框
		top_title_search = (EditText) findViewById(R.id.top_title_search);
		emptyView = findViewById(R.id.empty_view);
		tipTextView = (TextView) findViewById(R.id.tip_text);
		loadView = findViewById(R.id.loading_img);

		// Only layouts with the empty and tip views get the loading layout positioned and the
		// spinner set up; on a 1920 px tall screen, for example, the top margin becomes 480 px.
		if (emptyView != null && tipTextView != null) {
			View view = this.findViewById(R.id.loading_layout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			if (params != null) {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int height = displayMetrics.heightPixels;

				// 距离屏幕上方的百分比，这里是.25
				params.topMargin = (int) (height * .25);

				view.setLayoutParams(params);
			}
			// This is the same Animation object as the static field, so the interpolator, the 1.5
			// s duration and the endless restart set here apply to every user of that object.
			mRotateAnimation = AsynImageUtil.mRotateAnimation;
			mRotateAnimation.setInterpolator(AsynImageUtil.ANIMATION_INTERPOLATOR);
			mRotateAnimation.setDuration(1500);
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setRepeatMode(Animation.RESTART);
		}
	}

	public void initListener() {
		topBarClickListener = new TopBarClickListener(this);
	}

	/**
	 * 右边按钮是否进行显示隐藏
	 * 
	 * @param flag
	 */
	public void setRightButton(boolean flag) {
		// Showing the button also attaches the top bar listener, so a click starts the code scan;
		// hiding it only changes visibility.
		if (flag) {
			btn_top_sidebar.setVisibility(View.VISIBLE);
			btn_top_sidebar.setOnClickListener(topBarClickListener);
			tv_top_right.setVisibility(View.VISIBLE);
			tv_top_right_title.setVisibility(View.GONE);
		} else {
			btn_top_sidebar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧按钮的图标
	 * 
	 * @param resId
	 */
	public void setRightButton(int resId) {
		// Swaps the text for an image; the button's own visibility is left as it was.
		tv_top_right.setVisibility(View.GONE);
		img_top_right.setVisibility(View.VISIBLE);
		img_top_right.setBackgroundResource(resId);
	}

	/**
	 * 设置右侧按钮的值
	 */
	public void setRightButton(String value) {
		// Shows the button with a text title in place of the default text; no listener is attached
		// here.
		btn_top_sidebar.setVisibility(View.VISIBLE);
		tv_top_right.setVisibility(View.GONE);
		tv_top_right_title.setVisibility(View.VISIBLE);
		tv_top_right_title.setText(value);
	}

	/**
	 * 设置左边按钮--显示返回按钮
	 */
	public void setLeftButton() {
		// Tag 1 makes TopBarClickListener finish the screen, but this method attaches no listener,
		// so initSideBarListener or another setter has to do that.
		btn_top_goback.setVisibility(View.VISIBLE);
		btn_top_goback.setTag(1);
		top_main_title.setVisibility(View.GONE);
		// Anchors the search box to the right of the back button with a 10 px gap so the two do
		// not overlap.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_search.getLayoutParams();
		params.addRule(RelativeLayout.RIGHT_OF, R.id.btn_top_goback);
		params.leftMargin = 10;
		top_title_search.setLayoutParams(params);
	}

	/**
	 * 设置左边按钮--显示图片
	 * 
	 * @param resId
	 * @param tag
	 */
	public void setLeftButton(int resId, int tag) {
		btn_top_goback.setVisibility(View.VISIBLE);
		btn_top_goback.setOnClickListener(topBarClickListener);
		// The tag picks the click action in TopBarClickListener: 1 closes the screen and 2 opens
		// settings.
		btn_top_goback.setTag(tag);
		top_main_title.setVisibility(View.GONE);
		img_top_goback.setVisibility(View.GONE);
		img_top_set.setVisibility(View.VISIBLE);
		img_top_set.setBackgroundResource(resId);
	}

	/**
	 * 设置左边后退按钮
	 * @param flag
	 */
	public void setLeftBackButton(boolean flag) {
		if (flag) {
			btn_top_goback.setVisibility(View.VISIBLE);
			img_top_goback.setVisibility(View.VISIBLE);
			img_top_set.setVisibility(View.GONE);
		} else {
			btn_top_goback.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置左边按钮--返回按钮隐藏
	 */
	public void setLeftButtonDismiss(boolean flag) {
		if (flag) {
			top_main_title.setVisibility(View.VISIBLE);
		} else {
			top_main_title.setVisibility(View.GONE);
		}
		// The back button is hidden in both cases; the flag only chooses whether the main title
		// image shows in its place.
		btn_top_goback.setVisibility(View.GONE);
	}

	/**
	 * 设置顶部栏按钮和搜索框的点击监听
	 */
	public void initSideBarListener() {
		// Attaches the one listener to all three views; TopBarClickListener tells them apart by
		// view id.
		btn_top_sidebar.setOnClickListener(topBarClickListener);
		btn_top_goback.setOnClickListener(topBarClickListener);
		top_title_search.setOnClickListener(topBarClickListener);
	}

	@Override
	protected void onPause() {
		// The hide is queued on the handler, so the overlay disappears after this call returns.
		hiddenLoading();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissing first keeps the dialog from staying attached to a destroyed window.
		disMissDialog();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Pops only what onCreate pushed.
		if (!(this instanceof MainActivity)) {
			appManager.PopActivity();
		}
		super.finish();
	}

	protected void setTitle(String title) {
		// An empty title shows the search box instead of a title; null is not equal to "" here and
		// takes the title branch.
		if ("".equals(title)) {
			top_title_search.setVisibility(View.VISIBLE);
			top_title.setVisibility(View.GONE);
		} else {
			top_title_search.setVisibility(View.GONE);
			top_title.setVisibility(View.VISIBLE);
			top_title.setText(title);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1000 is the request code of the scan that TopBarClickListener starts.
			case 1000:
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (result.contains("goods_id=")) {
					// Takes everything after the 9-character "goods_id=" marker, so
					// "x?goods_id=42" yields "42"; any text after the id stays attached.
					String goodId = result.substring(result.indexOf("goods_id=") + 9);
					Intent intent = new Intent(this, ShopDetailActivity.class);
					intent.putExtra("goods_id", goodId);
					startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * android use http
	 * 
	 * @param url
	 * @param action
	 */
	public void httpGetRequest(String url, final int action) {
		Log.e(TAG, "url ===> " + url);

		// No parameters are sent. A success passes the body text to the two-argument handler, and
		// a failure closes the dialog and hands the status to httpError, where status 0 goes to
		// netError.
		HttpClient.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				httpResponseHandler(content, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				disMissDialog();
				httpError(statusCode, error);
			}
		});
	}

	/**
	 * Android user http
	 * 
	 * @param url
	 * @param params
	 * @param action
	 */
	public void httpPostRequest(String url, RequestParams params, final int action) {
		Log.e(TAG, "url ===> " + url);

		// Same flow as the GET version, but with the given form parameters.
		HttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				httpResponseHandler(content, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				disMissDialog();
				httpError(statusCode, error);
			}
		});
	}

	/**
	 * Android user http(支持回调)
	 * 
	 * @param url
	 * @param params
	 * @param action
	 * @param position
	 */
	public void httpPostRequest(String url, RequestParams params, final int action, final int position) {
		Log.e(TAG, "url ===> " + url);

		// Carries position through to the three-argument handler so hooks can tell which item the
		// reply belongs to.
		HttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				httpResponseHandler(content, action, position);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				disMissDialog();
				httpError(statusCode, error);
			}
		});
	}

	/**
	 * 网络数据请求成功时调用 (处理bodyJSON数据)
	 * 
	 * @param json
	 *            请求返回的json数据
	 * @param action
	 *            请求的动作
	 */
	private void httpResponseHandler(String json, int action) {
		Log.e(TAG, json);
		// The dialog closes before parsing, so it closes on every reply, including ones that fail
		// to parse.
		disMissDialog();
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject != null) {
				// Only a top-level boolean "hasmore" updates it.
				if (jsonObject.get("hasmore") instanceof Boolean) {
					hasmoreTemp = (Boolean) jsonObject.get("hasmore");
				}
				Object object = jsonObject.get("datas");
				// A string "datas" counts as success only when it is exactly "1"; any other string
				// is dropped without calling a hook.
				if (object instanceof String) {
					if ("1".equals(object)) {
						httpOnSuccess(action);
					}
				} else if (object instanceof JSONObject) {
					JSONObject jsonData = (JSONObject) object;
					String jsonString = jsonData.toJSONString();
					// This tests the serialized text, so "flag" appearing anywhere, even in a
					// nested key or a value, enters this branch; without a top-level flag key the
					// data still goes to httpResponse.
					if (jsonString.contains("flag")) {
						if (jsonData.get("flag") != null) {
							if ("0".equals(jsonData.get("flag").toString())) {
								httpOnSuccess(action);
							} else {
								// Here the whole reply is mapped onto Errors, while the "error"
								// branch below maps only the datas object.
								Errors error = (new Gson()).fromJson(json, Errors.class);
								Toast.makeText(this, error.msg, Toast.LENGTH_SHORT).show();
								httpErrorData(action);
							}
						} else {
							httpResponse(jsonString, action);
						}
					} else if (jsonData.get("error") != null) {
						// An "error" entry shows its message but, unlike the three-argument
						// handler, calls no hook.
						Errors error = (new Gson()).fromJson(jsonString, Errors.class);
						Toast.makeText(this, error.error, Toast.LENGTH_SHORT).show();
					} else {
						httpResponse(jsonString, action);
					}
				} else if (object instanceof JSONArray) {// 返回数据是数组
					// An array is passed on as its JSON text.
					JSONArray jsonArray = (JSONArray) object;
					String jsonString = jsonArray.toJSONString();
					httpResponse(jsonString, action);
				} else if (object == null) {
					// With no "datas" key the whole reply goes to httpResponse; datas of other
					// types, such as numbers, reach no hook.
					httpResponse(json, action);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures are reported as code 200, which falls to httpError's default branch
			// and shows the exception message.
			httpError(200, e);
		}
	}

	/**
	 * Unlike the two-argument version, this one updates no hasmore. A successful flag calls
	 * httpOnSuccess without the position, and only replies containing "return_value" reach the
	 * positional httpResponse.
	 */
	private void httpResponseHandler(String json, int action, int position) {
		Log.e(TAG, json);
		disMissDialog();
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject != null) {
				// Here arrays and a missing "datas" reach no hook.
				Object object = jsonObject.get("datas");
				if (object instanceof String) {
					if ("1".equals(object)) {
						httpOnSuccess(action, position);
					}
				} else if (object instanceof JSONObject) {
					JSONObject jsonData = (JSONObject) object;
					String jsonString = jsonData.toJSONString();
					if (jsonData.get("flag") != null) {
						if ("0".equals(jsonData.get("flag").toString())) {
							httpOnSuccess(action);
						} else {
							Errors error = (new Gson()).fromJson(json, Errors.class);
							Toast.makeText(this, error.msg, Toast.LENGTH_SHORT).show();
							httpErrorData(action);
						}
					} else if (jsonData.get("error") != null) {
						Errors error = (new Gson()).fromJson(jsonString, Errors.class);
						Toast.makeText(this, error.error, Toast.LENGTH_SHORT).show();
						// Unlike the two-argument handler, an error entry also calls
						// httpErrorData.
						httpErrorData(action);
					} else if (jsonString.contains("return_value")) {
						// "return_value" is tested on the serialized text, so it can also match a
						// nested key or a value.
						httpResponse(jsonString, action, position);
					} else {
						httpResponse(jsonString, action);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			httpError(200, e);
		}
	}

	/**
	 * 网络数据请求成功时调用
	 * 
	 * @param json
	 *            请求返回的json数据
	 * @param action
	 *            请求的动作
	 */
	public void httpResponse(String json, int action) {
	}

	public void httpResponse(String json, int action, int position) {
	}

	/**
	 * These hooks do nothing here; a subclass overrides the ones its requests need.
	 */
	public void httpOnSuccess(int action) {
	}

	public void httpOnSuccess(int action, int position) {
	}

	public void httpNoData(int action) {
	}

	public void httpErrorData(int action) {
	}

	/**
	 * 网络连接失败调用
	 */
	public void netError(int action) {
		// The action argument is not used, so every request gets the same toast.
		Toast.makeText(this, R.string.netError, Toast.LENGTH_SHORT).show();
	}

	public void httpError(int code, Throwable error) {
		// Status 0 is treated as a network failure, 404 gets its own message, and any other code
		// shows the code with the throwable's message.
		switch (code) {
		case 0:
			netError(code);
			break;
		case 404:
			Toast.makeText(this, R.string.Error_404, Toast.LENGTH_SHORT).show();
			break;

		default:
			Log.e(TAG, "code = " + code + " message = " + error.getMessage());
			Toast.makeText(this, "code = " + code + " message = " + error.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void showLoading(final String msg, final boolean load) {
		// Posted so callers on any thread can use it. When load is true the loading image is shown
		// and spun; when false it is stopped and hidden while the message stays visible.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
					tipTextView.setText(msg);
					if (load) {
						loadView.setVisibility(View.VISIBLE);
						loadView.startAnimation(mRotateAnimation);
					} else {
						loadView.clearAnimation();
						loadView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	public void hiddenLoading() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Does nothing on layouts without the overlay.
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
					loadView.clearAnimation();
				}
			}
		});
	}

	/**
	 * 显示提示框
	 */
	public void showLoadingDialog() {
		// A new dialog is built only when none is showing, so repeated calls while loading do not
		// stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 隐藏提示框
	 */
	public void disMissDialog() {
		// Does nothing when no dialog exists or it is already closed, so every response path can
		// call it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity in memory;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<BaseActivity> mActivity;

		public MyHandler(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				mActivity.get().processMessage(msg);
			}
		}
	}
}

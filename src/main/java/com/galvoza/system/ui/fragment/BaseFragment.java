/*
 * Base fragment with page analytics, HTTP helpers and a shared loading dialog. httpGetRequest and
 * httpPostRequest send through HttpClient and tag each call with an int action. Successful bodies
 * go to httpResponseHandler, which closes the dialog, parses the JSON and calls one of the
 * overridable hooks httpOnSuccess, httpOnFail or httpResponse with that action. Failures close the
 * dialog and go to httpError, which shows a toast chosen by status code. Subclasses override the
 * hooks and may call showLoadingDialog before a request.
 */
package com.galvoza.system.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galvoza.system.entity.ConfigEntity;
import com.galvoza.system.entity.Errors;
import com.galvoza.system.util.HttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class BaseFragment extends Fragment {

	public final static String TAG = BaseFragment.class.getSimpleName();
	public ConfigEntity configEntity;
	private Dialog dialog;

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
		// Inflated with a null root, so top_bar is not attached to container and gets no layout
		// params from it.
		View view = inflater.inflate(R.layout.top_bar, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume and pause is reported to Umeng under the same page name, MainScreen, for
		// every subclass.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	public void initTopBar(View view) {
	}

	public FragmentManager getChildFragmentManager() {
		// support-v4 r7 has no child manager: children go in the activity's manager, into this fragment's views
		return getFragmentManager();
	}

	public void httpGetRequest(String url, final int action) {
		Log.e(TAG, "url ===> " + url);
		// action is not sent; it only travels back to the callbacks so one fragment can tell its
		// requests apart.
		HttpClient.get(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				httpResponseHandler(content, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialog != null) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				// The dialog is closed first, so httpError and any override run with it gone.
				httpError(statusCode, error);
			}

		});
	}

	public void httpPostRequest(String url, RequestParams params,
			final int action) {
		Log.e(TAG, "url ===> " + url);
		HttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				httpResponseHandler(content, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialog != null) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				httpError(statusCode, error);
			}

		});
	}

	/**
	 * 解析异步请求返回的数据，并分发到成功、失败或数据回调
	 */
	public void httpResponseHandler(String json, final int action) {
		Log.e(TAG, json);
		// Closed before parsing, so the dialog goes away on every outcome, including a parse
		// failure.
		if (dialog != null) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			// A null parse result gives no callback; malformed JSON throws and is handled below.
			if (jsonObject != null) {
				// Routing by datas. The string "1" calls httpOnSuccess. An object is routed by its
				// content. An absent value gives httpResponse(""). Any other type gets no callback.
				Object object = jsonObject.get("datas");
				if (object instanceof String) {
					if ("1".equals(object)) {
						this.httpOnSuccess(action);
					}
				} else if (object instanceof JSONObject) {
					JSONObject datas = (JSONObject) object;
					String result = datas.toJSONString();
					// A datas with a "flag" key: "0" is success; otherwise msg is read from the
					// whole response. Other keys holding "flag" (xianshi_flag) go on below.
					if (datas.get("flag") != null) {
						if ("0".equals(datas.get("flag").toString())) {
							this.httpOnSuccess(action);
						} else {
							// The toast and httpOnFail happen only while attached to an activity;
							// a detached fragment gets no hook call.
							if (getActivity() != null) {
								Errors errors = new Gson().fromJson(json,
										Errors.class);
								Toast.makeText(getActivity(), errors.msg,
										Toast.LENGTH_SHORT).show();
								this.httpOnFail(action);
							}
						}
					} else if (datas.get("error") != null) {
						if (getActivity() != null) {
							// Unlike the flag branch, the error text is read from the datas object
							// itself, e.g. {"datas":{"error":"x"}} shows x.
							Errors errors = new Gson().fromJson(result,
									Errors.class);
							Toast.makeText(getActivity(), errors.error,
									Toast.LENGTH_SHORT).show();
							this.httpOnFail(action);
						}
					} else {
						// Any other object, such as a page of results, reaches httpResponse as the
						// JSON text of datas alone, without the outer wrapper.
						this.httpResponse(result, action);
					}
				} else if (object == null) {
					this.httpResponse("", action);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is reported as code 200, so the default httpError shows "code = 200
			// message = " plus the parser's message.
			httpError(200, e);
		}
	}

	/**
	 * Hooks for subclasses; the defaults do nothing.
	 */
	public void httpResponse(String json, int action) {

	}

	public void httpOnSuccess(int action) {

	}

	public void httpOnFail(int action) {

	}

	public void httpNoData(int action) {

	}

	public void netError(int code) {
		// Only called from httpError after its getActivity() check, so the activity is non-null
		// here.
		Toast.makeText(getActivity().getApplicationContext(), R.string.netError, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 异步请求http请求失败后的处理，可在子类中重载
	 * 
	 * @param code http状态码
	 */
	public void httpError(int code, Throwable throwable) {
		if (getActivity() != null) {
			// 404 gets a fixed message and 0 goes to netError; any other code, e.g. 500, shows
			// "code = 500 message = " plus the throwable's message.
			switch (code) {
			case 404:
				Toast.makeText(getActivity(), R.string.Error_404, Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				netError(code);
				break;
			default:
				Toast.makeText(getActivity(),
						"code = " + code + " message = " + throwable.getMessage(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
	
	protected void showLoadingDialog() {
		if(getActivity() != null){
			// A new dialog is made only when none is showing, so repeated calls while one is
			// visible keep a single dialog.
			if (dialog == null || !dialog.isShowing()) {
				dialog = new Dialog(getActivity(), R.style.MyDialog);
				dialog.setContentView(R.layout.dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	public void disMissDialog() {
		// Does nothing when no dialog exists or it is already closed.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}

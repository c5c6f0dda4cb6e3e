package com.galvoza.system.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

/**
 * 类描述：网络请求
 */
public class HttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * loopj 1.4.4 reaches a handler only through a weak reference, so a handler that nothing else
	 * holds can be collected before its reply arrives. Each request's relay stays here until it ends.
	 */
	private static final Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, keep(responseHandler));
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, keep(responseHandler));
	}

	private static AsyncHttpResponseHandler keep(final AsyncHttpResponseHandler handler) {
		AsyncHttpResponseHandler relay = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				handler.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				running.remove(this);
			}
		};
		running.add(relay);
		return relay;
	}

}

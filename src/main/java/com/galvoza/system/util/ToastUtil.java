/*
 * Reuses one Toast for every message, so new text replaces the old instead of queuing. showToast
 * must run first, because setMessage and dismissDelay use that Toast.
 */
package com.galvoza.system.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 类描述：可改文字、延时关闭的Toast
 */
public class ToastUtil {

	private static Toast mToast;

	/**
	 * Bound to the main looper, so the delayed cancel runs on the UI thread whichever thread
	 * schedules it.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showToast(String msg, Context context) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * 修改showToast显示的文字
	 */
	public static void setMessage(String msg) {
		mToast.setText(msg);
		mToast.show();
	}

	/**
	 * 延时关闭
	 */
	public static void dismissDelay(long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		}, delayMillis);
	}

}

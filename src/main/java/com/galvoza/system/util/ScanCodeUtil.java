/*
 * Lazily created, stateless singleton that starts QrScanActivity for a result; the result goes to
 * the given activity, not to this class.
 */
package com.galvoza.system.util;

import android.app.Activity;
import android.content.Intent;

import com.galvoza.system.ui.QrScanActivity;

/**
 * 类描述：二维码扫描
 */
public class ScanCodeUtil {

	private static ScanCodeUtil instance;

	private ScanCodeUtil() {
	}

	public static ScanCodeUtil getInstance() {
		if (instance == null) {
			instance = new ScanCodeUtil();
		}
		return instance;
	}

	/**
	 * 打开扫描界面，结果在activity的onActivityResult中按requestCode返回
	 */
	public void startScan(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, QrScanActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

}

/*
 * Reports connectivity by checking only the Wi-Fi and mobile network types.
 */
package com.galvoza.system.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtil {

	/**
	 * 判断当前网络环境
	 * 
	 * @return 返回true为有网络链接；否则为没有网络链接
	 * **/
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager con = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, or a device without one of these radios, yields null and is skipped;
		// true is returned if either network is connected or connecting, so other network types
		// count as offline.
		if (con != null) {
			if (con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnectedOrConnecting();
				if (wifi)
					return true;
			}

			if (con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				boolean mobile = con
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.isConnectedOrConnecting();
				if (mobile)
					return true;
			}
		}
		return false;
	}

}

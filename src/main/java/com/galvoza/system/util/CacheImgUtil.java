/*
 * Holds thirteen cache-file paths as static fields: twelve advertisement slots and the avatar.
 * getInstance fills them, so it must run before any path is read or wipeCache is called. It
 * rebuilds every path from the given context on each call.
 */
package com.galvoza.system.util;

import android.content.Context;

import java.io.File;

/**
 * 类描述：首页广告图片和头像的缓存文件路径(应用缓存目录下)
 */
public class CacheImgUtil {

	private static CacheImgUtil instance;

	public static String adv_top, adv1, adv2, adv3, adv4, adv5, adv6, adv7,
			adv8, adv9, adv10, adv11, user_icon;

	private CacheImgUtil() {
	}

	/**
	 * 按context的缓存目录设置各缓存路径
	 */
	public static CacheImgUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CacheImgUtil();
		}
		String dir = context.getCacheDir().getAbsolutePath() + File.separator;
		adv_top = dir + "adv_top";
		adv1 = dir + "adv1";
		adv2 = dir + "adv2";
		adv3 = dir + "adv3";
		adv4 = dir + "adv4";
		adv5 = dir + "adv5";
		adv6 = dir + "adv6";
		adv7 = dir + "adv7";
		adv8 = dir + "adv8";
		adv9 = dir + "adv9";
		adv10 = dir + "adv10";
		adv11 = dir + "adv11";
		user_icon = dir + "user_icon";
		return instance;
	}

	/**
	 * 清除缓存文件
	 */
	public static void wipeCache() {
		String[] paths = { adv_top, adv1, adv2, adv3, adv4, adv5, adv6, adv7,
				adv8, adv9, adv10, adv11, user_icon };
		for (String path : paths) {
			// delete just returns false for a file that is absent, so wiping twice is harmless.
			new File(path).delete();
		}
	}

}

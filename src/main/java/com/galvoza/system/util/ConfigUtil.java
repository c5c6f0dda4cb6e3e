/*
 * Holds app-wide constants (service URLs and an external-storage image folder). It persists the
 * user's login state in the "ConfigPerference" SharedPreferences file, read by loadConfig and
 * written by saveConfig under the same six keys. It also keeps the cart item count in a static
 * string that other classes update in memory.
 */
package com.galvoza.system.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.galvoza.system.entity.CartEntity;
import com.galvoza.system.entity.ConfigEntity;

import java.io.File;
import java.util.List;

public class ConfigUtil {

	/** 域名ip地址 */
	public static final String HTTP = "https://www.shop.example/";
	public static final String HTTP_URL = "https://www.shop.example//service";
	public static final String HTTP_CART_URL = HTTP_URL
			+ "/AppMyCartInfo.do?key=";
	public static final String HTTP_GOOD_DESCRIBE = HTTP_URL
			+ "/AppEntpInfo.do?method=viewDetails&comm_id=";
	public static final String HTTP_GOOD_COMMENT = HTTP_URL
			+ "/AppEntpInfo.do?method=getCommentList&comm_id=";

	/**
	 * Evaluated once when the class loads, from the external storage root at that time.
	 */
	public static final String SD_SAVEDIR = Environment
			.getExternalStorageDirectory() + "/galvoza"; // 自己的存放路径
	public static final String MOBILE_IMAGE_PATH = "icon";

	public static final File FILE_PIC_SCREENSHOT = new File(SD_SAVEDIR,
			MOBILE_IMAGE_PATH);

	private static final boolean IS_LOGIN = false;
	private static final boolean IS_FIRST = true;
	private static final String USER_NAME = "";
	private static final String KEY = "";
	private static final String ADDRESS = "";
	private static final String PROVINCE = "";

	/**
	 * Not persisted: it resets to "0" in each new process and must stay a parseable integer,
	 * because callers increment it with Integer.parseInt.
	 */
	public static String cartNum = "0";

	/**
	 * @Description: 读取配置文件信息
	 * @param cxt
	 * @return
	 */
	public static ConfigEntity loadConfig(Context cxt) {
		// Missing keys fall back to the defaults above (not logged in, first run true, empty
		// strings), so a fresh install yields a logged-out entity.
		ConfigEntity entity = new ConfigEntity();
		SharedPreferences share = cxt.getSharedPreferences("ConfigPerference",
				Context.MODE_PRIVATE);
		entity.username = share.getString("userName", USER_NAME);
		entity.key = share.getString("key", KEY);
		entity.province = share.getString("province", PROVINCE);
		entity.address = share.getString("address", ADDRESS);
		entity.isLogin = share.getBoolean("isLogin", IS_LOGIN);
		entity.isFirst = share.getBoolean("isFirst", IS_FIRST);
		return entity;
	}

	public static void saveConfig(Context cxt, ConfigEntity entity) {
		SharedPreferences share = cxt.getSharedPreferences("ConfigPerference",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("userName", entity.username);
		editor.putString("key", entity.key);
		editor.putString("province", entity.province);
		editor.putString("address", entity.address);
		editor.putBoolean("isLogin", entity.isLogin);
		editor.putBoolean("isFirst", entity.isFirst);
		// commit writes synchronously before returning; its success flag is not checked.
		editor.commit();
	}

	/**
	 * @Description: 计算购物车中的数量 ConfigUtil
	 * @param cartList 不能为null
	 */
	public static void calculateCartNum(List<CartEntity> cartList) {
		// Sums goods_num across all entries, e.g. "2" and "3" give "5"; an empty list gives "0",
		// and a non-numeric count throws NumberFormatException before cartNum is changed.
		int sum = 0;
		for (int i = 0; i < cartList.size(); i++) {
			CartEntity cartEntity = cartList.get(i);
			sum += Integer.parseInt(cartEntity.goods_num);
		}
		ConfigUtil.cartNum = String.valueOf(sum);
	}

}

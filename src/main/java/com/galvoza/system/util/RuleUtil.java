/*
 * Opens a screen from a tagged string: the first two characters pick the target, and the text
 * between the marks at both ends becomes its extra.
 */
package com.galvoza.system.util;

import android.content.Context;
import android.content.Intent;

import com.galvoza.system.ui.ShopDetailActivity;
import com.galvoza.system.ui.ShopListActivity;

/**
 * 类描述：按链接规则跳转(与HomePageFragment.divide相同)
 */
public class RuleUtil {

	/**
	 * 按前两位跳转: ## 商品详情, ** appkey, && 关键字, $$ 分类; ht 开头的不处理
	 */
	public static void gotoActivityAsRule(Context context, String str) {
		if (str == null || "".equals(str)) {
			return;
		}
		// Callers must pass at least four characters: both substrings assume a two-character mark
		// at each end.
		String headStr = str.substring(0, 2);
		if ("ht".equals(headStr)) {
			return;
		}
		// 去掉前后两位标记，如"##123##"得到"123"
		String code = str.substring(2, str.length() - 2);
		if ("##".equals(headStr)) {
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("goods_id", code);
			context.startActivity(intent);
		} else {
			// Any other head, including an unknown one, opens the shop list, which then gets no
			// extra.
			Intent intent = new Intent(context, ShopListActivity.class);
			if ("**".equals(headStr)) {
				intent.putExtra("appkey", code);
			} else if ("&&".equals(headStr)) {
				intent.putExtra("keyword", code);
			} else if ("$$".equals(headStr)) {
				intent.putExtra("gc_id", code);
			}
			context.startActivity(intent);
		}
	}

}

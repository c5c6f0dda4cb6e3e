/*
 * On click, opens the system chooser for a plain-text share whose text is content, a space, then
 * shareImgUrl. Set both before a click: an unset value appears as "null" in the text through
 * string concatenation.
 */
package com.galvoza.system.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 类描述：分享商品名称和图片地址(系统分享)
 */
public class ShareClickListener implements View.OnClickListener {

	private Context ctx;

	private String content;

	private String shareImgUrl;

	public ShareClickListener(Context ctx) {
		this.ctx = ctx;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + shareImgUrl);
		ctx.startActivity(Intent.createChooser(intent, "分享到"));
	}

}

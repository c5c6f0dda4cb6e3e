/*
 * Handles clicks on the shared top bar for the activity that created it, choosing by view id: the
 * back button acts on its integer tag, the right button starts a code scan, and the search field
 * opens the shop list with its trimmed text.
 */
package com.galvoza.system.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.SetActivity;
import com.galvoza.system.ui.ShopListActivity;
import com.galvoza.system.util.ScanCodeUtil;
import com.privotix.youzhai.R;

public class TopBarClickListener implements View.OnClickListener {

	private Context ctx;

	public TopBarClickListener(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_goback: // 返回点击
			// Tag 1, as set by setLeftButton, closes the current screen, tag 2 opens settings, and
			// any other value does nothing.
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case 1:
				((Activity) ctx).finish();
				break;
			case 2:
				Intent setIntent = new Intent(ctx, SetActivity.class);
				ctx.startActivity(setIntent);
				break;
			}
			break;

		case R.id.btn_top_sidebar:
			startScanTwoDimCode();
			break;

		case R.id.top_title_search:
			String key = ((EditText) v).getText().toString().trim();
			if (key != null && !"".equals(key)) {
				Intent intent = new Intent(ctx, ShopListActivity.class);
				intent.putExtra("keyword", key);
				ctx.startActivity(intent);
				// Finishing an existing list screen lets the new one replace it instead of
				// stacking; on the main screen the field is cleared instead.
				if ((Activity) ctx instanceof ShopListActivity) {
					((Activity) ctx).finish();
				} else 	if ((Activity) ctx instanceof MainActivity) {
					((MainActivity) ctx).top_title_search.setText("");
				}
			} else {
				Toast.makeText(ctx, "请先输入搜索的商品", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 启动扫描二维码
	 */
	private void startScanTwoDimCode() {
		// Request code 1000 is the one BaseActivity.onActivityResult checks for the scan result.
		ScanCodeUtil.getInstance().startScan((Activity) ctx, 1000);
	}
}

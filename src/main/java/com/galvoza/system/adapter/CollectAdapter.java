/*
 * Binds favorite items to rows borrowed from the product list layout, showing name, price after a
 * yuan sign, and an image loaded through the shared image loader. The list is held by reference
 * and replaced with setData. Rows are recycled through a holder kept in each row view's tag.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.entity.CollectEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏: 商品名、价格、图片 (借用商品列表的行布局, 不显示购物车按钮、角标和评论数)
 */
public class CollectAdapter extends AbsBaseAdapter<CollectEntity> {
	private List<CollectEntity> mData;
	private LayoutInflater inflater;
	/**
	 * The single shared loader instance from the image library, used for every row.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CollectAdapter(List<CollectEntity> collectList, Context context) {
		this.mData = collectList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public CollectEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_list, null);
			holder = new ViewHolder();
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
			holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
			// These three views are hidden only when a row is inflated; recycled rows keep them
			// GONE because nothing here shows them again.
			convertView.findViewById(R.id.tv_shop_comment).setVisibility(View.GONE);
			convertView.findViewById(R.id.img_logo).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_shop_cart).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectEntity collectEntity = getItem(position);
		holder.tv_shop_name.setText(collectEntity.goods_name);
		// The price string is shown as received after the yuan sign, with no rounding, e.g. "12.5"
		// shows as ￥12.5.
		holder.tv_shop_price.setText("￥" + collectEntity.goods_price);
		// getImageOptions is given the no-image drawable, and the same call runs for new and
		// recycled rows, so each bind points the row's ImageView at its current item's URL.
		imageLoader.displayImage(collectEntity.goods_image_url, holder.img_shop,
				AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
		return convertView;
	}

	@Override
	public void setData(List<CollectEntity> collectList) {
		this.mData = collectList;
	}

	private class ViewHolder {
		TextView tv_shop_name;
		TextView tv_shop_price;
		ImageView img_shop;
	}
}

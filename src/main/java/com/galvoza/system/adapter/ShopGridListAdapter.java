/*
 * Shows goods as two-per-row grid tiles of item_shop_grid_list, each with name, price, picture, a
 * promotion badge and an add-to-cart button. The picture height is half the screen width less a
 * margin, computed at inflation. Tapping the cart button passes the row position to the
 * onCartClickListener set through setOnCheckedChanged. Badge, stock tip and button visibility are
 * set on every bind, so recycled tiles always show the state of their current goods.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.DensityUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopGridListAdapter extends AbsBaseAdapter<ShopEntity> {
	private List<ShopEntity> mData;
	LayoutInflater inflater;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	int width;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cart callback; getView's click handler calls it directly, so it has to be set before a
	 * button is tapped.
	 */
	private onCartClickListener listener;
	private Context context;

	public ShopGridListAdapter(List<ShopEntity> branchInfos, Context context) {
		this.context = context;
		this.mData = branchInfos;
		inflater = LayoutInflater.from(context);
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ShopEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_grid_list, null);

			holder = new ViewHolder();
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_stock_tip = (TextView) convertView
					.findViewById(R.id.tv_stock_tip);
			holder.tv_shop_price = (TextView) convertView
					.findViewById(R.id.tv_shop_price);
			holder.img_shop = (ImageView) convertView
					.findViewById(R.id.img_shop);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.btn_shop_cart = (Button) convertView
					.findViewById(R.id.btn_shop_cart);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img_shop
					.getLayoutParams();
			// Half of the screen width minus a 40 dp margin: on a 1080 px screen with dip2px
			// returning 120, the height is (1080 - 120) / 2 = 480 px. Only the height changes; the
			// width comes from the layout.
			params.height = (width
					- DensityUtil.dip2px(context, 40))/2;
			holder.img_shop.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bound on every call so a recycled row reports its current position
		holder.btn_shop_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter of this call, so each bind captures its own row
				// index.
				listener.addCart(position);
			}
		});

		ShopEntity shopEntity = getItem(position);
		holder.tv_shop_name.setText(shopEntity.goods_name);
		holder.tv_shop_price.setText("￥" + shopEntity.goods_price);
		// Any exception from displayImage is caught and printed, so the badge and stock state
		// below are still applied.
		try {
			imageLoader.displayImage(shopEntity.goods_image_url,
					holder.img_shop,
					AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg),
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Made visible first, since a recycled tile may have been left GONE.
		holder.img_logo.setVisibility(View.VISIBLE);
		// A group-buy flag wins over the limited-time flag when both are set.
		if(shopEntity.group_flag){
			holder.img_logo.setBackgroundResource(R.drawable.logo_groupon);
		}else if(shopEntity.xianshi_flag){
			holder.img_logo.setBackgroundResource(R.drawable.logo_limited_time_sales);
		}else{
			holder.img_logo.setVisibility(View.GONE);
		}

		// Only a null stock or exactly "0" hides the cart button and shows the stock tip; any
		// other string, such as "5", counts as in stock.
		if(shopEntity.pd_stock==null||shopEntity.pd_stock.equals("0")){
			holder.tv_stock_tip.setVisibility(View.VISIBLE);
			holder.btn_shop_cart.setVisibility(View.GONE);
		}else{
			holder.tv_stock_tip.setVisibility(View.GONE);
			holder.btn_shop_cart.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void setData(List<ShopEntity> shopEntity) {
		this.mData = shopEntity;
	}

	/**
	 * Despite its name, this only stores the cart listener used by the tiles' buttons.
	 */
	public void setOnCheckedChanged(onCartClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 提供回掉接口操作
	 */
	public interface onCartClickListener {
		/**
		 * 加入购物车
		 */
		void addCart(int position);
	}

	private class ViewHolder {
		TextView tv_shop_name;
		TextView tv_stock_tip;
		TextView tv_shop_price;
		ImageView img_shop;
		ImageView img_logo;
		Button btn_shop_cart;
	}

}

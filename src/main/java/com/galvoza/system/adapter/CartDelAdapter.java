/*
 * Binds cart entries to rows for a delete-selection list. It uses the same row layout as the
 * quantity-editing cart list, but hides the quantity controls and passes each checkbox change to
 * one registered listener with the row position. The list is swapped with setData and the listener
 * is set with setOnCartDelChanged, which must happen before any checkbox is toggled.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.entity.CartEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartDelAdapter extends BaseAdapter {

	/**
	 * Receives the row position and the new checked state for each checkbox change.
	 */
	public interface onCartDelListener {
		public void getDelChoiceData(int postition, boolean ischeck);
	}

	private LayoutInflater inflater;
	private List<CartEntity> classNameList;
	private Context ctx;
	private int width;
	private onCartDelListener listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CartDelAdapter(Context ctx, List<CartEntity> classNameList) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.classNameList = classNameList;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Resources resources = ctx.getResources();
		width = resources.getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return classNameList == null ? 0 : classNameList.size();
	}

	@Override
	public CartEntity getItem(final int position) {
		// A position outside the current list throws from List.get.
		return classNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_cart_item, null);
			holder = new ViewHolder();
			holder.cartCheakBoxID = (CheckBox) convertView
					.findViewById(R.id.cartCheakBoxID);
			holder.goods_pic = (ImageView) convertView
					.findViewById(R.id.goods_pic);
			// Only the quantity container is looked up; its minus and plus buttons are never wired
			// in this adapter.
			holder.rl_cartNum = convertView.findViewById(R.id.rl_cartNum);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.cartNum = (TextView) convertView.findViewById(R.id.cartNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind rather than once at inflation, which also covers row views handed
		// back for reuse.
		holder.rl_cartNum.setVisibility(View.GONE);
		CartEntity cartEntity = getItem(position);
		holder.goods_name.setText(cartEntity.goods_name);
		holder.goods_price.setText("￥" + cartEntity.goods_price);
		holder.cartNum.setText(cartEntity.goods_num);
		imageLoader.displayImage(cartEntity.goods_image_url,
				holder.goods_pic, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
		// Replaced on each bind so a recycled row reports its current position.
		holder.cartCheakBoxID
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean choice) {
						listener.getDelChoiceData(position, choice);
					}
				});
		return convertView;
	}

	private class ViewHolder {
		View rl_cartNum;
		CheckBox cartCheakBoxID;
		ImageView goods_pic;
		TextView goods_name;
		TextView goods_price;
		TextView cartNum;
	}

	/**
	 * Only replaces the reference; the list redraws after notifyDataSetChanged.
	 */
	public void setData(List<CartEntity> classNameList) {
		this.classNameList = classNameList;
	}

	public void setOnCartDelChanged(onCartDelListener listener) {
		this.listener = listener;
	}
}

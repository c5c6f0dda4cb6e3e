/*
 * Binds cart entries to list rows showing name, price, quantity and a loaded picture, and passes
 * each checkbox change and each minus or plus tap to one registered listener by row position. The
 * adapter never changes quantities itself; it only reports taps, and a later rebind of the row
 * re-enables the buttons that a tap disabled. The list can be swapped with setData. getView's
 * handlers call the listener directly, so setOnCheckedChanged must be called before any row is
 * tapped.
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

public class CartAdapter extends BaseAdapter {

	/**
	 * Callbacks keyed by row position: the new checkbox state, and a quantity step where isminus
	 * is true for the minus button.
	 */
	public interface onCartCheckedChangedListener {
		public void getChoiceData(int position, boolean ischeck);

		public void minusOrPlusNum(int position, boolean isminus);
	}

	private LayoutInflater inflater;
	private List<CartEntity> classNameList;
	private Context ctx;
	private int width;
	private onCartCheckedChangedListener listener;

	public CartAdapter(Context ctx, List<CartEntity> classNameList) {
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
		// No bounds check; a position outside the current list throws from List.get.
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
			// New rows are inflated without a parent; recycled rows reuse the holder stored in the
			// tag, so the findViewById lookups run once per row view.
			convertView = inflater.inflate(R.layout.listview_cart_item, null);
			holder = new ViewHolder();
			holder.cartCheakBoxID = (CheckBox) convertView
					.findViewById(R.id.cartCheakBoxID);
			holder.goods_pic = (ImageView) convertView
					.findViewById(R.id.goods_pic);
			holder.cartMinus = (ImageView) convertView
					.findViewById(R.id.cartMinus);
			holder.cartPlus = (ImageView) convertView
					.findViewById(R.id.cartPlus);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.cartNum = (TextView) convertView.findViewById(R.id.cartNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CartEntity cartEntity = getItem(position);
		holder.goods_name.setText(cartEntity.goods_name);
		holder.goods_price.setText("￥" + cartEntity.goods_price);
		// goods_num is held as text; it is shown as-is here and parsed only when the minus button
		// is tapped.
		holder.cartNum.setText(cartEntity.goods_num);
		imageLoader.displayImage(cartEntity.goods_image_url,
				holder.goods_pic, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
		// Replaced on every bind so a recycled row reports the position it now shows.
		holder.cartCheakBoxID
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean choice) {
						listener.getChoiceData(position, choice);
					}
				});
		// A tap disables its button until the list is bound again, so each bind enables both.
		holder.cartMinus.setEnabled(true);
		holder.cartPlus.setEnabled(true);
		holder.cartMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the entry at tap time, so it sees data swapped in by setData since this
				// bind. Example: goods_num "1" gives num 1, so nothing is sent and the button
				// stays enabled, keeping the quantity at least 1; a non-numeric value makes
				// parseInt throw NumberFormatException.
				CartEntity cartEntity = getItem(position);
				int num = Integer.parseInt(cartEntity.goods_num);
				if (num > 1) {
					// Disabled before the callback so repeated taps cannot send several changes.
					view.setEnabled(false);
					listener.minusOrPlusNum(position, true);
				}
			}
		});
		holder.cartPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Plus has no upper bound here; any limit is left to the listener.
				view.setEnabled(false);
				listener.minusOrPlusNum(position, false);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CheckBox cartCheakBoxID;
		ImageView goods_pic;
		ImageView cartMinus;
		ImageView cartPlus;
		TextView goods_name;
		TextView goods_price;
		TextView cartNum;
	}

	/**
	 * Only swaps the reference; rows are redrawn when the host calls notifyDataSetChanged.
	 */
	public void setData(List<CartEntity> classNameList) {
		this.classNameList = classNameList;
	}

	public void setOnCheckedChanged(onCartCheckedChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Field initializers run before the constructor body, so this is set before getView can use it
	 * even though it is declared last.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
}

/*
 * Binds groups of orders to item_my_order rows for a list view. Each row shows only the first
 * order of its group and that order's first goods entry: picture, name and unit price, plus the
 * amount paid and a status button. The button's text and background follow the order state and,
 * for state "40", the evaluation state. Rows are recycled through a ViewHolder kept in the view
 * tag, so getView resets every bound view before filling it. setData swaps the list reference
 * without copying it.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.entity.MyOrderEntity;
import com.galvoza.system.entity.MyOrderListEntity;
import com.galvoza.system.entity.OrderGoodsList;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.ListUtils;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderAdapter extends AbsBaseAdapter<MyOrderListEntity> {
	/**
	 * Backing list; it may be null, and getCount then reports no rows.
	 */
	private List<MyOrderListEntity> mData;
	LayoutInflater inflater;
	int width;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyOrderAdapter(List<MyOrderListEntity> branchInfos,Context context) {
		this.mData = branchInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no items from it.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public MyOrderListEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a slot rather than an order and changes when
		// setData changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the layout_* attributes on the root of item_my_order are not
			// applied to the inflated row.
			convertView = inflater.inflate(R.layout.item_my_order, null);

			holder = new ViewHolder();
			holder.tv_my_order_name = (TextView) convertView
					.findViewById(R.id.tv_my_order_name);
			holder.tv_my_order_content = (TextView) convertView
					.findViewById(R.id.tv_my_order_content);
			holder.tv_my_order_privce = (TextView) convertView
					.findViewById(R.id.tv_my_order_privce);
			holder.img_my_order = (ImageView) convertView
					.findViewById(R.id.img_my_order);
			holder.btn_my_order = (TextView) convertView
					.findViewById(R.id.btn_my_order);

			// The holder rides in the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyOrderListEntity order=getItem(position);
		// order_list is indexed only after ListUtils.isEmpty has been checked on it.
		List<MyOrderEntity> order_list=order.order_list;
		// Cleared first, so that a recycled row keeps nothing of its earlier order where this one
		// has no orders, no goods or an unhandled state.
		imageLoader.displayImage(null, holder.img_my_order, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
		holder.tv_my_order_name.setText("");
		holder.tv_my_order_content.setText("");
		holder.tv_my_order_privce.setText("");
		holder.btn_my_order.setText("");
		holder.btn_my_order.setBackgroundColor(Color.parseColor("#D3D3D3"));
		if (!ListUtils.isEmpty(order_list)) {
			// Only the first order of the group and its first goods entry are used; later orders
			// and goods are never shown.
			List<OrderGoodsList> extend_order_goods=order_list.get(0).extend_order_goods;
			if(!ListUtils.isEmpty(extend_order_goods)){
				OrderGoodsList orderGoods=extend_order_goods.get(0);
				imageLoader.displayImage(orderGoods.goods_image_url, holder.img_my_order,
						AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
				holder.tv_my_order_name.setText(orderGoods.goods_name);
				// The price is concatenated as given: goods_price "59.00" shows "￥59.00".
				holder.tv_my_order_content.setText("￥"+orderGoods.goods_price);
			}
			// The amount paid (实付款) is set even when the first order has no goods entry, in which
			// case picture, name and unit price stay cleared.
			holder.tv_my_order_privce.setText("实付款:￥"+order_list.get(0).order_amount);

			String order_state=order_list.get(0).order_state;
			String evaluation_state=order_list.get(0).evaluation_state;
			// States are compared as strings: "0" cancelled, "10" to pay, "20" awaiting shipment,
			// "30" awaiting receipt. With "40", evaluation_state "0" offers a review and "1" shows
			// completed. Any other value leaves the button cleared.
			if("0".equals(order_state)){
				holder.btn_my_order.setText("已取消");
				holder.btn_my_order.setBackgroundColor(Color.parseColor("#D3D3D3"));
			} else if ("10".equals(order_state)) {
				holder.btn_my_order.setText("去支付");
				holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
			} else if("20".equals(order_state)){
				holder.btn_my_order.setText("待发货");
				holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
			} else if("30".equals(order_state)){
				holder.btn_my_order.setText("待收货");
				holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
			} else if("40".equals(order_state)&&"0".equals(evaluation_state)){
				holder.btn_my_order.setText("评价晒单");
				holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
			} else if("40".equals(order_state)&&"1".equals(evaluation_state)){
				holder.btn_my_order.setText("已完成");
				holder.btn_my_order.setBackgroundColor(Color.parseColor("#D3D3D3"));
			}
		}

		return convertView;
	}


	@Override
	public void setData(List<MyOrderListEntity> orderList) {
		this.mData = orderList;
	}

	private class ViewHolder {
		TextView tv_my_order_name;
		TextView tv_my_order_content;
		TextView tv_my_order_privce;
		ImageView img_my_order;
		TextView btn_my_order;
	}

}

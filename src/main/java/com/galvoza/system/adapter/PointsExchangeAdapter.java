/*
 * Binds points-exchange orders to the same item_my_order row layout that regular orders use. Each
 * row shows the order's total points, the first product's picture, name and point price, and a
 * state button. For cancellable and awaiting-receipt orders the button passes the row position to
 * the OnPointsClickListener given to setOnPointsClickListener, so that listener has to be set
 * before such a button can be tapped. Recycled rows are reset: the image and texts in the
 * no-product branch, and the click listener before each state is applied.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.entity.MyPointsExchangeOrderEntity;
import com.galvoza.system.entity.MyPointsExchangeShopEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.ListUtils;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PointsExchangeAdapter extends AbsBaseAdapter<MyPointsExchangeOrderEntity> {
	private List<MyPointsExchangeOrderEntity> mData;
	private LayoutInflater inflater;
	/**
	 * Receives the cancel and confirm-receipt taps; it is held until replaced through
	 * setOnPointsClickListener.
	 */
	private OnPointsClickListener listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PointsExchangeAdapter(List<MyPointsExchangeOrderEntity> branchInfos, Context context) {
		this.mData = branchInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public MyPointsExchangeOrderEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyPointsExchangeOrderEntity order = getItem(position);
		List<MyPointsExchangeShopEntity> order_list = order.prodlist;
		// Total points are set for every row, whether or not it has products: point_allpoint 500
		// shows "兑换积分:500分".
		holder.tv_my_order_privce.setText("兑换积分:" + order.point_allpoint + "分");
		if (!ListUtils.isEmpty(order_list)) {
			// Only the first product is shown; the rest of prodlist is ignored.
			MyPointsExchangeShopEntity orderGoods = order_list.get(0);
			imageLoader.displayImage(orderGoods.point_goodsimage, holder.img_my_order,
					AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
			holder.tv_my_order_name.setText(orderGoods.point_goodsname);
			holder.tv_my_order_content.setText("积分:" + orderGoods.point_goodspoints + "分");
		} else {
			// A null URI makes the loader show whatever the options set for an empty URI,
			// replacing a recycled row's picture.
			imageLoader.displayImage(null, holder.img_my_order, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
			holder.tv_my_order_name.setText("");
			holder.tv_my_order_content.setText("");
		}

		// The state is compared as a string with the literal on the left, so a null state matches
		// no branch.
		String order_state = order.point_orderstate;
		// "2" cancelled, "10" to pay, "20" or "11" cancellable, "30" awaiting receipt
		// confirmation, "40" or "50" completed. Only the cancellable and awaiting-receipt states
		// attach a click listener; the others clear a recycled row's.
		holder.btn_my_order.setOnClickListener(null);
		if ("2".equals(order_state)) {
			holder.btn_my_order.setText("已取消");
			holder.btn_my_order.setBackgroundColor(Color.parseColor("#D3D3D3"));
		} else if ("10".equals(order_state)) {
			holder.btn_my_order.setText("去支付");
			holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
		} else if ("20".equals(order_state) || "11".equals(order_state)) {
			holder.btn_my_order.setText("取消兑换");
			holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
			holder.btn_my_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the final parameter captured at bind time, so the callback gets
					// this row's index in the current list.
					listener.cancelOrder(position);
				}
			});
		} else if ("30".equals(order_state)) {
			holder.btn_my_order.setText("确认收货");
			holder.btn_my_order.setBackgroundResource(R.drawable.redbtn);
			holder.btn_my_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming receipt hands the same captured position to the listener.
					listener.verifyReceipt(position);
				}
			});
		} else if ("40".equals(order_state) || "50".equals(order_state)) {
			holder.btn_my_order.setText("交易成功");
			holder.btn_my_order.setBackgroundColor(Color.parseColor("#D3D3D3"));
		}
		return convertView;
	}

	@Override
	public void setData(List<MyPointsExchangeOrderEntity> order) {
		this.mData = order;
	}

	private class ViewHolder {
		TextView tv_my_order_name;
		TextView tv_my_order_content;
		TextView tv_my_order_privce;
		ImageView img_my_order;
		TextView btn_my_order;
	}

	/**
	 * Used by both callbacks in getView; set it before the list shows cancellable or
	 * awaiting-receipt rows.
	 */
	public void setOnPointsClickListener(OnPointsClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 提供回掉接口操作
	 */
	public interface OnPointsClickListener {
		/**
		 * 取消订单
		 */
		void cancelOrder(int position);

		/**
		 * 验证收货
		 */
		void verifyReceipt(int position);

	}
}

package com.galvoza.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvoza.system.entity.MyVoucherEntity;
import com.privotix.youzhai.R;

import java.util.List;

public class MyVoucherAdapter extends AbsBaseAdapter<MyVoucherEntity> {
	/**
	 * The list held by reference; setData replaces it, and a null list gives no rows.
	 */
	private List<MyVoucherEntity> mData;
	private LayoutInflater inflater;
    public MyVoucherAdapter(List<MyVoucherEntity> branchInfos,
			Context context) {
		this.mData = branchInfos;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0: mData.size();
	}
	@Override
	public MyVoucherEntity getItem(int position) {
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
			// The row is inflated without a parent, so the root's layout_* attributes are not
			// applied.
			convertView = inflater.inflate(R.layout.item_my_voucher, null);
			holder = new ViewHolder();
			holder.tv_voucher_time = (TextView) convertView
					.findViewById(R.id.tv_voucher_time);
			holder.tv_voucher_price = (TextView) convertView
					.findViewById(R.id.tv_voucher_price);
			holder.tv_voucher_price_limit = (TextView) convertView
					.findViewById(R.id.tv_voucher_price_limit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyVoucherEntity entity=getItem(position);
		// The two dates are joined as given after the 使用期限 label, with a hyphen and no formatting.
		holder.tv_voucher_time.setText("使用期限"+entity.voucher_start_date+"-"+entity.voucher_end_date);
		holder.tv_voucher_price.setText(entity.voucher_price);
		holder.tv_voucher_price_limit.setText(entity.voucher_desc);
		return convertView;
	}

	@Override
	public void setData(List<MyVoucherEntity> entity) {
		this.mData=entity;
	}

	private class ViewHolder {
		TextView tv_voucher_time;
		TextView tv_voucher_price;
		TextView tv_voucher_price_limit;
	}

}

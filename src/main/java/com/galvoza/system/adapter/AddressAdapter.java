/*
 * Binds address entries to list rows showing name, phone, and area plus street, and reports taps
 * on a row's edit or delete button to one registered listener by row position. The list is held by
 * reference and swapped with setData; the adapter does not refresh the list view itself after
 * that. Rows are recycled through a holder kept in each row view's tag.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvoza.system.entity.AddressEntity;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 地址列表: 姓名、电话、地址, 编辑和删除按位置回调
 */
public class AddressAdapter extends AbsBaseAdapter<AddressEntity> {

	/**
	 * Callback for the row buttons; position is the adapter index, which getItem maps back to the
	 * entry.
	 */
	public interface onClickAddressListener {
		public void editAddress(int position);

		public void deleteAddress(int position);
	}

	private LayoutInflater inflater;
	private List<AddressEntity> mData;
	private onClickAddressListener listener;

	public AddressAdapter(Context context, List<AddressEntity> addressList) {
		this.inflater = LayoutInflater.from(context);
		this.mData = addressList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public AddressEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to reuse; the holder caches the lookups so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, null);
			holder = new ViewHolder();
			holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.tv_address_phone = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.rl_edit = convertView.findViewById(R.id.rl_edit);
			holder.rl_delete = convertView.findViewById(R.id.rl_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定都重设, 复用的行回调当前位置
		holder.rl_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.editAddress(position);
			}
		});
		holder.rl_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.deleteAddress(position);
			}
		});
		AddressEntity addressEntity = getItem(position);
		holder.tv_address_name.setText(addressEntity.true_name);
		holder.tv_address_phone.setText(addressEntity.mob_phone);
		// Area and street are joined by one space, e.g. area "A B" and street "No. 5" give "A B
		// No. 5".
		holder.tv_address.setText(addressEntity.area_info + " " + addressEntity.address);
		return convertView;
	}

	@Override
	public void setData(List<AddressEntity> addressList) {
		this.mData = addressList;
	}

	public void setOnClickAddress(onClickAddressListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		TextView tv_address_name;
		TextView tv_address_phone;
		TextView tv_address;
		View rl_edit;
		View rl_delete;
	}
}

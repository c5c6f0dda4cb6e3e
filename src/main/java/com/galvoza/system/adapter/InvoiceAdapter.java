/*
 * Binds invoice entries to rows showing the invoice title and content, each with a delete area. A
 * tap on that area is passed to one registered listener as the row position. The adapter never
 * removes entries itself: the listener is set with setOnClickInvoice before any tap, and the data
 * changes only when new data is supplied through setData.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvoza.system.entity.InvoiceEntity;
import com.privotix.youzhai.R;

import java.util.List;

public class InvoiceAdapter extends BaseAdapter {

	/**
	 * Receives the position of the row whose delete area was tapped.
	 */
	public interface onClickInvoiceListener {
		public void deleteInvoice(int postition);
	}

	private LayoutInflater inflater;
	private List<InvoiceEntity> classNameList;
	private Context ctx;
	private int width;
	private onClickInvoiceListener listener;

	public InvoiceAdapter(Context ctx, List<InvoiceEntity> classNameList) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.classNameList = classNameList;
	}

	@Override
	public int getCount() {
		return classNameList == null ? 0 : classNameList.size();
	}

	@Override
	public InvoiceEntity getItem(final int position) {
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
			// Inflated without a parent; the holder in the tag saves repeated lookups on reuse.
			convertView = inflater.inflate(R.layout.item_invoice, null);
			holder = new ViewHolder();
			holder.rl_delete = convertView.findViewById(R.id.rl_delete);
			holder.tv_invoice_name = (TextView) convertView
					.findViewById(R.id.tv_invoice_name);
			holder.tv_invoice = (TextView) convertView
					.findViewById(R.id.tv_invoice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// set on every bind so recycled views report the current position
		holder.rl_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.deleteInvoice(position);
			}
		});
		InvoiceEntity invoiceEntity = getItem(position);
		holder.tv_invoice_name.setText(invoiceEntity.inv_title);
		holder.tv_invoice.setText(invoiceEntity.inv_content);
		return convertView;
	}

	private class ViewHolder {
		View rl_delete;
		TextView tv_invoice_name;
		TextView tv_invoice;
	}

	/**
	 * Replaces the reference only; rows redraw after notifyDataSetChanged.
	 */
	public void setData(List<InvoiceEntity> classNameList) {
		this.classNameList = classNameList;
	}

	public void setOnClickInvoice(onClickInvoiceListener listener) {
		this.listener = listener;
	}
}

/*
 * Binds first-level category names to rows of a side list. One selected row is drawn on a white
 * background and in the selected and pressed state, and the rest are transparent. The host sets
 * the highlighted row through setSelectedPosition and reads it back with getSelectedPosition; the
 * row height is derived from the screen width read in the constructor.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvoza.system.entity.FirstClassEntity;
import com.privotix.youzhai.R;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FirstClassEntity> classNameList;
	private Context ctx;
	/**
	 * Starts at 0, so the first row is highlighted until the host picks another.
	 */
	private int selectedPosition = 0;
	private int width;

	public ClassListAdapter(Context ctx, List<FirstClassEntity> classNameList) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.classNameList = classNameList;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Resources resources = ctx.getResources();
		// Screen width in pixels, used only to size rows.
		width = resources.getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return classNameList == null ? 0 : classNameList.size();
	}

	@Override
	public FirstClassEntity getItem(int position) {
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
			convertView = inflater.inflate(R.layout.listview_class_item, null);
			// Row height is 1.3/8 of the screen width, e.g. 1080 px gives (int)1404.0 = 1404, then
			// 1404 / 8 = 175 px by integer division. It is set only when a row is first inflated.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (width * 1.3) / 8);
			convertView.setLayoutParams(param);
			holder = new ViewHolder();
			holder.ll_class = convertView.findViewById(R.id.ll_class);
			holder.classTitleName = (TextView) convertView
					.findViewById(R.id.classTitleName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set every state, so recycled rows do not keep an old highlight.
		if (selectedPosition == position) {
			holder.classTitleName.setSelected(true);
			holder.classTitleName.setPressed(true);
			holder.ll_class.setBackgroundResource(android.R.color.white);
		} else {
			holder.classTitleName.setSelected(false);
			holder.classTitleName.setPressed(false);
			holder.ll_class.setBackgroundResource(android.R.color.transparent);
		}
		holder.classTitleName.setText(classNameList.get(position).gc_name);
		return convertView;
	}

	public void setSelectedPosition(int position) {
		// Stores the index only; rows change highlight after the list is redrawn.
		this.selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private class ViewHolder {
		TextView classTitleName;
		View ll_class;
	}
}

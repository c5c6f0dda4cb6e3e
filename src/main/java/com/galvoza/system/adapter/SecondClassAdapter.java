/*
 * Shows category entries as item_class_list cells, each with a name and a square picture. The cell
 * size is a fraction of the screen width computed once in the constructor. It is applied only when
 * a cell is first inflated, because recycled cells keep their layout params. Name and image are
 * rebound on every getView call.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvoza.system.entity.FirstClassEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.DensityUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SecondClassAdapter extends BaseAdapter {
	private List<FirstClassEntity> classNameList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context ctx;
	/**
	 * Screen width in pixels times 2.7/4, computed once; a 1080 px screen gives 729.0.
	 */
	private double width;

	public SecondClassAdapter(Context ctx, List<FirstClassEntity> classNameList) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.classNameList = classNameList;
		width = ctx.getResources().getDisplayMetrics().widthPixels * 2.7 / 4;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_class_list, null);
			holder = new ViewHolder();
			holder.img_class = (ImageView) convertView
					.findViewById(R.id.img_class);
			holder.tv_class_name = (TextView) convertView
					.findViewById(R.id.tv_class_name);
			// The cast holds only while img_class sits directly inside a RelativeLayout in
			// item_class_list.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.img_class
					.getLayoutParams();
			// The cast applies to the difference before dividing, so the division by 4 is integer:
			// with width 729.0 and dip2px returning 120, (int) 609.0 / 4 = 152 px.
			param.height = (int) (width - DensityUtil.dip2px(ctx, 40)) / 4;
			// Width equals height, which makes the picture square, and the rule below centres it
			// horizontally in its parent.
			param.width = (int) (width - DensityUtil.dip2px(ctx, 40)) / 4;
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			holder.img_class.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FirstClassEntity firstClassEntity = getItem(position);
		holder.tv_class_name.setText(firstClassEntity.gc_name);
		// The image is reloaded on every bind, so a recycled cell gets the new category's picture
		// or placeholder.
		imageLoader.displayImage(firstClassEntity.image, holder.img_class,
				AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_class_name;
		ImageView img_class;
	}

}

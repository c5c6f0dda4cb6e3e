/*
 * Binds group-buy entries to rows showing the product name, the original price struck through, the
 * group-buy price, a discount label, an end-time label, the product picture and a fixed group-buy
 * badge. It shares its row layout with the limited-time sales list and, like it, takes data in the
 * constructor or through setData. Rows have no click handling here.
 */
package com.galvoza.system.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.entity.GrouponOrderEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件名: GrouponAdapter.java
 * 功        能: 团购
 *
 */
public class GrouponAdapter extends AbsBaseAdapter<GrouponOrderEntity>
{
    private List<GrouponOrderEntity> mData;
    private LayoutInflater inflater;
    
    public GrouponAdapter(List<GrouponOrderEntity> branchInfos, Context context)
    {
	mData = branchInfos;
	inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
	return mData == null ? 0 : mData.size();
    }

    @Override
    public GrouponOrderEntity getItem(int position)
    {
	// A position outside the data throws from List.get.
	return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	ViewHolder holder;
	if (convertView == null)
	{
	    convertView = inflater.inflate(R.layout.item_limited_time_sales, null);
	    holder = new ViewHolder();
	    holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
	    holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
	    holder.tv_shop_price_now = (TextView) convertView.findViewById(R.id.tv_shop_price_now);
	    holder.tv_shop_good_discount = (TextView) convertView.findViewById(R.id.tv_shop_good_discount);
	    holder.tv_shop_good_time = (TextView) convertView.findViewById(R.id.tv_shop_good_time);
	    holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
	    holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
	    // Set once at inflation; the paint belongs to the row's TextView, so reused rows keep the
	    // strike-through without setting it again.
	    holder.tv_shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
	    convertView.setTag(holder);
	}else{
	    holder = (ViewHolder) convertView.getTag();
	}
	GrouponOrderEntity grouponOrderEntity = getItem(position);
	holder.tv_shop_name.setText(grouponOrderEntity.goods_name);
	holder.tv_shop_price.setText("￥" + grouponOrderEntity.goods_price);
	holder.tv_shop_price_now.setText("￥"+grouponOrderEntity.groupbuy_price);
	// The rebate value is shown with a fixed suffix, e.g. a rebate of 8.5 displays as 8.5折.
	holder.tv_shop_good_discount.setText(grouponOrderEntity.groupbuy_rebate+"折");
	// end_time_text is shown as given after a fixed label; no date formatting happens here.
	holder.tv_shop_good_time.setText("截止时间:"+grouponOrderEntity.end_time_text);
	imageLoader.displayImage(grouponOrderEntity.goods_image_url,holder.img_shop, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
	// Every row gets the same badge, so no visibility reset is needed on reuse.
	holder.img_logo.setBackgroundResource(R.drawable.logo_groupon);
	return convertView;
    }

    @Override
    public void setData(List<GrouponOrderEntity> grouponOrderEntity)
    {
	// Only swaps the reference; rows redraw after notifyDataSetChanged.
	mData=grouponOrderEntity;
    }

    /**
     * Initialized before the constructor body runs, so getView can rely on it despite its
     * position.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    private class ViewHolder
    {
	TextView tv_shop_name;
	TextView tv_shop_price;
	TextView tv_shop_price_now;
	TextView tv_shop_good_discount;
	TextView tv_shop_good_time;
	ImageView img_shop;
	ImageView img_logo;
    }

}

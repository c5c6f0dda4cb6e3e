/*
 * Binds limited-time sale entries to rows showing name, the original price struck through, the
 * sale price, a discount label, an end time and the product picture. It uses the same row layout
 * as the group-buy list but binds no badge, so the badge view keeps whatever the layout defines.
 * Data arrives in the constructor or through setData, and rows have no click handling here.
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

import com.galvoza.system.entity.LimitedTimeSalesEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件名: LimitedTimeSalesAdapter.java
 * 功        能: 限时抢购
 *
 */
public class LimitedTimeSalesAdapter extends AbsBaseAdapter<LimitedTimeSalesEntity>
{
    private List<LimitedTimeSalesEntity> mData;
    private LayoutInflater inflater;
    
    public LimitedTimeSalesAdapter(List<LimitedTimeSalesEntity> branchInfos, Context context)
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
    public LimitedTimeSalesEntity getItem(int position)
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
	    // Set once at inflation; the flag stays on the TextView's paint, so recycled rows keep the
	    // strike-through.
	    holder.tv_shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
	    convertView.setTag(holder);
	}else{
	    holder = (ViewHolder) convertView.getTag();
	}
	LimitedTimeSalesEntity limitedTimeSalesEntity = getItem(position);
	holder.tv_shop_name.setText(limitedTimeSalesEntity.goods_name);
	holder.tv_shop_price.setText("￥" + limitedTimeSalesEntity.goods_price);
	holder.tv_shop_price_now.setText("￥"+limitedTimeSalesEntity.xianshi_price);
	// xianshi_discount is shown as-is with no suffix, unlike the group-buy list, which appends 折.
	holder.tv_shop_good_discount.setText(limitedTimeSalesEntity.xianshi_discount);
	// end_time follows a fixed label and is not reformatted here.
	holder.tv_shop_good_time.setText("截止时间:"+limitedTimeSalesEntity.end_time);
	imageLoader.displayImage(limitedTimeSalesEntity.image_url,holder.img_shop, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
	return convertView;
    }

    @Override
    public void setData(List<LimitedTimeSalesEntity> entity)
    {
	// Replaces the reference only; rows redraw after notifyDataSetChanged.
	mData=entity;
    }

    /**
     * Field initializers run before the constructor body, so this is ready for the first getView
     * call.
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
    }

}

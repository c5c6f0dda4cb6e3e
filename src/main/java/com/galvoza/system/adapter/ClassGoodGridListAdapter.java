/*
 * Binds product entries to grid cells showing name, price, comment count and picture, an optional
 * promotion badge, and either an add-to-cart button or an out-of-stock note. Taps on the cart
 * button go to one registered listener with the cell position, so that listener must be registered
 * through setOnCheckedChanged before a tap. Data is supplied in the constructor or replaced with
 * setData, which fulfils the abstract contract of AbsBaseAdapter.
 */
package com.galvoza.system.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.util.AsynImageUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassGoodGridListAdapter extends AbsBaseAdapter<ShopEntity> {

    private List<ShopEntity> mData;
    LayoutInflater inflater;
    int width;
    /**
     * Called with the cell position when its add-to-cart button is tapped.
     */
    public interface OnCartListClickListener {
	public void addCart(int position);
    }

    private OnCartListClickListener listener;

    public ClassGoodGridListAdapter(List<ShopEntity> branchInfos, Context context) {
	mData = branchInfos;
	inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
	return mData == null ? 0 : mData.size();
    }

    @Override
    public ShopEntity getItem(int position) {
	// Throws from List.get for a position outside the current data.
	return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    // Views are looked up once per inflated cell and cached in the tag for reuse.
	    convertView = inflater.inflate(R.layout.item_class_good_grid_list, null);
	    holder = new ViewHolder();
	    holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
	    holder.tv_stock_tip = (TextView) convertView.findViewById(R.id.tv_stock_tip);
	    holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
	    holder.tv_shop_comment = (TextView) convertView.findViewById(R.id.tv_shop_comment);
	    holder.tv_shop_good_comment = (TextView) convertView.findViewById(R.id.tv_shop_good_comment);
	    holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
	    holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
	    holder.btn_shop_cart = (Button) convertView.findViewById(R.id.btn_shop_cart);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// set on every bind so recycled views report the current position
	holder.btn_shop_cart.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    listener.addCart(position);	    
		}	
	});
	ShopEntity shopEntity = getItem(position);
	holder.tv_shop_name.setText(shopEntity.goods_name);
	holder.tv_shop_price.setText("￥" + shopEntity.goods_price);
	// The comment count is wrapped in fixed prefix and suffix text, e.g. evaluation_count 12 shows
	// as 评论12条.
	holder.tv_shop_comment.setText("评论" + shopEntity.evaluation_count + "条");
	imageLoader.displayImage(shopEntity.goods_image_url,
		holder.img_shop, AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
	// Made visible first because a recycled cell may still be hidden from an earlier entry that
	// had no badge.
	holder.img_logo.setVisibility(View.VISIBLE);
	// group_flag wins when both flags are set; with neither set, the badge is hidden.
	if (shopEntity.group_flag) {
	    holder.img_logo.setBackgroundResource(R.drawable.logo_groupon);
	} else if (shopEntity.xianshi_flag) {
	    holder.img_logo.setBackgroundResource(R.drawable.logo_limited_time_sales);
	} else {
	    holder.img_logo.setVisibility(View.GONE);
	}
	// Stock is text: null or exactly "0" counts as sold out, which shows the note and hides the
	// cart button. Any other string, such as "5", shows the button. Both branches set both views,
	// so recycled cells never keep a stale visibility.
	if (shopEntity.pd_stock == null || shopEntity.pd_stock.equals("0")) {//无货
	    holder.tv_stock_tip.setVisibility(View.VISIBLE);
	    holder.btn_shop_cart.setVisibility(View.GONE);
	}else {
	    holder.tv_stock_tip.setVisibility(View.GONE);
	    holder.btn_shop_cart.setVisibility(View.VISIBLE);
	}
	return convertView;

    }

    @Override
    public void setData(List<ShopEntity> shopEntity) {
	mData = shopEntity;
    }

    public void setOnCheckedChanged(OnCartListClickListener listener) {
	this.listener = listener;
    }

    /**
     * Initialized before the constructor body runs, so getView can rely on it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private class ViewHolder {
	TextView tv_stock_tip;
	TextView tv_shop_name;
	TextView tv_shop_price;
	TextView tv_shop_comment;
	TextView tv_shop_good_comment;
	ImageView img_shop;
	ImageView img_logo;
	Button btn_shop_cart;
    }
}

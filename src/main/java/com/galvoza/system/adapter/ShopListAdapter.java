/*
 * Binds goods to item_shop_list rows, resolving each row's views once at inflation and caching
 * them in a ViewHolder in the view tag. On each bind the cart button gets a fresh click handler
 * that calls the OnCartListClickListener stored by setOnCheckedChanged with the current position.
 * The texts, picture, badge visibility and stock visibility are all rewritten, so recycled rows
 * carry nothing over. setData swaps the list reference without copying it.
 */
package com.galvoza.system.adapter;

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

/**
 * Goods list rows with name, price, review count, picture, promotion badge and an add-to-cart
 * button. The button is hidden and a stock tip shown when stock is null or "0".
 */
public class ShopListAdapter extends AbsBaseAdapter<ShopEntity> {
	/**
	 * Backing list; a null list gives no rows.
	 */
	private List<ShopEntity> mData;
	LayoutInflater inflater;
	int width;
	private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cart callback that the click handler calls directly; it has to be set before a button is
     * tapped.
     */
    private OnCartListClickListener listener;
	public ShopListAdapter(List<ShopEntity> branchInfos,Context context) {
		this.mData = branchInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ShopEntity getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_shop_list, null);

            holder = new ViewHolder();
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_shop_price = (TextView) convertView
					.findViewById(R.id.tv_shop_price);
			holder.tv_shop_comment = (TextView) convertView
					.findViewById(R.id.tv_shop_comment);
			holder.tv_shop_good_comment = (TextView) convertView
					.findViewById(R.id.tv_shop_good_comment);
			holder.img_shop = (ImageView) convertView
					.findViewById(R.id.img_shop);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.btn_shop_cart = (Button) convertView
					.findViewById(R.id.btn_shop_cart);
			holder.tv_stock_tip = (TextView) convertView
					.findViewById(R.id.tv_stock_tip);

			// The holder rides in the tag so that recycled rows skip the eight view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bound on every call so a recycled row reports its current position
		holder.btn_shop_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forwards the position captured at this bind, which indexes the list currently
				// set.
				listener.addCart(position);
			}
		});

        ShopEntity shopEntity=getItem(position);
		holder.tv_shop_name.setText(shopEntity.goods_name);
		holder.tv_shop_price.setText("￥"+shopEntity.goods_price);
		// The count is concatenated as given: evaluation_count 12 shows "评论12条".
		holder.tv_shop_comment.setText("评论"+shopEntity.evaluation_count+"条");
		// The image is reloaded on each bind, so a recycled row never keeps the old picture once
		// the new one or its placeholder is shown.
		imageLoader.displayImage(shopEntity.goods_image_url, holder.img_shop,
				AsynImageUtil.getImageOptions(R.drawable.bg_shop_noimg), null);
		// Reset to visible, because a recycled row may still be GONE from an earlier unflagged
		// item.
		holder.img_logo.setVisibility(View.VISIBLE);
		// The group-buy badge takes precedence when both flags are true.
		if(shopEntity.group_flag){
			holder.img_logo.setBackgroundResource(R.drawable.logo_groupon);
		}else if(shopEntity.xianshi_flag){
			holder.img_logo.setBackgroundResource(R.drawable.logo_limited_time_sales);
		}else{
			holder.img_logo.setVisibility(View.GONE);
		}
		// Only a null or exactly "0" stock shows the tip and hides the button; other strings, such
		// as "3", show the button.
		if(shopEntity.pd_stock==null||shopEntity.pd_stock.equals("0")){
			holder.tv_stock_tip.setVisibility(View.VISIBLE);
			holder.btn_shop_cart.setVisibility(View.GONE);
		}else{
			holder.tv_stock_tip.setVisibility(View.GONE);
			holder.btn_shop_cart.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	@Override
	public void setData(List<ShopEntity> shopEntity) {
		this.mData = shopEntity;
	}

    /**
     * Stores the cart listener; despite the name, no checked state is involved.
     */
    public void setOnCheckedChanged(OnCartListClickListener listener) {
        this.listener = listener;
    }

    /**
     * 提供回掉接口操作
     */
    public interface OnCartListClickListener {
        /**
         * 加入购物车
         */
        void addCart(int position);

    }

	private class ViewHolder {
        TextView tv_shop_name;
        TextView tv_shop_price;
        TextView tv_shop_comment;
        TextView tv_shop_good_comment;
        TextView tv_stock_tip;
        ImageView img_shop;
        ImageView img_logo;
		Button btn_shop_cart;
	}

}

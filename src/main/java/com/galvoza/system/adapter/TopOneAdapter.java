/*
 * Pager for the top banner: each page is a new ImageView, stretched to fill, that loads an entry's
 * picture, and tapping it passes that entry's link to the registered listener. With infinite
 * looping on and at least one entry, the page count is Integer.MAX_VALUE and each position maps to
 * position % size, so the pager can keep scrolling forward. Call setData and setInfiniteLoop
 * before the pager asks for pages.
 */
package com.galvoza.system.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvoza.system.entity.TopInfo;
import com.galvoza.system.util.AsynImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 顶部广告轮播. 无限循环时页数取Integer.MAX_VALUE, 位置对广告数取模
 */
public class TopOneAdapter extends PagerAdapter {

	public interface OnModelClickListener {
		/** 点击广告, 传入它的链接picUrl */
		void gotoShop(String picUrl);
	}

	private Context context;
	private List<TopInfo> mData;
	private boolean isInfiniteLoop;
	private OnModelClickListener listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public TopOneAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<TopInfo> data) {
		this.mData = data;
	}

	public void setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
	}

	public void setOnModelClickListener(OnModelClickListener listener) {
		this.listener = listener;
	}

	private int getSize() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getCount() {
		// Looping needs entries: with a null or empty list, the count falls back to the real size,
		// 0.
		return isInfiniteLoop && getSize() > 0 ? Integer.MAX_VALUE : getSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 entries, position 7 shows entry 7 % 3 = 1.
		final TopInfo topInfo = mData.get(position % getSize());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(topInfo.pciture, imageView, AsynImageUtil.getImageOptions());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.gotoShop(topInfo.picUrl);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

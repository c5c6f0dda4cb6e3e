/*
 * Shows a fixed list of prebuilt views as pager pages, adding a page's view to the container when
 * it is created and removing it when destroyed; each view doubles as its own page key, so identity
 * comparison identifies it.
 */
package com.galvoza.system.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 按顺序显示一组现成的View
 */
public class BasePagerAdapter extends PagerAdapter {

	private List<View> views;

	public BasePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

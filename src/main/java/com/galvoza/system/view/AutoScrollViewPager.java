/*
 * A ViewPager that turns one page per interval and wraps from the last page to the first. A
 * Handler loop drives it: startAutoScroll schedules the first tick, each tick schedules the next,
 * and detaching from the window removes the pending one. initScroller swaps in a Scroller that
 * multiplies scroll durations by a factor. That factor is set only around the automatic step, so
 * swipes keep their normal speed.
 */
package com.galvoza.system.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 类描述：按间隔自动翻到下一页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;

	/** 自动翻页时滑动时长的倍数 */
	private double autoScrollFactor = 1.0;

	private DurationScroller scroller;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				scroller.factor = autoScrollFactor;
				// With 3 pages, page 2 moves to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
				scroller.factor = 1.0;
			}
			// Scheduled even with no adapter or only one page, so the loop keeps checking and
			// resumes turning once pages arrive.
			sendEmptyMessageDelayed(0, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * 替换ViewPager的Scroller，以便调整自动翻页的滑动时长
	 */
	private void initScroller() {
		scroller = new DurationScroller(getContext());
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		// Clearing first keeps repeated calls from running two loops.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double autoScrollFactor) {
		this.autoScrollFactor = autoScrollFactor;
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private static class DurationScroller extends Scroller {

		double factor = 1.0;

		DurationScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}

}

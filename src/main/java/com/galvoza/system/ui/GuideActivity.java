/*
 * Shows a five-page first-run guide in a ViewPager, each page inflated from the same guide_one
 * layout with its own background image. Only the last page wires up its enter button, placed by a
 * margin taken from the screen height and slid in by a one-second animation that is replayed
 * whenever that page is selected. Pressing it clears isFirst in the inherited configEntity, saves
 * the config, opens MainActivity and closes the guide.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.galvoza.system.adapter.BasePagerAdapter;
import com.galvoza.system.util.ConfigUtil;
import com.privotix.youzhai.R;

import java.util.ArrayList;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity implements OnPageChangeListener,OnClickListener {
	private ViewPager viewPager;
	private ArrayList<View> views;
	private PagerAdapter pagerAdapter;
	private Button btn_enter;
	private Animation viewInAnimshow;
	/**
	 * Replaced in onCreate by a quarter of the screen height, e.g. 1920 px gives 480.
	 */
	private int height =1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		// Must precede initView, since initGuideFive reads height to place the button.
		height =getResources().getDisplayMetrics().heightPixels/4;

		initView();
	}
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		views = new ArrayList<View>();
		// Call order sets page order, so the page with the button is index 4.
		initGuide();
		pagerAdapter = new BasePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	private void initGuide() {
		initGuideOne();
		initGuideTwo();
		initGuideThree();
		initGuideFour();
		initGuideFive();
	}

	private void initGuideOne() {
		View view_one = View.inflate(this, R.layout.guide_one, null);
		ImageView img_guide = (ImageView) view_one.findViewById(R.id.img_guide);
		img_guide.setBackgroundResource(R.drawable.bg_guide_one);
		views.add(view_one);
	}
	
	private void initGuideTwo() {
		View view_one = View.inflate(this, R.layout.guide_one, null);
		ImageView img_guide = (ImageView) view_one.findViewById(R.id.img_guide);
		img_guide.setBackgroundResource(R.drawable.bg_guide_two);
		views.add(view_one);
	}
	
	private void initGuideThree() {
		View view_one = View.inflate(this, R.layout.guide_one, null);
		ImageView img_guide = (ImageView) view_one.findViewById(R.id.img_guide);
		img_guide.setBackgroundResource(R.drawable.bg_guide_three);
		views.add(view_one);
	}
	
	private void initGuideFour() {
		View view_one = View.inflate(this, R.layout.guide_one, null);
		ImageView img_guide = (ImageView) view_one.findViewById(R.id.img_guide);
		img_guide.setBackgroundResource(R.drawable.bg_guide_four);
		views.add(view_one);
	}

	private void initGuideFive() {
		View view_one = View.inflate(this, R.layout.guide_one, null);
		ImageView img_guide = (ImageView) view_one.findViewById(R.id.img_guide);
		img_guide.setBackgroundResource(R.drawable.bg_guide_five);
		
		btn_enter = (Button) view_one.findViewById(R.id.btn_enter);
		// The cast requires the button's parent to be a RelativeLayout; height*3/14 uses integer
		// division, e.g. 480*3/14 = 102 px.
		LayoutParams params =(LayoutParams) btn_enter.getLayoutParams();
		params.topMargin=height*3/14;
		btn_enter.setLayoutParams(params);
		btn_enter.setOnClickListener(this);
		
		// Starts twice the layout height below its place and moves up to it; params.height is a
		// pixel size only when the layout gives a fixed height.
		viewInAnimshow = new TranslateAnimation(0, 0, params.height*2, 0);
		viewInAnimshow.setDuration(1000);
		btn_enter.setVisibility(View.VISIBLE);
		// This plays while the page is still off screen, hence the replay in onPageSelected.
		btn_enter.startAnimation(viewInAnimshow);
		views.add(view_one);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_enter) {
			configEntity.isFirst =false;
			ConfigUtil.saveConfig(this, configEntity);
			startActivity(new Intent(this, MainActivity.class));
			// Finishing closes the guide, so Back from MainActivity does not return here.
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position== 4) {
			// Clearing first lets the same animation restart from its beginning.
			btn_enter.clearAnimation();
			btn_enter.startAnimation(viewInAnimshow);
		}
	}
}

/*
 * Shows the user's orders under five status tabs. Each tab is backed by a MyOrderFragment whose
 * "key" argument is the tab index as a string, "0" to "4". The selected index lives in state:
 * onClick updates it, and onResume replays it, so coming back to the screen rebuilds the current
 * tab. setTabSelection resets the look of every tab, hides the fragments it holds, removes the old
 * fragment for the chosen tab and adds a fresh one, all in one transaction. fm must be set before
 * onResume runs, and onCreate does that.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.ui.fragment.MyOrderFragment;
import com.privotix.youzhai.R;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager fm;
	/**
	 * Each field holds at most one fragment for its tab. It stays null until that tab is first
	 * chosen and is replaced by a new instance each time the tab is chosen again.
	 */
	private MyOrderFragment myOrderFragment1; // 全部
	private MyOrderFragment myOrderFragment2; // 待付款
	private MyOrderFragment myOrderFragment3; // 待发货
	private MyOrderFragment myOrderFragment4; // 待收货
	private MyOrderFragment myOrderFragment5; // 待评价
	private View tab_1; // 全部
	private View tab_2; // 待付款
	private View tab_3; // 待发货
	private View tab_4; // 待收货
	private View tab_5; // 待评价
	private ImageView tab_main_img_1;
	private ImageView tab_main_img_2;
	private ImageView tab_main_img_3;
	private ImageView tab_main_img_4;
	private ImageView tab_main_img_5;
	private TextView tab_main_text_1;
	private TextView tab_main_text_2;
	private TextView tab_main_text_3;
	private TextView tab_main_text_4;
	private TextView tab_main_text_5;
	/**
	 * Labels are assigned by position, so index i here matches tab_(i+1) and the state value i.
	 */
	private String mTextviewArray[] = { "全部", "待付款", "待发货", "待收货", "待评价" };
	/**
	 * Index of the selected tab, from 0 to 4. It starts at 0, so the first onResume opens the 全部
	 * tab.
	 */
	private int state = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTabSelection builds the tabs' fragments, so none are restored from a saved state
		super.onCreate(null);
		setContentView(R.layout.activity_my_order);
		initView();
		initListener();
		setData();
		// This is assigned last in onCreate but still before onResume, which is the first caller
		// of setTabSelection and needs fm.
		fm = getSupportFragmentManager();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, not only the first, so the current tab gets a
		// brand-new fragment each time.
		setTabSelection(state);
	}
	
	private void initView() {
		initTopView();
		setLeftButton();
		setRightButton(false);
		setTitle("我的订单");

		tab_1 = findViewById(R.id.ic_my_order_1);
		tab_main_text_1 = (TextView) tab_1.findViewById(R.id.textview);
		tab_main_img_1 = (ImageView) tab_1.findViewById(R.id.imageview);
		tab_2 = findViewById(R.id.ic_my_order_2);
		tab_main_text_2 = (TextView) tab_2.findViewById(R.id.textview);
		tab_main_img_2 = (ImageView) tab_2.findViewById(R.id.imageview);
		tab_3 = findViewById(R.id.ic_my_order_3);
		tab_main_text_3 = (TextView) tab_3.findViewById(R.id.textview);
		tab_main_img_3 = (ImageView) tab_3.findViewById(R.id.imageview);
		tab_4 = findViewById(R.id.ic_my_order_4);
		tab_main_text_4 = (TextView) tab_4.findViewById(R.id.textview);
		tab_main_img_4 = (ImageView) tab_4.findViewById(R.id.imageview);
		tab_5 = findViewById(R.id.ic_my_order_5);
		tab_main_text_5 = (TextView) tab_5.findViewById(R.id.textview);
		tab_main_img_5 = (ImageView) tab_5.findViewById(R.id.imageview);
	}

	private void setData() {
		tab_main_text_1.setText(mTextviewArray[0]);
		tab_main_text_2.setText(mTextviewArray[1]);
		tab_main_text_3.setText(mTextviewArray[2]);
		tab_main_text_4.setText(mTextviewArray[3]);
		tab_main_text_5.setText(mTextviewArray[4]);
		// Starts every tab unhighlighted; onResume then highlights the tab stored in state.
		clearSelection();
	}
	
	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// The unselected look is grey text with the indicator image hidden. setTabSelection then
		// paints the chosen tab green and shows its image.
		tab_main_text_1.setTextColor(Color.parseColor("#333333"));
		tab_main_text_2.setTextColor(Color.parseColor("#333333"));
		tab_main_text_3.setTextColor(Color.parseColor("#333333"));
		tab_main_text_4.setTextColor(Color.parseColor("#333333"));
		tab_main_text_5.setTextColor(Color.parseColor("#333333"));
		tab_main_img_1.setVisibility(View.GONE);
		tab_main_img_2.setVisibility(View.GONE);
		tab_main_img_3.setVisibility(View.GONE);
		tab_main_img_4.setVisibility(View.GONE);
		tab_main_img_5.setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		initSideBarListener();
		
		// All five tabs share this activity as their listener, and onClick tells them apart by
		// view ID.
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);
		tab_5.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ic_my_order_1:
				// Tapping the tab that is already selected does nothing, so its fragment is not
				// rebuilt. For example, a tap on ic_my_order_3 while state is 2 is ignored.
				if (state != 0) {
					state = 0;
					setTabSelection(0);
				}
				break;
			case R.id.ic_my_order_2:
				if (state != 1) {
					state = 1;
					setTabSelection(1);
				}
				break;
			case R.id.ic_my_order_3:
				if (state != 2) {
					state = 2;
					setTabSelection(2);
				}
				break;
			case R.id.ic_my_order_4:
				if (state != 3) {
					state = 3;
					setTabSelection(3);
				}
				break;
			case R.id.ic_my_order_5:
				if (state != 4) {
					state = 4;
					setTabSelection(4);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 每个tab页对应的下标。
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// A new bundle is made on each call, and only the matching case puts its "key" into it.
		Bundle bundle = new Bundle();
		// 把图片设置成亮的，设置相应Fragment显示。
		switch (index) {
			case 0:
				tab_main_text_1.setTextColor(Color.parseColor("#62a70f"));
				tab_main_img_1.setVisibility(View.VISIBLE);
				// If this tab already has a fragment, it is removed in the same transaction before
				// the new one is added, so tabcontent holds at most one instance per tab.
				if(myOrderFragment1 != null){
					removeFragment(transaction, myOrderFragment1);
				}
				myOrderFragment1 = null;
				myOrderFragment1 = new MyOrderFragment();
				// For the 全部 tab the key is "0"; the other cases send their own index in the same
				// way.
				bundle.putString("key", "0");
				myOrderFragment1.setArguments(bundle);
				// This uses add rather than replace, so the other tabs' fragments stay in the
				// container, kept hidden by hideFragments.
				transaction.add(R.id.tabcontent, myOrderFragment1);
				break;
			case 1:
				tab_main_text_2.setTextColor(Color.parseColor("#62a70f"));
				tab_main_img_2.setVisibility(View.VISIBLE);
				if(myOrderFragment2 != null){
					removeFragment(transaction, myOrderFragment2);
				}
				myOrderFragment2 = null;
				myOrderFragment2 = new MyOrderFragment();
				bundle.putString("key", "1");
				myOrderFragment2.setArguments(bundle);
				transaction.add(R.id.tabcontent, myOrderFragment2);
				break;
			case 2:
				tab_main_text_3.setTextColor(Color.parseColor("#62a70f"));
				tab_main_img_3.setVisibility(View.VISIBLE);
				if(myOrderFragment3 != null){
					removeFragment(transaction, myOrderFragment3);
				}
				myOrderFragment3 = null;
				myOrderFragment3 = new MyOrderFragment();
				bundle.putString("key", "2");
				myOrderFragment3.setArguments(bundle);
				transaction.add(R.id.tabcontent, myOrderFragment3);
				break;
			case 3:
				tab_main_text_4.setTextColor(Color.parseColor("#62a70f"));
				tab_main_img_4.setVisibility(View.VISIBLE);
				if(myOrderFragment4 != null){
					removeFragment(transaction, myOrderFragment4);
				}
				myOrderFragment4 = null;
				myOrderFragment4 = new MyOrderFragment();
				bundle.putString("key", "3");
				myOrderFragment4.setArguments(bundle);
				transaction.add(R.id.tabcontent, myOrderFragment4);
				break;
			case 4:
				tab_main_text_5.setTextColor(Color.parseColor("#62a70f"));
				tab_main_img_5.setVisibility(View.VISIBLE);
				if(myOrderFragment5 != null){
					removeFragment(transaction, myOrderFragment5);
				}
				myOrderFragment5 = null;
				myOrderFragment5 = new MyOrderFragment();
				bundle.putString("key", "4");
				myOrderFragment5.setArguments(bundle);
				transaction.add(R.id.tabcontent, myOrderFragment5);
				break;
		}
		// An index outside 0 to 4 matches no case. The commit then applies only the hiding, and
		// every tab stays unselected.
		transaction.commit();
	}
	
	/**
	 * This only queues the removal; it takes effect when the caller commits the transaction.
	 */
	public void removeFragment(FragmentTransaction transaction,Fragment fragment) {
		transaction.remove(fragment);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * @param transaction 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs that have never been opened. Like removal, hiding is only
		// queued on the caller's transaction.
		if (myOrderFragment1 != null) {
			transaction.hide(myOrderFragment1);
		}
		if (myOrderFragment2 != null) {
			transaction.hide(myOrderFragment2);
		}
		if (myOrderFragment3 != null) {
			transaction.hide(myOrderFragment3);
		}
		if (myOrderFragment4 != null) {
			transaction.hide(myOrderFragment4);
		}
		if (myOrderFragment5 != null) {
			transaction.hide(myOrderFragment5);
		}
	}
}

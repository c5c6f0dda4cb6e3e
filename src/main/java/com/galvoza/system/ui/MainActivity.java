/*
 * Hosts the four bottom tabs of the main screen and swaps their content fragments inside the
 * single container R.id.tabcontent. Each tab change runs setTabSelection. It resets every tab's
 * colour and icon and hides every fragment created so far. It then marks the chosen tab and shows
 * or adds its fragment, or a per-tab no-network fragment when NetUtil reports no network. The home
 * and category fragments are made once and then reused, while the cart and mine fragments are
 * rebuilt on each visit. Launches with extras go straight to the fourth tab, and quitting needs
 * two back presses within two seconds.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvoza.system.ui.fragment.CartFragment;
import com.galvoza.system.ui.fragment.ClassFragment;
import com.galvoza.system.ui.fragment.HomePageFragment;
import com.galvoza.system.ui.fragment.MyFragment;
import com.galvoza.system.ui.fragment.NoNetworkFragment;
import com.galvoza.system.util.ButtonClickUtil;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.util.NetUtil;
import com.galvoza.system.util.RuleUtil;
import com.privotix.youzhai.R;
import com.ta.utdid2.android.utils.StringUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cart count badge on the third tab; setCartNum hides it when the count is the string "0".
	 */
	private TextView cart_num;

	private View tab_1;
	private TextView tab_main_text_1;
	private ImageView tab_main_img_1;
	private View tab_2;
	private TextView tab_main_text_2;
	private ImageView tab_main_img_2;
	private View tab_3;
	private TextView tab_main_text_3;
	private ImageView tab_main_img_3;
	private View tab_4;
	private TextView tab_main_text_4;
	private ImageView tab_main_img_4;

	private HomePageFragment homePageFragment;
	private ClassFragment classFragment;
	private CartFragment cartFragment;
	private MyFragment myFragment;

	private NoNetworkFragment noNetworkFragment1;
	private NoNetworkFragment noNetworkFragment2;
	private NoNetworkFragment noNetworkFragment3;
	private NoNetworkFragment noNetworkFragment4;

	private FragmentManager fm;

	/**
	 * Unselected icons, indexed by tab position 0 to 3; clearSelection applies all four.
	 */
	private int[] mImageViewArray = { R.drawable.main_index_home_bg,
			R.drawable.main_index_class_bg, R.drawable.main_index_cart_bg,
			R.drawable.main_index_mine_bg };

	/**
	 * Selected icons with the same indexing; setTabSelection applies only the chosen tab's entry.
	 */
	private int[] mPressImageViewArray = { R.drawable.main_index_my_home_p,
			R.drawable.main_index_my_class_p, R.drawable.main_index_my_cart_p,
			R.drawable.main_index_my_mine_p };

	private String[] mTextviewArray = { "首页", "分类", "购物车", "我的" };
	/**
	 * Index of the selected tab, 0 to 3. onClick compares a tap against it, so tapping the active
	 * tab starts no transaction. pushActivity sets it to 3 so it matches the tab it opens.
	 */
	public int state = 0;

	/**
	 * Open while the double-press exit window lasts. The first back press sets it and handler
	 * clears it two seconds later. Being static, it is shared by every instance of this activity.
	 */
	private static boolean isExit = false;
	
	/**
	 * Receives the delayed message posted by exit and closes the double-press window by clearing
	 * isExit.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTabSelection builds the tabs' fragments, so none are restored from a saved state
		super.onCreate(null);
		
		setContentView(R.layout.activity_main);
		
		initView();
		initListener();
		setData();

		// Must be set before setTabSelection or pushActivity runs, because both begin a
		// transaction on it.
		fm = getSupportFragmentManager();
		
		// Any launch extras, such as a pushed message, open the fourth tab through pushActivity
		// instead of the first tab.
		if(getIntent()!=null && getIntent().getExtras()!=null){
			pushActivity();
		}else{
			setTabSelection(0);
		}
		
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge from the shared ConfigUtil.cartNum each time the screen comes back,
		// so changes made on other screens appear here.
		setCartNum(ConfigUtil.cartNum);
	}

	private void initView() {
		initTopView();
		tab_1 = findViewById(R.id.tab_1);
		tab_main_text_1 = (TextView) tab_1.findViewById(R.id.textview);
		tab_main_img_1 = (ImageView) tab_1.findViewById(R.id.imageview);
		tab_2 = findViewById(R.id.tab_2);

		tab_main_text_2 = (TextView) tab_2.findViewById(R.id.textview);
		tab_main_img_2 = (ImageView) tab_2.findViewById(R.id.imageview);
		tab_3 = findViewById(R.id.tab_3);
		tab_main_text_3 = (TextView) tab_3.findViewById(R.id.textview);
		tab_main_img_3 = (ImageView) tab_3.findViewById(R.id.imageview);
		// The badge sits inside the third tab's layout, so it is looked up under tab_3.
		cart_num = (TextView) tab_3.findViewById(R.id.tv_num);
		tab_4 = findViewById(R.id.tab_4);
		tab_main_text_4 = (TextView) tab_4.findViewById(R.id.textview);
		tab_main_img_4 = (ImageView) tab_4.findViewById(R.id.imageview);
	}

	/**
	 * Sets the badge text and hides the badge only for the exact string "0". Any other value keeps
	 * it visible.
	 */
	public void setCartNum(String cartNum) {
		cart_num.setText(cartNum);
		if ("0".equals(cartNum)) {
			cart_num.setVisibility(View.GONE);
		} else {
			cart_num.setVisibility(View.VISIBLE);
		}
	}

	private void setData() {
		tab_main_text_1.setText(mTextviewArray[0]);
		tab_main_text_2.setText(mTextviewArray[1]);
		tab_main_text_3.setText(mTextviewArray[2]);
		tab_main_text_4.setText(mTextviewArray[3]);

		// Starts with no tab highlighted; onCreate then selects one through setTabSelection.
		clearSelection();
	}

	/**
	 * Returns all four tabs to the normal text colour and icon, so setTabSelection only has to
	 * highlight the chosen one.
	 */
	private void clearSelection() {
		tab_main_text_1.setTextColor(getResources().getColor(
				R.color.main_text_color));
		tab_main_text_2.setTextColor(getResources().getColor(
				R.color.main_text_color));
		tab_main_text_3.setTextColor(getResources().getColor(
				R.color.main_text_color));
		tab_main_text_4.setTextColor(getResources().getColor(
				R.color.main_text_color));

		tab_main_img_1.setBackgroundResource(mImageViewArray[0]);
		tab_main_img_2.setBackgroundResource(mImageViewArray[1]);
		tab_main_img_3.setBackgroundResource(mImageViewArray[2]);
		tab_main_img_4.setBackgroundResource(mImageViewArray[3]);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores a tap on the tab that is already selected. Without that check, re-tapping cart
		// or mine would rebuild its fragment.
		switch (v.getId()) {
		case R.id.tab_1:
			if (state != 0) {
				state = 0;
				setTabSelection(0);
			}
			break;
		case R.id.tab_2:
			if (state != 1) {
				state = 1;
				setTabSelection(1);
			}
			break;
		case R.id.tab_3:
			if (state != 2) {
				state = 2;
				setTabSelection(2);
			}
			break;
		case R.id.tab_4:
			if (state != 3) {
				state = 3;
				setTabSelection(3);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 切换底部标签
	 * @param index
	 */
	public void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hides every existing fragment so that, after the commit, only the fragment shown or
		// added below is visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			setTitle("");
			setLeftButtonDismiss(true);
			setRightButton(true);
			tab_main_text_1.setTextColor(getResources().getColor(
					R.color.class_text_color));
			tab_main_img_1.setBackgroundResource(mPressImageViewArray[0]);
			// With no network the tab's placeholder fragment appears instead, and the real
			// fragment is neither created nor shown.
			if (!NetUtil.isNetworkAvailable(this)) {
				showNoNetwork(transaction, index);
			} else {
				// Created on the first visit, then only shown again, so its view state survives
				// tab switches.
				if (homePageFragment == null) {
					homePageFragment = new HomePageFragment();
					transaction.add(R.id.tabcontent, homePageFragment);
				} else {
					transaction.show(homePageFragment);
				}
			}
			break;
		case 1:
			setTitle("");
			setLeftButtonDismiss(false);
			setRightButton(true);
			tab_main_text_2.setTextColor(getResources().getColor(
					R.color.class_text_color));
			tab_main_img_2.setBackgroundResource(mPressImageViewArray[1]);
			if (!NetUtil.isNetworkAvailable(this)) {
				showNoNetwork(transaction, index);
			} else {
				if(classFragment == null){
					classFragment = new ClassFragment();
					transaction.add(R.id.tabcontent, classFragment);
				}else{
					transaction.show(classFragment);
				}
			}
			break;
		case 2:
			setTitle("购物车");
			setLeftButtonDismiss(false);
			setRightButton(false);
			tab_main_text_3.setTextColor(getResources().getColor(
					R.color.class_text_color));
			tab_main_img_3.setBackgroundResource(mPressImageViewArray[2]);
			if (!NetUtil.isNetworkAvailable(this)) {
				showNoNetwork(transaction, index);
			} else {
				// The old cart fragment is removed and a new one added in the same transaction, so
				// the cart content is built afresh on each visit.
				if (cartFragment != null) {
					removeFragment(transaction, cartFragment);
				}
				
				cartFragment = null;
				cartFragment = new CartFragment();
				transaction.add(R.id.tabcontent, cartFragment);
			}
			break;
		case 3:
			setTitle("我的");
			setLeftButtonDismiss(false);
			setRightButton(false);
			// Only the mine tab puts an image, bg_set, on the left button.
			setLeftButton(R.drawable.bg_set,2);
			tab_main_text_4.setTextColor(getResources().getColor(
					R.color.class_text_color));
			tab_main_img_4.setBackgroundResource(mPressImageViewArray[3]);
			if (!NetUtil.isNetworkAvailable(this)) {
				showNoNetwork(transaction, index);
			} else {
				if (myFragment != null) {
					removeFragment(transaction, myFragment);
				}
				myFragment = null;
				myFragment = new MyFragment();
				transaction.add(R.id.tabcontent, myFragment);
			}
			break;

		}
		// All hides, shows, adds and removes queued above take effect together on this single
		// commit.
		transaction.commit();
		
		disMissDialog();
	}
	
	

	/**
	 * Only queues a removal in the given transaction; nothing changes until the caller commits it.
	 */
	public void removeFragment(FragmentTransaction transaction,
			Fragment fragment) {
		transaction.remove(fragment);
	}

	/**
	 * Covers both the real and the no-network fragments and skips any that were never created.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homePageFragment != null) {
			transaction.hide(homePageFragment);
		}

		if (classFragment != null) {
			transaction.hide(classFragment);
		}
		if (cartFragment != null) {
			transaction.hide(cartFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (noNetworkFragment1 != null) {
			transaction.hide(noNetworkFragment1);
		}
		if (noNetworkFragment2 != null) {
			transaction.hide(noNetworkFragment2);
		}
		if (noNetworkFragment3 != null) {
			transaction.hide(noNetworkFragment3);
		}
		if (noNetworkFragment4 != null) {
			transaction.hide(noNetworkFragment4);
		}
	}

	/**
	 * Each tab has its own no-network fragment. It is created on first need with its tab index
	 * under "key" in its arguments, and only shown again after that. This method also clears
	 * ButtonClickUtil.noNetworkState each time it runs.
	 */
	private void showNoNetwork(FragmentTransaction transaction, int index) {
		ButtonClickUtil.noNetworkState = false;
		Bundle bundle = new Bundle();
		bundle.putInt("key", index);
		switch (index) {
		case 0:
			if (noNetworkFragment1 == null) {
				noNetworkFragment1 = new NoNetworkFragment();
				noNetworkFragment1.setArguments(bundle);
				transaction.add(R.id.tabcontent, noNetworkFragment1);
			} else {
				transaction.show(noNetworkFragment1);
			}
			break;
		case 1:
			if (noNetworkFragment2 == null) {
				noNetworkFragment2 = new NoNetworkFragment();
				noNetworkFragment2.setArguments(bundle);
				transaction.add(R.id.tabcontent, noNetworkFragment2);
			} else {
				transaction.show(noNetworkFragment2);
			}
			break;
		case 2:
			if (noNetworkFragment3 == null) {
				noNetworkFragment3 = new NoNetworkFragment();
				noNetworkFragment3.setArguments(bundle);
				transaction.add(R.id.tabcontent, noNetworkFragment3);
			} else {
				transaction.show(noNetworkFragment3);
			}
			break;
		case 3:
			if (noNetworkFragment4 == null) {
				noNetworkFragment4 = new NoNetworkFragment();
				noNetworkFragment4.setArguments(bundle);
				transaction.add(R.id.tabcontent, noNetworkFragment4);
			} else {
				transaction.show(noNetworkFragment4);
			}
			break;
		}
	}
	

	/**
	 * Reads "key" and "uMessage" from the launch extras. When key is non-empty and ends with the
	 * config key, uMessage is passed to RuleUtil.gotoActivityAsRule. The fourth tab is selected in
	 * either case.
	 */
	private void pushActivity(){
		String key = getIntent().getExtras().getString("key");
		String uMessage = getIntent().getExtras().getString("uMessage");
		if(!StringUtils.isEmpty(key) && key.endsWith(ConfigUtil.loadConfig(this).key)){
			RuleUtil.gotoActivityAsRule(this, uMessage);
		}
		
		state = 3;
		setTabSelection(3);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// For the back key super.onKeyDown is skipped, so the default back handling does not run
		// and exit decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = false;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The first press sets isExit, shows a "press again to exit" toast and posts a message that
	 * clears the flag after 2000 ms. A second press inside that window finishes the activity and
	 * calls System.exit(0).
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
}

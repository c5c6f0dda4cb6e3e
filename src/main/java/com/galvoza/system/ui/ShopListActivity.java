/*
 * Shows a shop list with four sort tabs over one content area, and each tab can switch between a
 * list fragment and a grid fragment. onCreate reads gc_id, keyword and appkey from the intent,
 * builds the tab views and listeners, then selects tab 0. Every tab tap or mode toggle goes
 * through setTabSelection. In one transaction it hides all existing fragments, removes that tab's
 * old fragment for the current mode, and adds a fresh one whose arguments carry the request fields
 * plus a tab key and sort order. It then flips that tab's order for next time.
 */
package com.galvoza.system.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.ui.fragment.ShopGridListFragment;
import com.galvoza.system.ui.fragment.ShopListFragment;
import com.privotix.youzhai.R;

public class ShopListActivity extends BaseActivity implements OnClickListener {
	/**
	 * Each tab is an included layout holding a TextView and an ImageView with the shared ids
	 * textview and imageview, so each is looked up inside its own tab view.
	 */
	private View tab_1, tab_2, tab_3, tab_4;
	private TextView tab_main_text_1, tab_main_text_2, tab_main_text_3,
			tab_main_text_4;
	private ImageView tab_main_img_1, tab_main_img_2, tab_main_img_3,
			tab_main_img_4;

	private FragmentManager fm;
	/**
	 * Two fragment slots per tab, list and grid; each holds the latest instance added for that tab
	 * and mode, or null before the first build, and hideFragments walks all eight.
	 */
	private ShopListFragment shopListFragment1;
	private ShopGridListFragment shopGridListFragment1;
	private ShopListFragment shopListFragment2;
	private ShopGridListFragment shopGridListFragment2;
	private ShopListFragment shopListFragment3;
	private ShopGridListFragment shopGridListFragment3;
	private ShopListFragment shopListFragment4;
	private ShopGridListFragment shopGridListFragment4;
	/**
	 * Copied from the intent extras and passed unchanged into every fragment's arguments.
	 */
	private String gc_id, keyword, appkey;

	/**
	 * Tab image backgrounds by tab index: this array for the unselected state,
	 * mPressImageViewArray for the selected one.
	 */
	private int[] mImageViewArray = {R.drawable.shop_list_title_bg,
			R.drawable.shop_list_title_bg,
			R.drawable.shop_list_title_bg,
			R.drawable.shop_list_title_bg };
	private int[] mPressImageViewArray = {
			R.drawable.shop_list_title_p,
			R.drawable.shop_list_title_p, R.drawable.shop_list_title_p,
			R.drawable.shop_list_title_p };
	private String[] mTextviewArray = { "综合", "销量", "价格", "筛选" };

	/**
	 * When true, setTabSelection builds ShopGridListFragment; when false, ShopListFragment. The
	 * initial true is overwritten by initView.
	 */
	private boolean isList = true;
	/**
	 * Sort order per tab, always 1 or 2, starting at 2 and flipped after each fragment build;
	 * position is the last tapped tab, reused when the mode button rebuilds the current tab.
	 */
	private int order1 = 2, order_sales = 2, order_price = 2, order4 = 2,
			position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTabSelection builds the tabs' fragments, so none are restored from a saved state
		super.onCreate(null);
		setContentView(R.layout.activity_shop_list);
		// Assumes the launching intent carries extras; getExtras() returns null otherwise and this
		// call throws.
		gc_id = getIntent().getExtras().getString("gc_id");
		keyword = getIntent().getExtras().getString("keyword");
		appkey = getIntent().getExtras().getString("appkey");
		initView();
		initListener();
		setData();
		// fm must be set before setTabSelection, which opens its transaction on it.
		fm = getSupportFragmentManager();
		setTabSelection(0);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("");
		setRightButton(R.drawable.topmenu);
		// Starts in list mode (ShopListFragment) with the topmenu icon; onClick keeps icon and
		// mode paired when toggling.
		isList = false;
		
		tab_1 = this.findViewById(R.id.ic_shop_list_1);
		tab_main_text_1 = (TextView) tab_1.findViewById(R.id.textview);
		tab_main_img_1 = (ImageView) tab_1.findViewById(R.id.imageview);

		tab_2 = this.findViewById(R.id.ic_shop_list_2);
		tab_main_text_2 = (TextView) tab_2.findViewById(R.id.textview);
		tab_main_img_2 = (ImageView) tab_2.findViewById(R.id.imageview);

		tab_3 = this.findViewById(R.id.ic_shop_list_3);
		tab_main_text_3 = (TextView) tab_3.findViewById(R.id.textview);
		tab_main_img_3 = (ImageView) tab_3.findViewById(R.id.imageview);

		tab_4 = this.findViewById(R.id.ic_shop_list_4);
		tab_main_text_4 = (TextView) tab_4.findViewById(R.id.textview);
		tab_main_img_4 = (ImageView) tab_4.findViewById(R.id.imageview);
	}

	private void setData() {
		// A null or empty keyword leaves the search field as it is.
		if (keyword != null && !"".equals(keyword)) {
			top_title_search.setText(keyword);
		}
		tab_main_text_1.setText(mTextviewArray[0]);
		tab_main_text_2.setText(mTextviewArray[1]);
		tab_main_text_3.setText(mTextviewArray[2]);
		tab_main_text_4.setText(mTextviewArray[3]);

		// All tabs start unselected; the setTabSelection(0) call in onCreate then highlights the
		// first.
		clearSelection();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		tab_main_text_1.setTextColor(Color.parseColor("#000000"));
		tab_main_text_2.setTextColor(Color.parseColor("#000000"));
		tab_main_text_3.setTextColor(Color.parseColor("#000000"));
		tab_main_text_4.setTextColor(Color.parseColor("#000000"));

		tab_main_img_1.setBackgroundResource(mImageViewArray[0]);
		tab_main_img_2.setBackgroundResource(mImageViewArray[1]);
		tab_main_img_3.setBackgroundResource(mImageViewArray[2]);
		tab_main_img_4.setBackgroundResource(mImageViewArray[3]);

	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		// All four tabs and the mode button share this activity's onClick, which dispatches on
		// view id.
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);
		btn_top_sidebar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_shop_list_1:
			setTabSelection(0);
			position = 0;
			break;
		case R.id.ic_shop_list_2:
			setTabSelection(1);
			position = 1;
			break;
		case R.id.ic_shop_list_3:
			setTabSelection(2);
			position = 2;
			break;
		case R.id.ic_shop_list_4:
			setTabSelection(3);
			position = 3;
			break;
		case R.id.btn_top_sidebar:
			// Flips isList with its icon, then rebuilds the current tab in the new mode. The
			// rebuild also flips that tab's order: after the tab-0 build in onCreate sets order1
			// to 1, a mode tap sends order 1 and sets order1 back to 2.
			if (isList) {
				setRightButton(R.drawable.topmenu);
				isList = false;
			} else {
				setRightButton(R.drawable.list_bullets);
				isList = true;
			}
			setTabSelection(position);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据传入的 index 参数来设置选中的tab页，并切换该tab的排序方向。
	 * 
	 * @param index 每个tab页对应的下标（0到3）。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// A fresh bundle per call; each case adds key and order before handing it to the new
		// fragment.
		Bundle bundle = new Bundle();
		bundle.putString("gc_id", gc_id);
		bundle.putString("keyword", keyword);
		bundle.putString("appkey", appkey);

		// An index outside 0..3 matches no case, so the transaction only hides fragments.
		switch (index) {
		case 0:
			tab_main_text_1.setTextColor(Color.parseColor("#ff0000"));
			tab_main_img_1.setBackgroundResource(mPressImageViewArray[0]);
			// The slot's old fragment is removed in the same transaction before the new one is
			// added, so tabcontent keeps one instance per tab and mode.
			if (isList) {
				if (shopGridListFragment1 != null) {
					removeFragment(transaction, shopGridListFragment1);
				}
				shopGridListFragment1 = null;
				shopGridListFragment1 = new ShopGridListFragment();
				// Tab key sent to the fragment: tab 0 gives "2", tab 1 "1", tab 2 "3", tab 3 "4".
				// order is the current value as text, read before the flip below.
				bundle.putString("key", "2");
				bundle.putString("order", "" + order1);
				shopGridListFragment1.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopGridListFragment1);
			} else {
				if (shopListFragment1 != null) {
					removeFragment(transaction, shopListFragment1);
				}
				shopListFragment1 = null;
				shopListFragment1 = new ShopListFragment();
				bundle.putString("key", "2");
				bundle.putString("order", "" + order1);
				shopListFragment1.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopListFragment1);
			}
			// Flip for the next selection of this tab: onCreate builds tab 0 with order 2 and sets
			// order1 to 1, so the first user tap on tab 0 sends order 1 and the next sends order
			// 2.
			if (order1 == 1) {
				order1 = 2;
			} else {
				order1 = 1;
			}
			break;
		case 1:
			tab_main_text_2.setTextColor(Color.parseColor("#ff0000"));
			tab_main_img_2.setBackgroundResource(mPressImageViewArray[1]);
			if (isList) {
				if (shopGridListFragment2 != null) {
					removeFragment(transaction, shopGridListFragment2);
				}
				shopGridListFragment2 = null;
				shopGridListFragment2 = new ShopGridListFragment();
				bundle.putString("key", "1");
				bundle.putString("order", "" + order_sales);
				shopGridListFragment2.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopGridListFragment2);
			} else {
				if (shopListFragment2 != null) {
					removeFragment(transaction, shopListFragment2);
				}
				shopListFragment2 = null;
				shopListFragment2 = new ShopListFragment();
				bundle.putString("key", "1");
				bundle.putString("order", "" + order_sales);
				shopListFragment2.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopListFragment2);
			}
			if (order_sales == 1) {
				order_sales = 2;
			} else {
				order_sales = 1;
			}
			break;
		case 2:
			tab_main_text_3.setTextColor(Color.parseColor("#ff0000"));
			tab_main_img_3.setBackgroundResource(mPressImageViewArray[2]);
			if (isList) {
				if (shopGridListFragment3 != null) {
					removeFragment(transaction, shopGridListFragment3);
				}
				shopGridListFragment3 = null;
				shopGridListFragment3 = new ShopGridListFragment();
				bundle.putString("key", "3");
				bundle.putString("order", "" + order_price);
				shopGridListFragment3.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopGridListFragment3);
			} else {
				if (shopListFragment3 != null) {
					removeFragment(transaction, shopListFragment3);
				}
				shopListFragment3 = null;
				shopListFragment3 = new ShopListFragment();
				bundle.putString("key", "3");
				bundle.putString("order", "" + order_price);
				shopListFragment3.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopListFragment3);
			}
			if (order_price == 1) {
				order_price = 2;
			} else {
				order_price = 1;
			}
			break;
		case 3:
			tab_main_text_4.setTextColor(Color.parseColor("#ff0000"));
			tab_main_img_4.setBackgroundResource(mPressImageViewArray[3]);
			if (isList) {
				if (shopGridListFragment4 != null) {
					removeFragment(transaction, shopGridListFragment4);
				}
				shopGridListFragment4 = null;
				shopGridListFragment4 = new ShopGridListFragment();
				bundle.putString("key", "4");
				bundle.putString("order", "" + order4);
				shopGridListFragment4.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopGridListFragment4);
			} else {
				if (shopListFragment4 != null) {
					removeFragment(transaction, shopListFragment4);
				}
				shopListFragment4 = null;
				shopListFragment4 = new ShopListFragment();
				bundle.putString("key", "4");
				bundle.putString("order", "" + order4);
				shopListFragment4.setArguments(bundle);
				transaction.add(R.id.tabcontent, shopListFragment4);
			}
			if (order4 == 1) {
				order4 = 2;
			} else {
				order4 = 1;
			}
			break;
		}
		// commit schedules the hide, remove and add to run together later on the main thread.
		transaction.commit();
	}

	/**
	 * Thin wrapper; the removal takes effect when setTabSelection commits the transaction.
	 */
	public void removeFragment(FragmentTransaction transaction, Fragment fragment) {
		transaction.remove(fragment);
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Hides every non-null slot, including the one setTabSelection then removes. Other tabs'
		// fragments stay added but hidden, and selecting their tab later replaces them rather than
		// showing them again.
		if (shopListFragment1 != null) {
			transaction.hide(shopListFragment1);
		}
		if (shopGridListFragment1 != null) {
			transaction.hide(shopGridListFragment1);
		}

		if (shopListFragment2 != null) {
			transaction.hide(shopListFragment2);
		}
		if (shopGridListFragment2 != null) {
			transaction.hide(shopGridListFragment2);
		}

		if (shopListFragment3 != null) {
			transaction.hide(shopListFragment3);
		}
		if (shopGridListFragment3 != null) {
			transaction.hide(shopGridListFragment3);
		}

		if (shopListFragment4 != null) {
			transaction.hide(shopListFragment4);
		}
		if (shopGridListFragment4 != null) {
			transaction.hide(shopGridListFragment4);
		}

	}
}

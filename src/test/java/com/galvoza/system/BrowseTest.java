/*
 * Robolectric tests that drive the home screen, the update dialog, the search box, the goods
 * lists, the category tab, and the sales, group-buy and tracking screens, all against the server
 * that Host resets before and after each test. Each test sets server options with Host.ask on
 * /stub/set, opens screens with Host.start or Host.next, and polls with Host.waitFor until loads
 * finish before it checks views and the intents that taps start. The shared helpers do the common
 * work. tap and describe turn a click into a short text for the intent it started. pullAndWait
 * runs a pull-to-refresh through the view's listener. shown, refreshView and goods find the
 * visible refreshable list by walking the view tree.
 */
package com.galvoza.system;

import static com.galvoza.system.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvoza.system.ui.GrouponActivity;
import com.galvoza.system.ui.KuaiDiActivity;
import com.galvoza.system.ui.LimitedTimeSalesActivity;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.PointsMallActivity;
import com.galvoza.system.ui.SalesShopDetailActivity;
import com.galvoza.system.ui.ShopListActivity;
import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.util.CacheImgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privotix.youzhai.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing: home page, update check, search, categories, goods lists, sales, group buys, tracking. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() throws Exception {
		// The reset runs in both setUp and tearDown, so each test starts from the same server
		// state whatever an earlier test asked for through /stub/set or a login.
		Host.resetServer();
	}

	@After
	public void tearDown() throws Exception {
		Host.resetServer();
	}

	@Test
	public void homePageShowsAdsMenuAndGoodsAndFollowsTheirLinks() throws Exception {
		// With page_max=5 the grid first holds 5 goods. Later pulls grow it to 10 and then 12, and
		// item 11 is goods 112, so the goods run from 101 to 112.
		Host.ask("/stub/set?page_max=5");
		final MainActivity main = startMain();
		final ViewPager carousel = (ViewPager) main.findViewById(R.id.main_pager);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.shop_detail_grid);
		// The plain colour background is what the slot shows before its image is cached. The
		// restart at the end of this test checks the opposite case.
		assertTrue(main.findViewById(R.id.img_adv_1).getBackground() instanceof ColorDrawable);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold: the carousel has its adapter, the first page of 5 goods is
				// in, and the ad image file exists. That file is the cached image the second
				// startMain shows without waiting.
				return carousel.getAdapter() != null && grid.getCount() == 5 && new File(CacheImgUtil.adv1).exists();
			}
		});
		LinearLayout indicator = (LinearLayout) main.findViewById(R.id.indicator);
		// There is one dot per carousel page, which matches the three distinct links collected
		// from the carousel below.
		assertEquals(3, indicator.getChildCount());
		int[] menu = { R.id.main_item_1, R.id.main_item_2, R.id.main_item_3, R.id.main_item_4, R.id.main_item_5,
				R.id.main_item_6, R.id.main_item_7, R.id.main_item_8 };
		// The loop walks the eight menu cells. The label string is split on spaces, so its i-th
		// word must match cell i in the same order.
		for (int i = 0; i < 8; i++) {
			assertTrue(main.findViewById(menu[i]).isShown());
			assertEquals("热门推荐 新品上市 限时抢购 优惠活动 我的 积分商城 快递查询 团购".split(" ")[i],
					text(main.findViewById(menu[i]), R.id.tv_main));
		}
		for (int slot : new int[] { R.id.img_adv_1, R.id.img_adv_11, R.id.img_adv_4, R.id.img_adv_5 }) {
			assertTrue(main.findViewById(slot).isShown());
		}
		// The carousel turns by itself. The test waits for it to move one page and then expects
		// the dot for the new page to use the current-page drawable.
		final int first = carousel.getCurrentItem();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return carousel.getCurrentItem() == first + 1;
			}
		});
		assertEquals(R.drawable.indicators_right_now,
				shadowOf(indicator.getChildAt((first + 1) % 3).getBackground()).getCreatedFromResId());

		// carousel ads: goods, appkey and keyword links
		Set<String> links = new HashSet<String>();
		// A set is used because the order of the carousel's children is not tied to the order of
		// its links. Only the three links taken together are compared.
		for (int i = 0; i < carousel.getChildCount(); i++) {
			links.add(describe(tap(main, carousel.getChildAt(i))));
		}
		assertEquals(new HashSet<String>(Arrays.asList("ShopDetailActivity goods_id=101", "ShopListActivity appkey=hot",
				"ShopListActivity keyword=耳机")), links);
		// ad slots and menu links
		assertEquals("ShopDetailActivity goods_id=105", describe(tap(main, main.findViewById(R.id.tv_adv_1))));
		assertEquals("ShopListActivity keyword=衬衫", describe(tap(main, main.findViewById(R.id.tv_adv_2))));
		assertEquals("ShopListActivity gc_id=2", describe(tap(main, main.findViewById(R.id.tv_adv_3))));
		// tap returns null here because this ad slot starts no screen. img_adv_5 below behaves the
		// same way.
		assertNull(tap(main, main.findViewById(R.id.tv_adv_7)));
		assertEquals("ShopListActivity gc_id=11", describe(tap(main, main.findViewById(R.id.img_adv_4))));
		assertNull(tap(main, main.findViewById(R.id.img_adv_5)));
		assertEquals("ShopListActivity gc_id=1", describe(tap(main, main.findViewById(R.id.main_item_1))));
		assertEquals("ShopListActivity appkey=new", describe(tap(main, main.findViewById(R.id.main_item_2))));
		assertEquals("ShopDetailActivity goods_id=103", describe(tap(main, main.findViewById(R.id.main_item_4))));
		// The fifth menu cell starts no activity and switches to the personal tab instead. While
		// logged out, that tab shows rl_no_login, and tab_1 then brings the grid back.
		tap(main, main.findViewById(R.id.main_item_5));
		Host.waitFor(StartTest.isShown(main, R.id.rl_no_login));
		assertEquals("我的", ((TextView) main.findViewById(R.id.top_title)).getText().toString());
		main.findViewById(R.id.tab_1).performClick();
		Host.waitFor(StartTest.isShown(main, R.id.shop_detail_grid));
		// The points mall needs a login. The same cell opens the login screen before loginAs and
		// the points mall after it.
		assertEquals(LoginActivity.class.getName(), tap(main, main.findViewById(R.id.main_item_6)).getComponent().getClassName());
		Host.loginAs("testuser", "123456");
		assertEquals(PointsMallActivity.class.getName(), tap(main, main.findViewById(R.id.main_item_6)).getComponent().getClassName());

		// goods cells: badges from the flags, a tap opens the detail
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_logo).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_logo).getVisibility());
		// Grid position 2 opens goods 103, the third goods, so the grid puts no header before its
		// items.
		grid.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("ShopDetailActivity goods_id=103", describe(detail));
		assertEquals("蓝牙耳机", detail.getStringExtra("goods_name"));
		assertEquals("http://www.shop.example/img/goods_103.png", detail.getStringExtra("image_url"));

		// each pull appends the next page; past the end the stand-in answers an empty list
		pullAndWait(main.findViewById(R.id.home_shop_detail_scroll));
		assertEquals(10, grid.getCount());
		// The second pull adds only the last 2 goods, giving 12. The third pull gets an empty page
		// and the count stays at 12, so no duplicates are appended.
		pullAndWait(main.findViewById(R.id.home_shop_detail_scroll));
		pullAndWait(main.findViewById(R.id.home_shop_detail_scroll));
		assertEquals(12, grid.getCount());
		assertEquals("112", ((ShopEntity) grid.getAdapter().getItem(11)).goods_id);

		// the next start shows the saved ad-slot image at once
		MainActivity again = startMain();
		View slot = again.findViewById(R.id.img_adv_1);
		// A null background together with a drawable shows that the cached file was used straight
		// away and the colour placeholder was never set.
		assertNull(slot.getBackground());
		assertNotNull(((android.widget.ImageView) slot).getDrawable());
	}

	@Test
	public void newerVersionOffersTheDownloadWhichOpensTheInstaller() throws Exception {
		// The first start runs with the default server version.
		final MainActivity first = startMain();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) first.findViewById(R.id.shop_detail_grid)).getCount() > 0;
			}
		});
		// Waiting a further second gives the update check time to answer. With no dialog after
		// that, the default version does not count as newer.
		idle(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// update_version=2 makes the next start offer the update dialog.
		Host.ask("/stub/set?update_version=2");
		startMain();
		AlertDialog notice = waitForDialog("软件版本更新");
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper is run so the dismissal has taken effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());

		// A third start shows the dialog again, which shows that declining it on the previous
		// start did not suppress it.
		final MainActivity main = startMain();
		waitForDialog("软件版本更新").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载", shadowOf(download).getTitle().toString());
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progressbar);
		final Intent[] install = new Intent[1];
		// The download's end is observed through the installer intent it starts. Progress and the
		// dialog state are checked only after that.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(main).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(100, progress.getProgress());
		assertEquals("100%", ((TextView) download.findViewById(R.id.progressCount_text)).getText().toString());
		assertFalse(download.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data path must point at a non-empty file, so the download was actually
		// written before the installer was opened.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void searchBoxOpensTheGoodsWhoseNameHoldsTheWord() throws Exception {
		MainActivity main = startMain();
		EditText search = (EditText) main.findViewById(R.id.top_title_search);
		// An empty box starts nothing and only shows the toast asking for a word.
		assertNull(tap(main, search));
		assertEquals("请先输入搜索的商品", ShadowToast.getTextOfLatestToast());

		search.setText("耳机");
		Intent found = tap(main, search);
		assertEquals("ShopListActivity keyword=耳机", describe(found));
		// After a search starts, the box is cleared.
		assertEquals("", search.getText().toString());

		// The same search box also works while the category tab is shown.
		main.findViewById(R.id.tab_2).performClick();
		search.setText("手机");
		assertEquals("ShopListActivity keyword=手机", describe(tap(main, search)));

		// The list screen started from the search intent puts the keyword back into its own box.
		// It lists 103 and 104, the goods whose names hold the word.
		Activity list = Host.start(found);
		assertEquals("耳机", ((EditText) list.findViewById(R.id.top_title_search)).getText().toString());
		waitForGoods(list, "103", "104");
	}

	@Test
	public void goodsListSortsSwitchesFiltersAndPages() throws Exception {
		// With page_max=3, each list page holds three goods, so the sort orders below compare one
		// page.
		Host.ask("/stub/set?page_max=3");
		final MainActivity main = startMain();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter() != null;
			}
		});
		main.findViewById(R.id.main_item_1).performClick();
		Activity list = Host.next(main);
		assertEquals("1", list.getIntent().getStringExtra("gc_id"));
		waitForGoods(list, "101", "102", "103");
		// Each tap on ic_shop_list_2 switches between two orders, so the third tap gives the first
		// order again.
		list.findViewById(R.id.ic_shop_list_2).performClick();
		waitForGoods(list, "103", "101", "102");
		list.findViewById(R.id.ic_shop_list_2).performClick();
		waitForGoods(list, "104", "102", "101");
		list.findViewById(R.id.ic_shop_list_2).performClick();
		waitForGoods(list, "103", "101", "102");
		// ic_shop_list_3 also switches between two orders of its own.
		list.findViewById(R.id.ic_shop_list_3).performClick();
		waitForGoods(list, "102", "101", "103");
		list.findViewById(R.id.ic_shop_list_3).performClick();
		waitForGoods(list, "104", "103", "101");
		assertTrue(shown(list) instanceof ListView);

		// Switching to the grid form shows the grid's own order, not the list's last one.
		list.findViewById(R.id.btn_top_sidebar).performClick();
		waitForGoods(list, "102", "101", "103");
		assertTrue(shown(list) instanceof GridView);
		// Category 1 has four goods, so the pull adds only 104 and the second pull adds nothing.
		pullAndWait(refreshView(shown(list)));
		waitForGoods(list, "102", "101", "103", "104");
		pullAndWait(refreshView(shown(list)));
		waitForGoods(list, "102", "101", "103", "104");
		// Switching back shows the list as it was left, in the order 104, 103, 101.
		list.findViewById(R.id.btn_top_sidebar).performClick();
		waitForGoods(list, "104", "103", "101");
		assertTrue(shown(list) instanceof ListView);

		main.findViewById(R.id.main_item_2).performClick();
		waitForGoods(Host.next(main), "102", "106", "111");

		// made again, as on a rotation: the tab holds one list, and no restored one beside it
		ViewGroup box = (ViewGroup) Robolectric.buildActivity(ShopListActivity.class, list.getIntent()).setup().recreate()
				.get().findViewById(R.id.tabcontent);
		// One child under tabcontent means recreating the screen does not leave a restored list
		// beside the new one.
		assertEquals(1, box.getChildCount());
	}

	@Test
	public void categoryTabListsTheGoodsOfTheChosenClass() throws Exception {
		// With page_max=2, each pull adds two goods, so the class's four goods need one pull and
		// the next pull adds none.
		Host.ask("/stub/set?page_max=2");
		final MainActivity main = startMain();
		main.findViewById(R.id.tab_2).performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView classes = (ListView) main.findViewById(android.R.id.list);
				return classes != null && classes.getCount() == 3;
			}
		});
		ListView classes = (ListView) main.findViewById(android.R.id.list);
		assertEquals("服装", text(classes.getAdapter().getView(1, null, classes), R.id.classTitleName));
		// The first class starts selected and its goods load without any tap.
		assertTrue(classes.getAdapter().getView(0, null, classes).findViewById(R.id.classTitleName).isSelected());
		waitForGoods(main, "101", "102");
		pullAndWait(main.findViewById(R.id.shop_list));
		waitForGoods(main, "101", "102", "103", "104");
		pullAndWait(main.findViewById(R.id.shop_list));
		waitForGoods(main, "101", "102", "103", "104");

		// Choosing class 1 moves the selection and replaces the goods with that class's list.
		classes.performItemClick(null, 1, 1);
		assertTrue(classes.getAdapter().getView(1, null, classes).findViewById(R.id.classTitleName).isSelected());
		waitForGoods(main, "105", "106");
		AdapterView<?> rows = shown(main);
		assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.img_logo).getVisibility());
		// The list has a pull-to-refresh header at position 0, so position 2 is the second goods
		// of class 1, which is 106. The adapter view at 2 is the same row with the badge.
		rows.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("ShopDetailActivity goods_id=106", describe(detail));
		assertEquals("男士外套", detail.getStringExtra("goods_name"));
		assertEquals("http://www.shop.example/img/goods_106.png", detail.getStringExtra("image_url"));

		// the classes answered while the app is away, its state saved: they show on return
		final ActivityController<MainActivity> away = Robolectric.buildActivity(MainActivity.class).setup();
		away.get().findViewById(R.id.tab_2).performClick();
		// The screen is stopped with its state saved before the class list arrives.
		away.pause().saveInstanceState(new Bundle()).stop();
		// The wait runs while the screen is stopped, so the class answer lands with the screen
		// away.
		Host.waitFor(() -> {
			ListView list = (ListView) away.get().findViewById(android.R.id.list);
			return list != null && list.getCount() == 3;
		});
		// After the screen starts again, the answer that arrived while it was away has produced
		// the goods of the first class.
		away.start().resume();
		waitForGoods(away.get(), "101", "102");
	}

	@Test
	public void salesAndGroupBuysOpenTheirWebDetailAndTrackingOpensItsSite() throws Exception {
		// With page_max=2, the sales and group-buy lists show two rows, then three after one pull,
		// and stay at three on the next pull.
		Host.ask("/stub/set?page_max=2");
		MainActivity main = startMain();
		Host.waitFor(StartTest.isShown(main, R.id.main_item_3));
		main.findViewById(R.id.main_item_3).performClick();
		final Activity sales = Host.next(main);
		assertTrue(sales instanceof LimitedTimeSalesActivity);
		View salesList = sales.findViewById(R.id.limited_time_sales_list);
		waitForRows(sales, 2);
		pullAndWait(salesList);
		waitForRows(sales, 3);
		pullAndWait(salesList);
		waitForRows(sales, 3);
		// Position 2 skips the list header and opens the second sale, goods 105. Its id, name,
		// price and image travel in the intent extras.
		shown(sales).performItemClick(null, 2, 2);
		Activity detail = Host.next(sales);
		assertEquals("105 男士衬衫 99.00 http://www.shop.example/img/goods_105.png", extras(detail.getIntent()));
		assertEquals("http://www.shop.example/wap/tmpl/product_dinfo.html?goods_id=105",
				shadowOf((WebView) detail.findViewById(R.id.sales_shop_web)).getLastLoadedUrl());
		// The cart button on the sale detail needs a login, and this test never logs in.
		detail.findViewById(R.id.btn_cart).performClick();
		assertTrue(Host.next(detail) instanceof LoginActivity);

		main.findViewById(R.id.main_item_8).performClick();
		Activity groupon = Host.next(main);
		assertTrue(groupon instanceof GrouponActivity);
		waitForRows(groupon, 2);
		pullAndWait(groupon.findViewById(R.id.groupon_list));
		waitForRows(groupon, 3);
		// Position 1 is the first group buy after the header, which is goods 103. It opens in the
		// same web detail screen as a sale.
		shown(groupon).performItemClick(null, 1, 1);
		Activity group = Host.next(groupon);
		assertTrue(group instanceof SalesShopDetailActivity);
		assertEquals("103 蓝牙耳机 149.00 http://www.shop.example/img/goods_103.png", extras(group.getIntent()));
		assertEquals("http://www.shop.example/wap/tmpl/product_dinfo.html?goods_id=103",
				shadowOf((WebView) group.findViewById(R.id.sales_shop_web)).getLastLoadedUrl());

		main.findViewById(R.id.main_item_7).performClick();
		Activity kuaidi = Host.next(main);
		assertTrue(kuaidi instanceof KuaiDiActivity);
		assertEquals("http://m.kuaidi100.com/", shadowOf((WebView) kuaidi.findViewById(R.id.kuaidi_web)).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- helpers

	private static MainActivity startMain() throws Exception {
		return (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Taps the view and returns the screen it starts, or null. */
	private static Intent tap(Activity activity, View view) {
		// The loop drains intents started earlier, so the value returned below belongs to this
		// click only. The empty body is intended, because the condition itself removes each
		// intent.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String describe(Intent intent) {
		// The regex drops everything up to the last dot, so a class name in any package becomes
		// its simple name.
		String s = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
		// Keys are appended in this fixed order and only when present. For example, an intent for
		// ShopListActivity carrying only gc_id 2 gives "ShopListActivity gc_id=2".
		for (String key : new String[] { "goods_id", "appkey", "keyword", "gc_id" }) {
			if (intent.getStringExtra(key) != null) {
				s += " " + key + "=" + intent.getStringExtra(key);
			}
		}
		return s;
	}

	private static String extras(Intent intent) {
		// The four extras are joined by single spaces. A missing extra shows as the word null, so
		// a test comparing the whole string also catches an absent value.
		return intent.getStringExtra("goods_id") + " " + intent.getStringExtra("goods_name") + " "
				+ intent.getStringExtra("goods_price") + " " + intent.getStringExtra("image_url");
	}


	/** Does what a pull does: the refresh view turns to refreshing and calls its listener; waits for the end. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pullAndWait(View view) throws Exception {
		final PullToRefreshBase ptr = (PullToRefreshBase) view;
		// The first wait lets any refresh already running finish, so the listener call below
		// starts a new page load instead of landing in the middle of one.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ptr.isRefreshing();
			}
		});
		// The listener is private inside the library, so it is read by reflection and called
		// directly, as a finished pull would.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		// setRefreshing(false) puts the view into the refreshing state without the scroll
		// animation. The final wait then lasts until the screen ends the refresh after its load.
		ptr.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) listener.get(ptr)).onRefresh(ptr);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ptr.isRefreshing();
			}
		});
	}

	/** The list or grid that the screen shows (the visible one of its goods fragments). */
	private static AdapterView<?> shown(Activity activity) {
		// The search starts at the decor view so it covers every fragment in the window.
		return shown(activity.getWindow().getDecorView());
	}

	private static AdapterView<?> shown(View view) {
		// An invisible view hides its whole subtree, so nothing under it is returned.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only an adapter view wrapped by a pull-to-refresh view counts. This skips other lists,
		// such as the category class list.
		if (view instanceof AdapterView && refreshView(view) != null) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched from last to first, so the child drawn on top wins when more
			// than one goods list is visible.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				AdapterView<?> found = shown(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View refreshView(View list) {
		// The list sits inside a wrapper view, so the pull-to-refresh view is two parents up.
		// Otherwise the result is null.
		View wrapper = (View) list.getParent();
		return wrapper.getParent() instanceof PullToRefreshBase ? (View) wrapper.getParent() : null;
	}

	private static List<String> goods(Activity activity) {
		List<String> ids = new ArrayList<String>();
		AdapterView<?> list = shown(activity);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Header and footer rows are not ShopEntity items, so only real goods are listed. The
			// result is an empty list when no list is shown.
			if (item instanceof ShopEntity) {
				ids.add(((ShopEntity) item).goods_id);
			}
		}
		return ids;
	}

	private static void waitForGoods(final Activity activity, String... ids) throws Exception {
		final List<String> want = Arrays.asList(ids);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The lists must be equal, so order and length both count. A page appended twice
				// or in a different order keeps the wait going.
				return goods(activity).equals(want);
			}
		});
	}

	private static void waitForRows(final Activity activity, final int rows) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> list = shown(activity);
				// The cast to ListView limits this helper to list screens. The header and footer
				// are subtracted, so rows counts only the data rows.
				return list != null && list.getAdapter() != null && list.getCount() - ((ListView) list).getHeaderViewsCount()
						- ((ListView) list).getFooterViewsCount() == rows;
			}
		});
	}

	private static AlertDialog waitForDialog(final String title) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The title is turned into a string with String.valueOf, so a dialog with no title
				// compares as "null" instead of throwing.
				return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void idle(long millis) throws Exception {
		// The wait is by wall-clock time through Host.waitFor. For example, 1000 ends on the first
		// poll after one second has passed.
		final long end = System.currentTimeMillis() + millis;
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}
}

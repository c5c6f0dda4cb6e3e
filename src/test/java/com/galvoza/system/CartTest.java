/*
 * Robolectric tests for the goods detail screen, for adding to the cart from the detail screen and
 * from the home grid, category list and goods list, for the cart web tab, for favourites, and for
 * sharing. Each test starts from a reset server with ConfigUtil.cartNum at "0" and logs in through
 * Host.loginAs when it needs a key. Results are checked on the screen (texts, toasts, started
 * intents, the cart count field) and also on the server, by asking it directly for the cart count
 * or the favourites list. The helpers wait for started intents, find the shown goods list of a
 * tab, count its rows without the pull-to-refresh header and footer, and find a goods row by its
 * id.
 */
package com.galvoza.system;

import static com.galvoza.system.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvoza.system.entity.CartList;
import com.galvoza.system.entity.OrderEntity;
import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.ui.CollectActivity;
import com.galvoza.system.ui.CommitOrderActivity;
import com.galvoza.system.ui.GoodCommentWebActivity;
import com.galvoza.system.ui.GoodDesribieActivity;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.SalesShopDetailActivity;
import com.galvoza.system.ui.ShopDetailActivity;
import com.galvoza.system.ui.ShopListActivity;
import com.galvoza.system.util.ConfigUtil;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.privotix.youzhai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart: goods detail, add to cart from the detail and the lists, the cart tab, favourites, sharing. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@Before
	public void freshServer() throws Exception {
		Host.resetServer();
		// cartNum is a static field that the screens update after each add. Setting it back to "0"
		// makes the waits for "1", "2" and so on count only this test's adds.
		ConfigUtil.cartNum = "0";
	}

	@Test
	public void detailShowsGoodsAndAddsBuysFavouritesAndOpensItsRows() throws Exception {
		String key = Host.loginAs("testuser", "123456").key;
		final Activity a = detail("101");
		// The freight text is one of the last fields the load fills in, so the other detail fields
		// are checked only after it appears.
		Host.waitFor(() -> "免运费".equals(text(a, R.id.tv_pop_goodfreight)));
		assertEquals("智能手机A", text(a, R.id.tv_shop_name));
		assertEquals("￥1799.00", text(a, R.id.tv_goodPrice));
		assertEquals("库存50件", text(a, R.id.tv_pop_goodstock));
		assertEquals("12条评论", text(a, R.id.tv_comments_num));
		assertEquals("评分5", text(a, R.id.tv_comments_state));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.shop_detail_pager)).getAdapter().getCount());

		LinearLayout attrs = (LinearLayout) a.findViewById(R.id.ll_add_good_attribute);
		assertEquals(2, attrs.getChildCount());
		RadioGroup colour = (RadioGroup) attrs.getChildAt(0).findViewById(R.id.chose_attribute);
		assertEquals("黑色", ((TextView) colour.findViewById(colour.getCheckedRadioButtonId())).getText().toString());
		colour.getChildAt(1).performClick();
		assertEquals("白色", ((TextView) colour.findViewById(colour.getCheckedRadioButtonId())).getText().toString());

		// Minus at 1 keeps 1. Pressing plus 51 times stops at 50, the stock shown above, and 48
		// presses of minus then leave 2.
		a.findViewById(R.id.chose_cartMinus).performClick();
		assertEquals("1", text(a, R.id.chose_cartNum));
		for (int i = 0; i < 51; i++) {
			a.findViewById(R.id.chose_cartPlus).performClick();
		}
		assertEquals("50", text(a, R.id.chose_cartNum));
		for (int i = 0; i < 48; i++) {
			a.findViewById(R.id.chose_cartMinus).performClick();
		}
		assertEquals("2", text(a, R.id.chose_cartNum));

		a.findViewById(R.id.btn_cart).performClick();
		// Adding the quantity of 2 raises the static count to "2", and the server cart then holds
		// 2 as well.
		Host.waitFor(() -> "2".equals(ConfigUtil.cartNum));
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, cartCount(key));

		a.findViewById(R.id.btn_buynow).performClick();
		Intent buy = started(a);
		assertEquals(CommitOrderActivity.class.getName(), buy.getComponent().getClassName());
		// cart_id is the goods id and quantity joined by a bar. ifcart "0" marks a buy that does
		// not come from the cart.
		assertEquals("101|2", buy.getStringExtra("cart_id"));
		assertEquals("0", buy.getStringExtra("ifcart"));
		assertEquals(2, buy.getIntExtra("cart_num", 0));
		assertEquals("张三", ((OrderEntity) buy.getSerializableExtra("order")).address_info.true_name);
		CartList cart = (CartList) buy.getSerializableExtra("cart_list");
		// The sum is the quantity times the price, 2 × 1799.00 = 3598.00.
		assertEquals("3598.00", cart.sum);
		assertEquals("2", cart.cart_list.get(0).goods_num);

		a.findViewById(R.id.imageview).performClick();
		Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite is checked on the server by searching the raw JSON text for the goods id.
		assertTrue(Host.ask("/service?act=member_favorites&op=favorites_list&key=" + key).contains("\"goods_id\":\"101\""));

		a.findViewById(R.id.rl_goodInfo).performClick();
		Activity description = Host.next(a);
		assertTrue(description instanceof GoodDesribieActivity);
		assertEquals("http://www.shop.example//service/AppEntpInfo.do?method=viewDetails&comm_id=101", webUrl(description, R.id.describe_web));
		a.findViewById(R.id.rl_goodcomments).performClick();
		Activity comments = Host.next(a);
		assertTrue(comments instanceof GoodCommentWebActivity);
		assertEquals("http://www.mall.example//service/AppEntpInfo.do?method=getCommentList&comm_id=101", webUrl(comments, R.id.comment_web));
	}

	@Test
	public void shareOffersNameAndImageFromDetailAndSalesDetail() throws Exception {
		final Activity a = detail("101");
		Host.waitFor(() -> "智能手机A".equals(text(a, R.id.tv_shop_name)));
		a.findViewById(R.id.btn_top_sidebar).performClick();
		// The detail shares the first pager image (goods_101_1), not the image_url extra that the
		// test passed (goods_101).
		assertShared(started(a), "智能手机A", "http://www.shop.example/img/goods_101_1.png");

		Activity sales = Host.start(new Intent(RuntimeEnvironment.getApplication(), SalesShopDetailActivity.class)
				.putExtra("goods_id", "105").putExtra("goods_name", "男士衬衫").putExtra("goods_price", "99.00")
				.putExtra("image_url", "http://www.shop.example/img/goods_105.png"));
		sales.findViewById(R.id.btn_top_sidebar).performClick();
		// The sale detail shares the image_url it was started with.
		assertShared(started(sales), "男士衬衫", "http://www.shop.example/img/goods_105.png");
	}

	@Test
	public void detailRefusesLoggedOutOutOfStockAndUnknownKey() throws Exception {
		final Activity out = detail("101");
		Host.waitFor(() -> "智能手机A".equals(text(out, R.id.tv_shop_name)));
		// While logged out, each of cart, buy and favourite opens the login screen instead of
		// acting.
		for (int id : new int[] { R.id.btn_cart, R.id.btn_buynow, R.id.imageview }) {
			out.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), started(out).getComponent().getClassName());
		}

		String key = Host.loginAs("testuser", "123456").key;
		final Activity none = detail("104");
		// Goods 104 has a stock of 0.
		Host.waitFor(() -> "库存0件".equals(text(none, R.id.tv_pop_goodstock)));
		for (int id : new int[] { R.id.btn_cart, R.id.btn_buynow }) {
			// The toast record is cleared before each click, so the check sees the toast from this
			// click only.
			ShadowToast.reset();
			none.findViewById(id).performClick();
			assertEquals("该商品暂时缺货", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(none).getNextStartedActivity());
		}
		assertEquals(0, cartCount(key));

		// After the reset the key is unknown to the server. Adding is then refused with a login
		// toast and the static count stays "0".
		Host.resetServer(); // the saved key is no longer known
		final Activity stale = detail("102");
		Host.waitFor(() -> "智能手机B".equals(text(stale, R.id.tv_shop_name)));
		stale.findViewById(R.id.btn_cart).performClick();
		Host.waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ConfigUtil.cartNum);
	}

	@Test
	public void listCartButtonsAddOneInBothFormsAndShowTheCount() throws Exception {
		final MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.shop_detail_grid);
		final Activity goods = Host.start(new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class)
				.putExtra("keyword", "耳机"));
		// Both screens must have loaded before rows are looked up: the home grid with more than
		// three goods, and the keyword list with its two goods.
		Host.waitFor(() -> grid.getCount() > 3 && count(list(goods)) == 2);
		goodsRow(grid, "101").findViewById(R.id.btn_shop_cart).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		goodsRow(list(goods), "103").findViewById(R.id.btn_shop_cart).performClick();
		assertEquals(LoginActivity.class.getName(), started(goods).getComponent().getClassName());
		main.findViewById(R.id.tab_2).performClick();
		Host.waitFor(() -> count(list(main)) == 4);
		goodsRow(list(main), "102").findViewById(R.id.btn_shop_cart).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		main.findViewById(R.id.tab_1).performClick();

		String key = Host.loginAs("testuser", "123456").key;
		// An out-of-stock row shows its tip and hides the cart button, so it cannot be added from
		// any of the lists.
		assertOutOfStockTip(goodsRow(grid, "104"));
		goodsRow(grid, "101").findViewById(R.id.btn_shop_cart).performClick(); // home grid: goods_id + quantity
		Host.waitFor(() -> "1".equals(ConfigUtil.cartNum));
		TextView badge = (TextView) main.findViewById(R.id.tab_3).findViewById(R.id.tv_num);
		// The cart tab badge shows the static count.
		assertTrue(badge.isShown());
		assertEquals("1", badge.getText().toString());
		assertEquals(1, cartCount(key));

		main.findViewById(R.id.tab_2).performClick();
		Host.waitFor(() -> count(list(main)) == 4);
		assertOutOfStockTip(goodsRow(list(main), "104"));
		goodsRow(list(main), "102").findViewById(R.id.btn_shop_cart).performClick(); // category list: comm_id + pd_count + ...
		Host.waitFor(() -> "2".equals(ConfigUtil.cartNum));
		assertEquals("2", badge.getText().toString());
		assertEquals(2, cartCount(key));

		assertOutOfStockTip(goodsRow(list(goods), "104"));
		goodsRow(list(goods), "103").findViewById(R.id.btn_shop_cart).performClick(); // goods list: goods_id + quantity
		Host.waitFor(() -> "3".equals(ConfigUtil.cartNum));
		// The sidebar button switches the goods list to its grid form, whose cart button sends
		// different parameters.
		goods.findViewById(R.id.btn_top_sidebar).performClick();
		Host.waitFor(() -> list(goods) instanceof android.widget.GridView && count(list(goods)) == 2);
		assertOutOfStockTip(goodsRow(list(goods), "104"));
		goodsRow(list(goods), "103").findViewById(R.id.btn_shop_cart).performClick(); // goods grid: comm_id + pd_count + ...
		Host.waitFor(() -> "4".equals(ConfigUtil.cartNum));
		assertEquals(4, cartCount(key));
	}

	@Test
	public void cartTabLoadsTheCartPageForTheKeyAndGoesBackFromLaterPages() throws Exception {
		final MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.tab_3).performClick();
		Host.waitFor(StartTest.isShown(main, R.id.cart_web));
		// While logged out, the cart page is not loaded at all.
		assertNull(shadowOf((WebView) main.findViewById(R.id.cart_web)).getLastLoadedUrl());

		String key = Host.loginAs("testuser", "123456").key;
		main.findViewById(R.id.tab_1).performClick();
		// Leaving and reopening the tab after login loads the cart page with the key.
		main.findViewById(R.id.tab_3).performClick();
		Host.waitFor(() -> shadowOf((WebView) main.findViewById(R.id.cart_web)).getLastLoadedUrl() != null);
		WebView web = (WebView) main.findViewById(R.id.cart_web);
		String cartUrl = "https://www.store.example//service/AppMyCartInfo.do?key=" + key;
		assertEquals(cartUrl, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Starting the cart page itself keeps the go-back button hidden.
		client.onPageStarted(web, cartUrl, null);
		assertFalse(main.btn_top_goback.isShown());

		String later = "http://www.store.example//service/AppOrderInfo.do?key=" + key;
		// A link from the cart page loads in the same web view, and once that page starts the
		// go-back button appears.
		client.shouldOverrideUrlLoading(web, later);
		client.onPageStarted(web, later, null);
		assertEquals(later, shadowOf(web).getLastLoadedUrl());
		assertTrue(main.btn_top_goback.isShown());
		shadowOf(web).setCanGoBack(true);
		// With history available, the button steps the web view back once.
		main.btn_top_goback.performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void favouritesListDeleteOnLongPressAndOpenOnTap() throws Exception {
		String key = Host.loginAs("testuser", "123456").key;
		MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.tab_4).performClick();
		Host.waitFor(StartTest.isShown(main, R.id.rl_my_collect));
		main.findViewById(R.id.rl_my_collect).performClick();
		final Activity collect = Host.next(main);
		assertTrue(collect instanceof CollectActivity);
		final ListView rows = (ListView) collect.findViewById(R.id.collect_list);
		Host.waitFor(() -> rows.getCount() == 2);
		// The first favourite is goods 103, which the delete below removes.
		assertEquals("蓝牙耳机", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString());

		assertTrue(rows.getChildAt(0).performLongClick());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除该收藏商品？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> rows.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The removal is also checked on the server's favourites list.
		assertFalse(Host.ask("/service?act=member_favorites&op=favorites_list&key=" + key).contains("\"goods_id\":\"103\""));

		// After the delete only goods 109 is left. Tapping it opens its detail with the id and
		// name taken from the favourite.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent open = started(collect);
		assertEquals(ShopDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("109", open.getStringExtra("goods_id"));
		assertEquals("坚果礼盒", open.getStringExtra("goods_name"));
	}

	// ---------------------------------------------------------------- helpers

	private static Activity detail(String id) throws Exception {
		// The image_url is built from the id, and the name is a placeholder "goods <id>". The
		// tests expect the real name from the server load instead.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("goods_id", id)
				.putExtra("image_url", "http://www.shop.example/img/goods_" + id + ".png").putExtra("goods_name", "goods " + id));
	}


	private static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// The lambda cannot assign a local variable, so the one-slot array carries the intent out
		// of the wait.
		Host.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String webUrl(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	private static int cartCount(String key) throws Exception {
		// The count is read from datas.cart_count in the server's JSON reply. getIntValue gives 0
		// when the field is absent.
		return com.alibaba.fastjson.JSON.parseObject(Host.ask("/service?act=member_cart&op=cart_count&key=" + key))
				.getJSONObject("datas").getIntValue("cart_count");
	}

	/** The goods list or grid of the current tab (the pull-to-refresh view's own list). */
	private static AdapterView<?> list(Activity a) {
		// The grid id is checked before the list id, and the first one that is shown wins. The
		// inner refreshable view is returned, not the pull-to-refresh wrapper.
		for (int id : new int[] { R.id.shop_grid_list, R.id.shop_list }) {
			View v = a.findViewById(id);
			if (v != null && v.isShown()) {
				return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
			}
		}
		return null;
	}

	/** The goods the list shows, without the pull-to-refresh header and footer. */
	private static int count(AdapterView<?> list) {
		// For a ListView, the adapter count includes the pull-to-refresh header and footer, so
		// they are subtracted. Grids are counted as they are.
		return list == null ? 0 : list instanceof ListView ? ((ListView) list).getAdapter().getCount()
				- ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : list.getCount();
	}

	/** The row the list shows for a goods id (drawn by its adapter when off screen). */
	private static View goodsRow(AdapterView<?> list, String goodsId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ShopEntity && goodsId.equals(((ShopEntity) item).goods_id)) {
				// The child index is the position minus the first visible position. For a row off
				// screen, getChildAt gives null, and the adapter then draws a fresh row for that
				// position.
				View row = list.getChildAt(i - list.getFirstVisiblePosition());
				return row != null ? row : list.getAdapter().getView(i, null, list);
			}
		}
		// Failing here, instead of returning null, points the test failure at the missing goods
		// id.
		throw new AssertionError("no row for goods " + goodsId);
	}

	private static void assertOutOfStockTip(View row) {
		assertTrue(row.findViewById(R.id.tv_stock_tip).getVisibility() == View.VISIBLE);
		// The cart button only needs to be not visible, so either gone or invisible passes.
		assertTrue(row.findViewById(R.id.btn_shop_cart).getVisibility() != View.VISIBLE);
	}

	private static void assertShared(Intent chooser, String name, String image) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send intent, and the goods name and image URL are both somewhere in
		// its text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(name));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(image));
	}
}

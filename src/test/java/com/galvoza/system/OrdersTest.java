/*
 * Drives the screens that follow a purchase (orders and their detail, vouchers, points exchanges,
 * the points mall and the comment tips) under Robolectric, against the server that Host.ask
 * reaches. Each test starts from the server's seed data and a fresh login, whose key the query
 * helpers orderIds and pointStates reuse to check what the screens changed on the server. Replies
 * arrive asynchronously, so every check that depends on one goes through Host.waitFor, which runs
 * the main looper until a condition holds. The row helpers count header views and scroll a row on
 * screen before reading it, because a ListView only has child views for its visible positions.
 */
package com.galvoza.system;

import static com.galvoza.system.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galvoza.system.ui.CommentTipsActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.MyOrderActivity;
import com.galvoza.system.ui.MyVoucherActivity;
import com.galvoza.system.ui.OrderDetailActivity;
import com.galvoza.system.ui.PointsExchangeActivity;
import com.galvoza.system.ui.PointsMallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privotix.youzhai.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After the purchase: orders and their detail, vouchers, points exchanges and mall, comment tips. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Login key of the test user. orderIds and pointStates send it so their queries see the same
	 * account as the screens, and the points-mall test expects it in the mall URL.
	 */
	private String key;

	/**
	 * Resetting before logging in gives each test the seed data whatever earlier tests changed.
	 * loginAs also saves the key in the app's config, which each screen reads when it starts.
	 */
	@Before
	public void logIn() throws Exception {
		Host.resetServer();
		key = Host.loginAs("testuser", "123456").key;
	}

	@Test
	public void orderTabsListTheirStatesPageOnAndOpenTheDetail() throws Exception {
		MyOrderActivity orders = (MyOrderActivity) Host.start(new Intent(app(), MyOrderActivity.class));
		// orderList waits until the shown list holds exactly 5 rows, so the labels are read only
		// after the first page has arrived.
		PullToRefreshListView all = orderList(orders, 5);
		assertEquals(Arrays.asList("已取消", "评价晒单", "待收货", "待发货", "去支付"), labels(all.getRefreshableView()));
		View newest = row(all.getRefreshableView(), 0);
		assertEquals("巧克力", text(newest, R.id.tv_my_order_name));
		assertEquals("￥45.00", text(newest, R.id.tv_my_order_content));
		assertEquals("实付款:￥90.00", text(newest, R.id.tv_my_order_privce));
		// Pulling past the end asks for more. The count must still be 5 after the refresh ends, so
		// the reply must not add the same orders again.
		pull(all);
		assertEquals(5, rows(all.getRefreshableView()));

		// tabs and label pair by index: tab i must show exactly one order, whose button reads
		// label[i].
		int[] tabs = { R.id.ic_my_order_2, R.id.ic_my_order_3, R.id.ic_my_order_4, R.id.ic_my_order_5 };
		String[] label = { "去支付", "待发货", "待收货", "评价晒单" };
		for (int i = 0; i < tabs.length; i++) {
			tab(orders, tabs[i]);
			assertEquals(Arrays.asList(label[i]), labels(orderList(orders, 1).getRefreshableView()));
		}
		// The fourth tab holds a single order, and its detail must show order number ...003.
		Activity detail = tapFirstOrder(orders, R.id.ic_my_order_4);
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("订单号：200000000000000003", text(detail, R.id.tv_order));

		// made again, as on a rotation: the tabs' place holds one list, and no restored one beside it
		ViewGroup box = (ViewGroup) Robolectric.buildActivity(MyOrderActivity.class).setup().recreate().get()
				.findViewById(R.id.tabcontent);
		// recreate() destroys the activity and builds it again from saved state, so a count above
		// 1 would mean a restored tab view sits beside the newly added one.
		assertEquals(1, box.getChildCount());
	}

	@Test
	public void orderDetailShowsTheOrderCancelsAndReceivesAndShowsRefusals() throws Exception {
		MyOrderActivity orders = (MyOrderActivity) Host.start(new Intent(app(), MyOrderActivity.class));
		// Opening the same order twice gives two screens built from the same server state. Later,
		// the second one acts on an order the first has already changed, and the server must
		// refuse it.
		Activity receive = tapFirstOrder(orders, R.id.ic_my_order_4), stale = tapFirstOrder(orders, R.id.ic_my_order_4);
		assertEquals("待收货", text(receive, R.id.tv_bill_state));
		assertEquals("张三", text(receive, R.id.tv_address_name));
		assertEquals("13800000001", text(receive, R.id.tv_address_phone));
		assertEquals("北京 北京市 朝阳区 建国路1号", text(receive, R.id.tv_address));
		ViewGroup goods = (ViewGroup) receive.findViewById(R.id.order_goods_list);
		assertEquals(2, goods.getChildCount());
		assertEquals("绿茶", text(goods.getChildAt(1), R.id.comment_shop_name));
		assertEquals("￥36.00 x3", text(goods.getChildAt(1), R.id.comment_shop_price));
		// The totals add up: goods 196.00 plus freight 10.00 gives the 206.00 shown in allPriceID.
		assertEquals("￥196.00", text(receive, R.id.tv_good_price));
		assertEquals("￥10.00", text(receive, R.id.tv_freight_price));
		assertEquals("￥206.00", text(receive, R.id.allPriceID));
		assertEquals("货到付款", text(receive, R.id.tv_way));
		assertTrue(receive.findViewById(R.id.tv_return_order).isShown());
		assertFalse(receive.findViewById(R.id.tv_delete_order).isShown());

		receive.findViewById(R.id.tv_return_order).performClick();
		// Confirming receipt is a server round trip, so the state label is polled rather than read
		// at once.
		Host.waitFor(() -> "交易完成".equals(text(receive, R.id.tv_bill_state)));
		assertFalse(receive.findViewById(R.id.tv_return_order).isShown());
		// Besides the screen, the server itself must now list ids "3" and "4" for state type "4".
		assertEquals(Arrays.asList("3", "4"), orderIds("4"));
		stale.findViewById(R.id.tv_return_order).performClick();
		// The stale screen still offers the button. The server's refusal must reach a toast and
		// leave that screen's state label unchanged.
		Host.waitFor(() -> "该订单不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待收货", text(stale, R.id.tv_bill_state));

		// Cancelling follows the same pattern on the second tab's single order, again with a
		// second, stale screen.
		Activity cancel = tapFirstOrder(orders, R.id.ic_my_order_2), staleToo = tapFirstOrder(orders, R.id.ic_my_order_2);
		assertTrue(cancel.findViewById(R.id.tv_delete_order).isShown());
		assertFalse(cancel.findViewById(R.id.tv_return_order).isShown());
		cancel.findViewById(R.id.tv_delete_order).performClick();
		Host.waitFor(() -> "已取消".equals(text(cancel, R.id.tv_bill_state)));
		assertFalse(cancel.findViewById(R.id.tv_delete_order).isShown());
		assertTrue(orderIds("1").isEmpty());
		staleToo.findViewById(R.id.tv_delete_order).performClick();
		Host.waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待付款", text(staleToo, R.id.tv_bill_state));
	}

	@Test
	public void myVouchersListTheUsableOnesAndCountThem() throws Exception {
		MyVoucherActivity vouchers = (MyVoucherActivity) Host.start(new Intent(app(), MyVoucherActivity.class));
		PullToRefreshListView list = (PullToRefreshListView) vouchers.findViewById(R.id.my_voucher_list);
		// Waiting for any row first, then asserting exactly 2, turns a missing reply into a
		// timeout rather than a wrong count.
		Host.waitFor(() -> rows(list.getRefreshableView()) > 0);
		assertEquals(2, rows(list.getRefreshableView()));
		assertEquals("可用代金券2张", text(vouchers, R.id.tv_voucher_title));
		View first = row(list.getRefreshableView(), 0);
		assertEquals("10", text(first, R.id.tv_voucher_price));
		assertEquals("全场通用", text(first, R.id.tv_voucher_price_limit));
		assertEquals("使用期限2024-01-01-2030-12-31", text(first, R.id.tv_voucher_time));
		// After a pull, the count and the title must stay at 2, so the refresh must not add the
		// same vouchers to the list again.
		pull(list);
		assertEquals(2, rows(list.getRefreshableView()));
		assertEquals("可用代金券2张", text(vouchers, R.id.tv_voucher_title));
	}

	@Test
	public void pointsExchangesAreReceivedAndCancelledOnlyByTheirMember() throws Exception {
		PointsExchangeActivity exchanges = (PointsExchangeActivity) Host.start(new Intent(app(), PointsExchangeActivity.class));
		ListView list = ((PullToRefreshListView) exchanges.findViewById(R.id.my_points_exchange_list)).getRefreshableView();
		Host.waitFor(() -> rows(list) > 0);
		assertEquals(Arrays.asList("取消兑换", "确认收货", "交易成功"), labels(list));
		assertEquals("积分水杯", text(row(list, 1), R.id.tv_my_order_name));

		// Swapping the screen's own config key for another member's key makes its next request
		// come from that member. The login goes through Host.ask rather than loginAs, so the saved
		// config stays the test user's.
		String mine = exchanges.configEntity.key;
		exchanges.configEntity.key = JSON.parseObject(Host.ask("/service/Service.do?method=login&username=otheruser&password=654321"))
				.getJSONObject("datas").getString("key");
		row(list, 1).findViewById(R.id.btn_my_order).performClick();
		// The refusal must leave both the row's label and the server's states unchanged.
		Host.waitFor(() -> "兑换订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("确认收货", text(row(list, 1), R.id.btn_my_order));
		assertEquals(Arrays.asList("20", "30", "40"), pointStates());

		// With the right key back in place, receiving row 1 and then cancelling row 0 both
		// succeed, and the server's states change to match.
		exchanges.configEntity.key = mine;
		row(list, 1).findViewById(R.id.btn_my_order).performClick();
		Host.waitFor(() -> "交易成功".equals(text(row(list, 1), R.id.btn_my_order)));
		row(list, 0).findViewById(R.id.btn_my_order).performClick();
		Host.waitFor(() -> "已取消".equals(text(row(list, 0), R.id.btn_my_order)));
		assertEquals(Arrays.asList("2", "40", "40"), pointStates());
		// the rows, bound again, offer neither action any more
		assertFalse(row(list, 0).findViewById(R.id.btn_my_order).hasOnClickListeners());
		// hasOnClickListeners is read from the rows as they are bound after the update, so the
		// listener must be dropped on rebinding, not only disabled.
		assertFalse(row(list, 1).findViewById(R.id.btn_my_order).hasOnClickListeners());
	}

	@Test
	public void pointsMallOpensFromTheHomeMenuAndTheMyTabWithTheKey() throws Exception {
		// The same URL, carrying the logged-in key, is expected from both entry points.
		String url = "https://shop.example/app/index.php?act=pointprod&key=" + key;
		MainActivity main = (MainActivity) Host.start(new Intent(app(), MainActivity.class));
		main.findViewById(R.id.main_item_6).performClick();
		assertEquals(url, mallUrl(Host.next(main)));
		main.findViewById(R.id.tab_4).performClick();
		// The fourth tab's content appears asynchronously, so the test waits until rl_user_point
		// is shown before tapping it.
		Host.waitFor(StartTest.isShown(main, R.id.rl_user_point));
		main.findViewById(R.id.rl_user_point).performClick();
		assertEquals(url, mallUrl(Host.next(main)));
	}

	@Test
	public void commentTipsShowTheThreeTips() throws Exception {
		Intent intent = new Intent(app(), CommentTipsActivity.class);
		// Host.start builds the activity class directly and would work without a manifest entry.
		// Resolving the intent first checks that the manifest declares the screen.
		assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
		Activity tips = Host.start(intent);
		assertEquals("评论晒单说明", text(tips, R.id.top_title));
		assertEquals(tips.getString(R.string.comment_tip1), text(tips, R.id.tips1));
		assertEquals(tips.getString(R.string.comment_tip2), text(tips, R.id.tips2));
		assertEquals(tips.getString(R.string.comment_tip3), text(tips, R.id.tips3));
	}

	// ---------------------------------------------------------------- helpers

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}



	/**
	 * getCount includes header and footer views. For example, 1 header, 5 orders and 1 footer give
	 * 7 - 1 - 1 = 5 rows.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i on screen, scrolled to and laid out. */
	private static View row(ListView list, int i) throws Exception {
		// Row i sits at adapter position headers + i. setSelection scrolls only when that position
		// is outside the visible range.
		int at = list.getHeaderViewsCount() + i;
		if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
			list.setSelection(at);
		}
		// Scrolling takes effect on the next layout, so the test polls until layout is done and
		// the position is visible.
		Host.waitFor(() -> !list.isLayoutRequested() && at >= list.getFirstVisiblePosition() && at <= list.getLastVisiblePosition());
		// Child views are indexed from the first visible position. Position 6 with position 4
		// first visible gives child 2.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	private static List<String> labels(ListView list) throws Exception {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			labels.add(text(row(list, i), R.id.btn_my_order));
		}
		return labels;
	}

	/** The shown tab's order list, once it holds n rows. */
	private static PullToRefreshListView orderList(MyOrderActivity orders, int n) throws Exception {
		// tabcontent can hold several tab views, with only the shown one visible. The loop keeps
		// the last visible list and requires exactly n rows, so a list that never reaches n fails
		// after 30 s.
		ViewGroup tabs = (ViewGroup) orders.findViewById(R.id.tabcontent);
		PullToRefreshListView[] shown = new PullToRefreshListView[1];
		Host.waitFor(() -> {
			for (int i = 0; i < tabs.getChildCount(); i++) {
				if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
					shown[0] = (PullToRefreshListView) tabs.getChildAt(i).findViewById(R.id.my_order_list);
				}
			}
			return shown[0] != null && rows(shown[0].getRefreshableView()) == n;
		});
		return shown[0];
	}

	/** Taps the tab and lets its fragment replace the shown one. */
	private static void tab(MyOrderActivity orders, int tab) {
		orders.findViewById(tab).performClick();
		// Running the main looper lets the fragment transaction posted by the tap's handler take
		// effect before the caller reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects the tab, taps its first order and returns the screen that opens. */
	private static Activity tapFirstOrder(MyOrderActivity orders, int tab) throws Exception {
		tab(orders, tab);
		ListView list = orderList(orders, 1).getRefreshableView();
		// The position passed counts headers, as a real tap would report it to the list's item
		// listener.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		return Host.next(orders);
	}

	/** Drags the list up past its end, as a user pulls for more, and waits for the reply to end the refresh. */
	private static void pull(PullToRefreshListView list) throws Exception {
		// Advancing the looper clock first runs any delayed work already posted, before the drag
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Scrolling to the last row puts the list at its end, where dragging up starts a pull for
		// more.
		row(list.getRefreshableView(), rows(list.getRefreshableView()) - 1);
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		// Offsets from the start point: DOWN at 0, MOVE to -30, -40 and -600, and UP at -600,
		// which is a drag of 600 px upward.
		float[] moves = { 0, -30, -40, -600, -600 };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < moves.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one down time and are spaced 10 ms apart, so the list sees a single
			// continuous gesture.
			MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, x, y + moves[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		// Checks that the gesture really started a refresh; otherwise the wait below would pass at
		// once.
		assertTrue(list.isRefreshing());
		Host.waitFor(() -> !list.isRefreshing());
	}

	private List<String> orderIds(String stateType) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Object group : JSON.parseObject(Host.ask("/service?act=member_order&op=order_list&key=" + key + "&state_type=" + stateType))
				.getJSONObject("datas").getJSONArray("order_group_list")) {
			// Takes each group's first order id and inserts it at the front, so the result lists
			// the ids in the reverse of the server's group order.
			ids.add(0, ((com.alibaba.fastjson.JSONObject) group).getJSONArray("order_list").getJSONObject(0).getString("order_id"));
		}
		return ids;
	}

	/**
	 * Returns each redeem order's point_orderstate, in the order the server lists them.
	 */
	private List<String> pointStates() throws Exception {
		List<String> states = new ArrayList<String>();
		JSONArray list = JSON.parseObject(Host.ask("/service?act=member_redeem&op=orderlist&key=" + key))
				.getJSONObject("datas").getJSONArray("order_list");
		for (int i = 0; i < list.size(); i++) {
			states.add(list.getJSONObject(i).getString("point_orderstate"));
		}
		return states;
	}

	private static String mallUrl(Activity mall) {
		assertTrue(mall instanceof PointsMallActivity);
		// Reads the last URL loaded into the mall screen's WebView, which is the address the
		// screen asked for.
		return shadowOf((WebView) mall.findViewById(R.id.points_mall_web)).getLastLoadedUrl();
	}
}

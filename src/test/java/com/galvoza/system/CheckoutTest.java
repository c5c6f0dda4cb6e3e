/*
 * Drives the checkout screens against the Host server, which each test resets and logs into first.
 * Each test reaches the confirm-order screen through a goods detail's buy button and opens its
 * rows' sub-screens with open. handBack feeds each sub-screen's result back to the order screen.
 * The test then checks the screen's text and what the server's order, address, voucher and invoice
 * lists hold afterwards. Screen updates arrive asynchronously, so waitText, waitRows, waitToast
 * and showing poll through Host.waitFor before anything is asserted.
 */
package com.galvoza.system;

import static com.galvoza.system.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvoza.system.entity.AddressEntity;
import com.galvoza.system.entity.CartList;
import com.galvoza.system.entity.OrderEntity;
import com.galvoza.system.ui.CommitOrderActivity;
import com.galvoza.system.ui.EditAddressActivity;
import com.galvoza.system.ui.EditInvoiceActivity;
import com.galvoza.system.ui.MyOrderActivity;
import com.galvoza.system.ui.SalesShopDetailActivity;
import com.galvoza.system.ui.ShopDetailActivity;
import com.privotix.youzhai.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout: buy step 1, the confirm-order screen and its rows, addresses, invoices, submit. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Session key from loginAs, appended to each direct server query so the lists read back belong
	 * to the logged-in test user.
	 */
	private String key;

	@Before
	public void logIn() throws Exception {
		// Resetting before login gives every test the same starting addresses, vouchers, invoices
		// and orders, which the fixed row counts and names below depend on.
		Host.resetServer();
		key = Host.loginAs("testuser", "123456").key;
	}

	@Test
	public void buyButtonsOpenConfirmOrderAndSubmitCreatesTheOrder() throws Exception {
		Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
				.putExtra("goods_id", "101").putExtra("goods_name", "智能手机A").putExtra("image_url", ""));
		waitText(detail, R.id.tv_shop_name, "智能手机A");
		// The plus tap is what makes the quantity 2 that the buy intent carries below.
		click(detail, R.id.chose_cartPlus);
		click(detail, R.id.btn_buynow);
		Activity order = Host.next(detail);
		Intent in = order.getIntent();
		// cart_id joins the goods id and the quantity with "|": goods 101, 2 units.
		assertEquals("101|2", in.getStringExtra("cart_id"));
		assertEquals("0", in.getStringExtra("ifcart"));
		assertEquals(2, in.getIntExtra("cart_num", 0));
		assertEquals("1", ((OrderEntity) in.getSerializableExtra("order")).address_info.address_id);
		// The two-unit sum is 3598.00, and freight shows ¥0.00, so the total line first reads the
		// same 3598.00.
		assertEquals("3598.00", ((CartList) in.getSerializableExtra("cart_list")).sum);
		assertEquals("张三", text(order, R.id.tv_address_name));
		assertEquals("北京 北京市 朝阳区 建国路1号", text(order, R.id.tv_address));
		assertEquals("智能手机A", text(order, R.id.goods_name));
		assertEquals("共2件", text(order, R.id.tv_num));
		waitText(order, R.id.tv_freight_price, "¥0.00");
		assertEquals("合计：¥3598.00", text(order, R.id.allPriceID));
		click(order, R.id.rl_voucher);
		Host.waitFor(() -> showing(null) != null);
		// Item 1 of the voucher dialog takes 50.00 off, so the total becomes 3598.00 - 50.00 =
		// 3548.00.
		shadowOf(showing(null)).clickOnItem(1);
		assertEquals("-¥50.00", text(order, R.id.tv_voucher_price));
		assertEquals("合计：¥3548.00", text(order, R.id.allPriceID));
		click(order, R.id.tv_buy);
		waitToast("订单提交成功，支付单号：");
		// The toast ends with the pay number; amountOf finds that order on the server, so the
		// stored amount is checked against the discounted total and not just the screen.
		assertEquals("3548.00", amountOf(ShadowToast.getTextOfLatestToast()));

		// a sale goods under the free-freight amount: sale price plus freight, and no voucher reaches it
		order = confirm("109", "坚果礼盒", "68.00");
		assertEquals("109|1", order.getIntent().getStringExtra("cart_id"));
		assertEquals(1, order.getIntent().getIntExtra("cart_num", 0));
		// Freight here is 10.00, so the total is 68.00 + 10.00 = 78.00; the voucher row answers
		// with a toast rather than a dialog.
		waitText(order, R.id.tv_freight_price, "¥10.00");
		assertEquals("¥68.00", text(order, R.id.tv_good_price));
		assertEquals("合计：¥78.00", text(order, R.id.allPriceID));
		click(order, R.id.rl_voucher);
		waitToast("暂无可用代金券");
		click(order, R.id.tv_buy);
		waitToast("订单提交成功，支付单号：");
		assertEquals("78.00", amountOf(ShadowToast.getTextOfLatestToast()));
		// The second submit opens the order list and finishes the confirm screen; the first row's
		// name must be the goods just bought, with a pay button.
		Activity orders = Host.next(order);
		assertTrue(orders instanceof MyOrderActivity);
		assertTrue(order.isFinishing());
		waitText(orders, R.id.tv_my_order_name, "坚果礼盒");
		assertEquals("去支付", text(orders, R.id.btn_my_order));
	}

	@Test
	public void addressRowTakesTheChosenAddressAndItsCashOnDeliveryAnswer() throws Exception {
		// The sale price passed in, 88.00, is what the sales detail forwards to the confirm
		// screen.
		CommitOrderActivity order = confirm("109", "坚果礼盒", "88.00");
		// The delivery row opens its own screen; tv_offline picks cash on delivery and btn_verify
		// returns the choice.
		Activity cod = open(click(order, R.id.rl_pay)).get();
		waitText(cod, R.id.tv_address_name, "朝阳门店");
		click(cod, R.id.tv_offline);
		click(cod, R.id.btn_verify);
		handBack(order, cod);
		// The way row joins the payment choice and the delivery choice.
		assertEquals("货到付款 门店自提", text(order, R.id.tv_way));
		ActivityController<Activity> addresses = open(click(order, R.id.rl_address));
		// The address screen is told the held address id "1".
		assertEquals("1", addresses.getIntent().getStringExtra("addressId"));
		ListView list = (ListView) addresses.get().findViewById(R.id.address_list);
		waitRows(list, 2);
		// Row 1 is the second address, which then replaces the held one on the order screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		handBack(order, addresses.get());
		assertEquals("李四", text(order, R.id.tv_address_name));
		assertEquals("广东 深圳市 南山区 科技园2号", text(order, R.id.tv_address));

		// Shenzhen allows no cash on delivery: once the stand-in says so, the delivery row passes "0" on
		final Intent[] delivery = new Intent[1];
		// The cash-on-delivery answer for the new address arrives asynchronously, so each poll
		// taps the row again and keeps the latest intent in delivery[0]; the wait ends on the
		// first intent carrying "0", and that intent is the one opened below.
		Host.waitFor(() -> "0".equals((delivery[0] = click(order, R.id.rl_pay)).getStringExtra("allow_offpay")));
		assertEquals("在线支付 门店自提", text(order, R.id.tv_way)); // the cash on delivery chosen before is dropped
		ActivityController<Activity> logistics = open(delivery[0]);
		Activity l = logistics.get();
		// With cash on delivery disallowed the offline option is hidden and the pickup row offers
		// third-party logistics instead.
		assertEquals(View.GONE, l.findViewById(R.id.tv_offline).getVisibility());
		assertEquals("第三方物流", text(l, R.id.tv_self_pickup));
		click(l, R.id.btn_verify);
		handBack(order, l);
		assertEquals("在线支付 第三方物流", text(order, R.id.tv_way));
		click(order, R.id.tv_buy);
		waitToast("订单提交成功");
		// The placed order is read back from the server to prove the chosen address and delivery
		// reached the submit request.
		String placed = Host.ask("/service?act=member_order&op=order_list&state_type=1&key=" + key);
		assertTrue(placed, placed.contains("广东 深圳市 南山区 科技园2号") && placed.contains("第三方物流"));
	}

	@Test
	public void deliveryInvoiceAndVoucherRowsGoIntoTheSubmittedOrder() throws Exception {
		// Goods 102 uses the held Beijing address, which allows cash on delivery, so "1" is passed
		// on.
		CommitOrderActivity order = confirm("102", "智能手机B", "2999.00");
		Activity l = open(click(order, R.id.rl_pay)).get();
		assertEquals("1", l.getIntent().getStringExtra("allow_offpay"));
		waitText(l, R.id.tv_address_name, "朝阳门店");
		click(l, R.id.tv_offline);
		// Switching to store delivery fills the name with the first delivery station.
		click(l, R.id.tv_distribution);
		assertEquals("海淀配送站", text(l, R.id.tv_address_name));
		// click with a null activity returns null, so the first half of the condition always
		// holds; each poll taps the station row again until the station dialog is showing.
		Host.waitFor(() -> click(l.findViewById(R.id.rl_self_pickup), null) == null && showing(null) != null);
		AlertDialog stores = showing(null);
		// The station dialog lists exactly one station, picked as item 0.
		assertEquals("[海淀配送站]", Arrays.toString(shadowOf(stores).getItems()));
		shadowOf(stores).clickOnItem(0);
		click(l, R.id.btn_verify);
		handBack(order, l);
		assertEquals("货到付款 门店配送", text(order, R.id.tv_way));
		assertEquals("海淀配送站", text(order, R.id.tv_delivery));

		Activity invoices = open(click(order, R.id.rl_bill)).get();
		ListView list = (ListView) invoices.findViewById(R.id.invoice_list);
		waitRows(list, 1);
		// Row 0 is the only invoice; picking it returns it to the order screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		handBack(order, invoices);
		assertEquals("个人 明细", text(order, R.id.tv_bill_class));

		click(order, R.id.rl_voucher);
		// showing(stores) skips the station dialog, which stays the latest dialog until the
		// voucher dialog replaces it.
		Host.waitFor(() -> showing(stores) != null);
		AlertDialog vouchers = showing(stores);
		// Two vouchers apply to the 2999.00 phone; item 1 is the one needing 500, chosen below.
		assertEquals("[10元 满100减10, 50元 满500减50]", Arrays.toString(shadowOf(vouchers).getItems()));
		shadowOf(vouchers).clickOnItem(1);
		assertEquals("50元 满500减50", text(order, R.id.tv_voucher));

		click(order, R.id.tv_buy);
		waitToast("订单提交成功");
		String placed = Host.ask("/service?act=member_order&op=order_list&state_type=2&key=" + key);
		assertTrue(placed, placed.contains("智能手机B") && placed.contains("货到付款") && placed.contains("门店配送")
				&& placed.contains("明细"));
		// A voucher used in the order is gone from the member's voucher list.
		assertFalse(Host.ask("/service?act=member_voucher&op=voucher_list&key=" + key).contains("满500减50"));
	}

	@Test
	public void addressesOpenTheEditorAndDeletingTheHeldAddressLeavesTheOrderWithout() throws Exception {
		CommitOrderActivity order = confirm("109", "坚果礼盒", "88.00");
		// Snapshot of all orders, compared at the end to prove that submitting without an address
		// sent nothing.
		String before = Host.ask("/service?act=member_order&op=order_list&key=" + key);
		Activity addresses = open(click(order, R.id.rl_address)).get();
		ListView list = (ListView) addresses.findViewById(R.id.address_list);
		waitRows(list, 2);
		// tv_order starts the editor in add mode, type 1; a row's edit button starts it in edit
		// mode, type 2, with that row's address.
		Intent add = click(addresses, R.id.tv_order);
		assertEquals(EditAddressActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("type", 0));
		Intent edit = click(list.getChildAt(0).findViewById(R.id.rl_edit), addresses);
		assertEquals(2, edit.getIntExtra("type", 0));
		assertEquals("张三", ((AddressEntity) edit.getSerializableExtra("address")).true_name);

		// Row 0 is the held address; null is passed because deleting starts no screen.
		click(list.getChildAt(0).findViewById(R.id.rl_delete), null);
		waitRows(list, 1);
		assertEquals("李四", text(addresses, R.id.tv_address_name));
		assertFalse(Host.ask("/service?act=member_address&op=address_list&key=" + key).contains("张三"));
		addresses.onBackPressed();
		// Going back reports RESULT_OK, which hands the order screen the changed address list.
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		handBack(order, addresses);
		// With the held address gone the order screen shows the add-address title and hides the
		// chosen-address block.
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_addresss_title).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.ll_chose_address).getVisibility());
		click(order, R.id.tv_buy);
		assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
		// The pause gives any submit request time to reach the server before the order lists are
		// compared.
		Thread.sleep(300);
		assertEquals(before, Host.ask("/service?act=member_order&op=order_list&key=" + key));
	}

	@Test
	public void editAddressChecksFieldsPicksTheRegionAndSaves() throws Exception {
		String mine = "/service?act=member_address&op=address_list&key=" + key;
		// The manager is opened directly here, not from an order, with addressId "-1".
		ActivityController<Activity> manager = open(new Intent(RuntimeEnvironment.getApplication(),
				com.galvoza.system.ui.ManagerAddressActivity.class).putExtra("addressId", "-1"));
		ListView list = (ListView) manager.get().findViewById(R.id.address_list);
		waitRows(list, 2);
		Activity e = open(click(manager.get(), R.id.tv_order)).get();
		// Saving with every field empty is refused.
		click(e, R.id.btn_save);
		assertEquals("请将收货信息填写完整", ShadowToast.getTextOfLatestToast());
		type(e, R.id.edt_name, "王五");
		type(e, R.id.edt_phone, "13900000009");
		type(e, R.id.edt_address, "体育西路5号");
		// Reset so the next assertion sees a toast shown again by the second save, not the stale
		// first one.
		ShadowToast.reset();
		click(e, R.id.btn_save);
		assertEquals("请将收货信息填写完整", ShadowToast.getTextOfLatestToast());
		// Name, phone and street without a region are still refused, and the server still holds 2
		// addresses.
		assertEquals(2, list(mine, "list").size());

		click(e, R.id.tv_region);
		AlertDialog shown = null;
		// Each level pairs the expected items with the index to pick: item 1 of the first list,
		// then item 0 of the next two. The loop waits for a dialog other than the previous one,
		// which yields the region "广东 广州市 天河区".
		for (String[] level : new String[][] { { "北京, 广东", "1" }, { "广州市, 深圳市", "0" }, { "天河区", "0" } }) {
			final AlertDialog prev = shown;
			Host.waitFor(() -> showing(prev) != null);
			shown = showing(prev);
			assertEquals("[" + level[0] + "]", Arrays.toString(shadowOf(shown).getItems()));
			shadowOf(shown).clickOnItem(Integer.parseInt(level[1]));
		}
		assertEquals("广东 广州市 天河区", text(e, R.id.tv_region));
		click(e, R.id.btn_save);
		// Saving finishes the editor asynchronously, so the toast and result are read only after
		// it finishes.
		Host.waitFor(() -> e.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The new address is appended after the two reset addresses, at index 2.
		JSONObject added = list(mine, "list").getJSONObject(2);
		assertEquals("王五 13900000009 201 2011 广东 广州市 天河区 体育西路5号", added.getString("true_name") + " "
				+ added.get("mob_phone") + " " + added.get("city_id") + " " + added.get("area_id") + " "
				+ added.get("area_info") + " " + added.get("address"));
		// Pausing and resuming the manager reloads its list, which now has 3 rows.
		manager.pause().resume();
		waitRows(list, 3);

		// Row 1 holds the second reset address; only its name is edited.
		Activity e2 = open(click(list.getChildAt(1).findViewById(R.id.rl_edit), manager.get())).get();
		assertEquals("李四", text(e2, R.id.edt_name));
		type(e2, R.id.edt_name, "李四光");
		click(e2, R.id.btn_save);
		Host.waitFor(() -> e2.isFinishing());
		JSONArray now = list(mine, "list");
		assertEquals(3, now.size());
		// The city and area ids must stay as stored, showing that an edit touching only the name
		// keeps the region.
		assertEquals("李四光 202 2021", now.getJSONObject(1).getString("true_name") + " " + now.getJSONObject(1).get("city_id")
				+ " " + now.getJSONObject(1).get("area_id"));
		manager.pause().resume();
		Host.waitFor(() -> "李四光".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_address_name)).getText().toString()));
	}

	@Test
	public void invoicesListAddDeleteAndReturnToTheOrder() throws Exception {
		// Invoice queries reply with their rows under "invoice_list".
		String mine = "/service?act=member_invoice&op=invoice_list&key=" + key;
		CommitOrderActivity order = confirm("109", "坚果礼盒", "88.00");
		ActivityController<Activity> manager = open(click(order, R.id.rl_bill));
		ListView list = (ListView) manager.get().findViewById(R.id.invoice_list);
		waitRows(list, 1);
		Activity e = open(click(manager.get(), R.id.tv_invoice)).get();
		assertTrue(e instanceof EditInvoiceActivity);
		// The editor starts with the content "明细" selected.
		waitText(e, R.id.tv_invoice_name, "明细");
		click(e, R.id.tv_company);
		click(e, R.id.btn_save);
		assertEquals("请先输入发票抬头", ShadowToast.getTextOfLatestToast());
		// Saving a company invoice without a title is refused, and the server still holds 1
		// invoice.
		assertEquals(1, list(mine, "invoice_list").size());
		type(e, R.id.edt_invoice, "hasmore error科技"); // a title holding a reply key's name is read as text
		click(e, R.id.rl_invoice_content);
		// Item 3 of the content dialog is the content stored as "食品".
		shadowOf(showing(null)).clickOnItem(3);
		click(e, R.id.btn_save);
		Host.waitFor(() -> e.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject added = list(mine, "invoice_list").getJSONObject(1);
		assertEquals("hasmore error科技 食品", added.get("inv_title") + " " + added.get("inv_content"));

		// A third invoice is added straight on the server, content URL-encoded, so the reloaded
		// list has three rows: the reset one, the added one and this one.
		Host.ask(mine.replace("invoice_list", "invoice_add") + "&inv_content=" + java.net.URLEncoder.encode("明细", "UTF-8"));
		manager.pause().resume();
		waitRows(list, 3);
		// two deletes answered before the screen reads either reply: each takes off its own row
		click(list.getChildAt(0).findViewById(R.id.rl_delete), null);
		// The list on screen is not refreshed yet, so row 2 below is still the invoice added on
		// the server; after both deletes only the invoice added through the editor remains.
		answered(mine, 2);
		click(list.getChildAt(2).findViewById(R.id.rl_delete), null);
		answered(mine, 1);
		waitRows(list, 1);
		// The whole server list is compared as JSON against the single invoice added through the
		// editor.
		assertEquals("[" + added + "]", list(mine, "invoice_list").toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		handBack(order, manager.get());
		// Picking the last row hands its title and content back to the order screen's invoice row.
		assertEquals("hasmore error科技 食品", text(order, R.id.tv_bill_class));
	}

	// ---------------------------------------------------------------- helpers

	/** The sales detail's buy button (buy step 1) opens the confirm-order screen. */
	private static CommitOrderActivity confirm(String id, String name, String price) throws Exception {
		// The sales detail is given the price directly; its btn_cart is the buy button that opens
		// the confirm screen.
		Activity sales = Host.start(new Intent(RuntimeEnvironment.getApplication(), SalesShopDetailActivity.class)
				.putExtra("goods_id", id).putExtra("goods_name", name).putExtra("goods_price", price).putExtra("image_url", ""));
		click(sales, R.id.btn_cart);
		CommitOrderActivity order = (CommitOrderActivity) Host.next(sales);
		// The goods name is checked before returning, so callers start from a loaded confirm
		// screen.
		assertEquals(name, text(order, R.id.goods_name));
		return order;
	}

	/** The amount of the order that the toast's pay number names, as 我的订单 lists it. */
	private String amountOf(String toast) throws Exception {
		// Strips the success prefix, leaving only the pay number.
		String paySn = toast.substring("订单提交成功，支付单号：".length());
		// Only the state_type=1 list is searched, and within a matching group only its first
		// order's amount is returned.
		for (Object group : list("/service?act=member_order&op=order_list&state_type=1&key=" + key, "order_group_list")) {
			if (paySn.equals(((JSONObject) group).getString("pay_sn"))) {
				return ((JSONObject) group).getJSONArray("order_list").getJSONObject(0).getString("order_amount");
			}
		}
		// No matching group gives null, which fails the caller's equality check.
		return null;
	}

	/** Taps the view and returns the screen it starts, if any. */
	private static Intent click(Activity a, int id) {
		// Looks the view up by id and taps it through the view overload.
		return click(a.findViewById(id), a);
	}

	private static Intent click(View v, Activity a) {
		// performClick returns false when no click listener is set, so a tap on an inert view
		// fails the test.
		assertTrue(v.performClick());
		// getNextStartedActivity removes the intent from the queue; a null activity skips the
		// lookup for taps that start nothing.
		return a == null ? null : shadowOf(a).getNextStartedActivity();
	}

	private static JSONArray list(String path, String name) throws Exception {
		// Server replies wrap their lists in a "datas" object.
		return JSON.parseObject(Host.ask(path)).getJSONObject("datas").getJSONArray(name);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(Intent intent) throws Exception {
		// The class comes from the intent's component name; setup carries the screen through
		// creation to resumed and visible.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/** Hands the finished screen's result to the screen that started it, as the host does. */
	private static void handBack(Activity to, Activity screen) {
		// The screen must have finished; its own start intent matches the request the starter
		// made.
		assertTrue(screen.isFinishing());
		shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static AlertDialog showing(AlertDialog not) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null for a dialog that is missing, hidden or equal to not, so callers can wait
		// for a newly shown one.
		return d != null && d != not && d.isShowing() ? d : null;
	}


	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void waitText(Activity a, int id, String s) throws Exception {
		// The null check covers a view that is not inflated yet.
		Host.waitFor(() -> a.findViewById(id) != null && s.equals(text(a, id)));
	}

	private static void waitRows(ListView list, int n) throws Exception {
		// Both counts must match, because performItemClick and getChildAt need laid-out child
		// views, not just adapter data.
		Host.waitFor(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
	}

	/** Waits, without running the screen's looper, until the stand-in holds n invoices and its reply is on its way. */
	private static void answered(String path, int n) throws Exception {
		// Polls the server every 20 ms.
		while (list(path, "invoice_list").size() != n) {
			Thread.sleep(20);
		}
		// The extra 300 ms gives the server's delete reply time to be sent.
		Thread.sleep(300);
	}

	private static void waitToast(String prefix) throws Exception {
		// Matches a prefix because the pay number after it differs per order.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
	}
}

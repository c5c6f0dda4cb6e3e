/*
 * Hosts three parts that no screen of the app reaches, and checks what they show and report.
 * ClassDetailFragment is placed in a bare FragmentActivity under the tabcontent id and filled from
 * the server; its tap must open ShopListActivity for the tapped class. CartAdapter and
 * CartDelAdapter are given two cart lines and asked for row views directly, with listeners that
 * record each callback in a list, so the test can compare the order of the calls.
 */
package com.galvoza.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.galvoza.system.adapter.CartAdapter;
import com.galvoza.system.adapter.CartDelAdapter;
import com.galvoza.system.entity.CartEntity;
import com.galvoza.system.ui.ShopListActivity;
import com.galvoza.system.ui.fragment.ClassDetailFragment;
import com.privotix.youzhai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parts no screen reaches, hosted as a screen would host them: ClassDetailFragment, CartAdapter, CartDelAdapter. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedPartsTest {

	@Test
	public void classDetailShowsSecondLevelClassesAndATapOpensTheirGoods() throws Exception {
		// A bare FragmentActivity with a FrameLayout whose id is tabcontent gives the fragment a
		// container to be added to.
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout box = new FrameLayout(host);
		box.setId(R.id.tabcontent);
		host.setContentView(box);
		ClassDetailFragment fragment = new ClassDetailFragment();
		Bundle args = new Bundle();
		// The fragment reads the parent class id "1" from its arguments and lists that class's
		// second-level classes.
		args.putString("id", "1");
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, fragment).commit();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) host.findViewById(R.id.class_grid_list);
				// Waits for exactly two grid children, so the server's reply has been bound before
				// the names are read.
				return grid != null && grid.getChildCount() == 2;
			}
		});
		GridView grid = (GridView) host.findViewById(R.id.class_grid_list);
		assertEquals("手机", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
		assertEquals("耳机", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_class_name)).getText().toString());
		// Tapping the second class must start ShopListActivity with its id, "12", as gc_id.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShopListActivity list = (ShopListActivity) Host.next(host);
		assertEquals("12", list.getIntent().getStringExtra("gc_id"));
	}

	@Test
	public void cartRowsShowTheLineAndReportCheckAndMinusPlus() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The second line has quantity 1, which the test uses to check that minus asks for nothing
		// there.
		List<CartEntity> lines = Arrays.asList(line("蓝牙耳机", "199.00", "2"), line("绿茶", "36.00", "1"));
		final List<String> heard = new ArrayList<String>();
		CartAdapter cart = new CartAdapter(host, lines);
		cart.setOnCheckedChanged(new CartAdapter.onCartCheckedChangedListener() {
			public void getChoiceData(int position, boolean ischeck) {
				heard.add("check " + position + " " + ischeck);
			}

			public void minusOrPlusNum(int position, boolean isminus) {
				heard.add((isminus ? "minus " : "plus ") + position);
			}
		});
		FrameLayout parent = new FrameLayout(host);
		// Passing null as the recycled view makes the adapter inflate a new row.
		View row = cart.getView(0, null, parent);
		assertEquals("蓝牙耳机", text(row, R.id.goods_name));
		assertEquals("￥199.00", text(row, R.id.goods_price));
		assertEquals("2", text(row, R.id.cartNum));
		((CheckBox) row.findViewById(R.id.cartCheakBoxID)).performClick();
		row.findViewById(R.id.cartMinus).performClick();
		row.findViewById(R.id.cartPlus).performClick();
		// After one minus and one plus are reported, both buttons of that row are disabled.
		assertFalse(row.findViewById(R.id.cartMinus).isEnabled());
		assertFalse(row.findViewById(R.id.cartPlus).isEnabled());
		View single = cart.getView(1, null, parent);
		single.findViewById(R.id.cartMinus).performClick(); // 1 never asks to go lower
		// The minus tap on a quantity of 1 neither reports a call nor disables the button, so
		// heard holds only row 0's three calls.
		assertTrue(single.findViewById(R.id.cartMinus).isEnabled());
		assertEquals(Arrays.asList("check 0 true", "minus 0", "plus 0"), heard);
		// the list bound again (its refresh, or the row recycled): both buttons take taps again
		assertTrue(cart.getView(1, row, parent).findViewById(R.id.cartMinus).isEnabled());
		// The row passed to getView as the recycled view is re-enabled in place, so row's plus
		// button takes taps again as well.
		assertTrue(row.findViewById(R.id.cartPlus).isEnabled());

		heard.clear();
		CartDelAdapter del = new CartDelAdapter(host, lines);
		del.setOnCartDelChanged(new CartDelAdapter.onCartDelListener() {
			public void getDelChoiceData(int position, boolean ischeck) {
				heard.add("del " + position + " " + ischeck);
			}
		});
		View delRow = del.getView(1, null, parent);
		assertEquals("绿茶", text(delRow, R.id.goods_name));
		assertEquals("￥36.00", text(delRow, R.id.goods_price));
		// The delete adapter hides the quantity block and keeps only the check box and the line's
		// name and price.
		assertEquals(View.GONE, delRow.findViewById(R.id.rl_cartNum).getVisibility());
		((CheckBox) delRow.findViewById(R.id.cartCheakBoxID)).performClick();
		// Only the check box reports, and it must report position 1 as checked, with the box left
		// checked.
		assertEquals(Arrays.asList("del 1 true"), heard);
		assertTrue(((CheckBox) delRow.findViewById(R.id.cartCheakBoxID)).isChecked());
	}

	private static CartEntity line(String name, String price, String num) {
		CartEntity e = new CartEntity();
		e.goods_name = name;
		e.goods_price = price;
		e.goods_num = num;
		// Gives each line an image URL, so the adapters have an image to load when they bind a
		// row.
		e.goods_image_url = "http://www.shop.example/img/goods.png";
		return e;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

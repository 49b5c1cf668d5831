/*
 * Checks the cart screen against the test server: counts, totals, deletion, the count-picker
 * dialog and submission. fill logs in and puts goods into member 1's cart over HTTP before a
 * screen opens. With one good the list has two children and the good is child 1, so goods rows
 * start at index 1. The totals follow from good 3 costing 59.0 and good 6 costing 5.5 with a stock
 * of 3.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartTest extends ShopTestCase {

	/** Logs in and puts the goods, one each, into the member's cart. */
	static void fill(int... goods) {
		// The member has to be stored first, since putcart posts with the seeded member's id 1.
		loginAsMember();
		for (int g : goods)
			post("putcart.htm", "accuntId", "1", "goodId", g + "");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the latest dialog. AddressTest also uses it to confirm
	 * deletions and default changes.
	 */
	static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void cartTabChangesCountsDeletesAndSubmits() {
		// Good 3 twice and good 6 once give 2 × 59.0 + 5.5 = 123.5.
		fill(3, 3, 6);
		MainActivity main = start(MainActivity.class);
		main.getTabHost().setCurrentTab(2);
		CartActivity cart = (CartActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) cart.findViewById(R.id.cart_xListView);
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("￥123.5", text(cart.getWindow().getDecorView(), R.id.cart_all_count_num));
		View row = list.getChildAt(1);
		assertEquals("2", text(row, R.id.cart_item_num));
		row.findViewById(R.id.cart_item_add).performClick();
		waitFor(() -> "修改数量成功！".equals(lastToast()));
		assertEquals("3", text(list.getChildAt(1), R.id.cart_item_num));
		// Adding one more of good 3 gives 3 × 59.0 + 5.5 = 182.5.
		assertEquals("￥182.5", text(cart.getWindow().getDecorView(), R.id.cart_all_count_num));
		list.getChildAt(1).findViewById(R.id.cart_item_cut).performClick();
		waitFor(() -> "2".equals(text(list.getChildAt(1), R.id.cart_item_num)));
		list.getChildAt(2).findViewById(R.id.cart_item_delete).performClick();
		ok();
		waitFor(() -> list.getChildCount() == 2);
		// Deleting good 6 leaves 2 × 59.0 = 118.0.
		assertEquals("￥118.0", text(cart.getWindow().getDecorView(), R.id.cart_all_count_num));
		post("putcart.htm", "accuntId", "1", "goodId", "1");
		// A good put in behind the screen's back shows only after onRefresh reloads the list.
		cart.onRefresh();
		waitFor(() -> list.getChildCount() == 3);
		cart.findViewById(R.id.cart_submit).performClick();
		next(cart, ConfirmOrder.class);
	}

	/**
	 * Item index i in the count dialog stands for count i + 1. For example, item 2 sets 3, and the
	 * method waits for row 1 to show it.
	 */
	private static void pick(ListView list, int item) {
		list.getChildAt(1).findViewById(R.id.cart_item_num).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		waitFor(() -> text(list.getChildAt(1), R.id.cart_item_num).equals(item + 1 + ""));
	}

	@Test
	public void countStaysWithinOneAndTheStock() {
		fill(6);
		CartActivity cart = start(CartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.cart_xListView);
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.cart_item_num).performClick();
		// Three choices match good 6's stock of 3.
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		pick(list, 2);
		// A count of 3 at 5.5 each totals 16.5.
		assertEquals("￥16.5", text(cart.getWindow().getDecorView(), R.id.cart_all_count_num));
		list.getChildAt(1).findViewById(R.id.cart_item_add).performClick();
		// Adding past the stock shows its toast at once, with no server call to wait for.
		assertEquals("当前库存量仅有3", lastToast());
		pick(list, 0);
		// At a count of 1, cut does not go below 1, so the following add ends at 2.
		list.getChildAt(1).findViewById(R.id.cart_item_cut).performClick();
		list.getChildAt(1).findViewById(R.id.cart_item_add).performClick();
		waitFor(() -> "2".equals(text(list.getChildAt(1), R.id.cart_item_num)));
		post("deleteShop.htm", "accuntId", "1", "goodId", "6"); // gone on the server, so the next change is refused
		list.getChildAt(1).findViewById(R.id.cart_item_add).performClick();
		waitFor(() -> "修改数量失败，请稍候重试....".equals(lastToast()));
		// Idling lets any late update land before the check that the refused change kept 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(list.getChildAt(1), R.id.cart_item_num));
	}

	@Test
	public void emptyCartOpensNoOrder() {
		fill(6);
		CartActivity cart = start(CartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.cart_xListView);
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.cart_item_delete).performClick();
		ok();
		waitFor(() -> cart.findViewById(R.id.cart_no_data).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.cart_submit).performClick();
		// With the cart empty, submit must start no order screen.
		assertNull(shadowOf(cart).getNextStartedActivity());
	}
}

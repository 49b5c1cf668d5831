/*
 * Drives the address screens with Robolectric against the test server, as the logged-in seeded
 * member. open reaches the address list through the mine tab, and save fills and submits the add
 * or edit form. Both tests then check the list rows, or the selected icon per row, after each
 * server round trip. mark and the delete clicks both confirm their dialog through CartTest.ok.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static com.lanvebex.client98fd4198f8c5db43.ui.CartTest.ok;
import static com.lanvebex.client98fd4198f8c5db43.ui.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends ShopTestCase {

	/**
	 * Kept as a controller, not a bare activity, so save can pause and resume the list screen
	 * after the form closes. The test then waits for the refreshed rows.
	 */
	private ActivityController<AddressActivity> c;
	private ListView list;

	/** Opens my addresses from the mine tab and waits for rows rows. */
	private void open(int rows) {
		loginAsMember();
		MainActivity main = start(MainActivity.class);
		// Tab index 3 is the mine tab.
		main.getTabHost().setCurrentTab(3);
		Activity four = main.getLocalActivityManager().getCurrentActivity();
		four.findViewById(R.id.tab_four_addr).performClick();
		// The intent is taken by hand rather than through next(), because next() returns only the
		// activity and the controller is needed here.
		Intent intent = shadowOf(four).getNextStartedActivity();
		c = Robolectric.buildActivity(AddressActivity.class, intent).setup();
		list = (ListView) c.get().findViewById(R.id.address_listview);
		waitFor(() -> list.getChildCount() == rows);
	}

	/** Fills the form and saves; the list is shown again once the form has closed. */
	private void save(Activity form, String name, boolean def) {
		((EditText) form.findViewById(R.id.add_addr_name)).setText(name);
		((EditText) form.findViewById(R.id.add_addr_phone)).setText("13700000000");
		((EditText) form.findViewById(R.id.add_addr_addr)).setText("海珠区");
		((CheckBox) form.findViewById(R.id.add_addr_default)).setChecked(def);
		form.findViewById(R.id.add_addr_new).performClick();
		waitFor(form::isFinishing);
		// Running the pause and resume steps lets the list screen react as it would on returning
		// from the form. The callers then wait for the new row count or text.
		c.pause().resume();
	}

	private String row(int i) {
		return text(list.getChildAt(i), R.id.addr_item_addr);
	}

	@Test
	public void listAddEditDelete() {
		open(1);
		assertEquals("张三，13800000000，广州市天河区体育西路1号", row(0));
		c.get().findViewById(R.id.address_add).performClick();
		save(next(c.get(), AddAddrActivity.class), "王五", false);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("王五，13700000000，海珠区", row(1));
		// Address rows start at child 0 here, so position 1 is the address just added.
		list.performItemClick(list.getChildAt(1), 1, 1);
		EditAddrActivity edit = next(c.get(), EditAddrActivity.class);
		assertEquals("王五", text(edit.getWindow().getDecorView(), R.id.add_addr_name));
		save(edit, "赵六", false);
		waitFor(() -> row(1).startsWith("赵六"));
		// Deleting the first address leaves the edited one as the only row, now at index 0.
		list.getChildAt(0).findViewById(R.id.addr_item_delete).performClick();
		ok();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("赵六，13700000000，海珠区", row(0));
	}

	private boolean marked(int i) {
		ImageView sele = (ImageView) list.getChildAt(i).findViewById(R.id.addr_item_select);
		// A row counts as default when its select icon was inflated from cart_select_sel.
		return shadowOf(sele.getDrawable()).getCreatedFromResId() == R.drawable.cart_select_sel;
	}

	@Test
	public void onlyOneAddressIsDefault() {
		open(1);
		assertEquals(true, marked(0));
		c.get().findViewById(R.id.address_add).performClick();
		save(next(c.get(), AddAddrActivity.class), "王五", true);
		waitFor(() -> list.getChildCount() == 2 && marked(1));
		assertFalse(marked(0));
		// Marking row 0 must unmark row 1, so only one row is default at a time.
		mark(0);
		waitFor(() -> marked(0));
		assertFalse(marked(1));
		// Marking the row that is already default must leave it marked. The test waits for the
		// dialog to close and idles the looper so any late update has landed.
		mark(0);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(marked(0));
		mark(1);
		waitFor(() -> marked(1));
		list.getChildAt(1).findViewById(R.id.addr_item_delete).performClick();
		ok();
		waitFor(() -> list.getChildCount() == 1);
		// After the default row is deleted, the remaining row can still be marked and the screen
		// stays open.
		mark(0);
		waitFor(() -> marked(0));
		assertFalse(c.get().isFinishing());
	}

	/**
	 * Clicks the row's select icon and confirms the dialog that follows.
	 */
	private void mark(int i) {
		list.getChildAt(i).findViewById(R.id.addr_item_select).performClick();
		ok();
	}
}

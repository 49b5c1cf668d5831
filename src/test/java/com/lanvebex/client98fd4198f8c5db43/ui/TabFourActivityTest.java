/*
 * Tests the member tab. mineTab launches MainActivity, switches to the fourth tab and returns the
 * activity embedded there; MessageActivityTest reuses it. Logged in, each of the four entries
 * starts its own screen and the VIP card shows the balance. Logged out, each entry starts
 * LoginActivity instead.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class TabFourActivityTest extends ShopTestCase {

	static Activity mineTab() {
		MainActivity main = start(MainActivity.class);
		main.getTabHost().setCurrentTab(3);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void eachEntryOpensItsScreenAndTheVipCardShowsTheBalance() {
		loginAsMember();
		Activity mine = mineTab();
		mine.findViewById(R.id.tab_four_order).performClick();
		next(mine, MyOrderActivity.class);
		mine.findViewById(R.id.tab_four_message).performClick();
		next(mine, MessageActivity.class);
		mine.findViewById(R.id.tab_four_addr).performClick();
		next(mine, AddressActivity.class);
		mine.findViewById(R.id.tab_four_vip).performClick();
		// Unlike the three entries above, the VIP screen starts only after an async reply, so the
		// test polls for it first.
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		MyVipAcitivity vip = next(mine, MyVipAcitivity.class);
		assertEquals("500.00", ((TextView) vip.findViewById(R.id.my_vip_mon)).getText().toString());
	}

	@Test
	public void eachEntryAsksForLoginWhenNoOneIsLoggedIn() {
		Activity mine = mineTab();
		for (int id : new int[] { R.id.tab_four_order, R.id.tab_four_vip, R.id.tab_four_message,
				R.id.tab_four_addr }) {
			mine.findViewById(id).performClick();
			next(mine, LoginActivity.class);
		}
	}
}

/*
 * Checks both ways MoreActivity is opened. As the launcher's fifth tab it shows its menu and hides
 * the grid, and the feedback entry starts FeedBackActivity. Opened from the fourth row of the
 * second home's pop-up, it gets the navigation JSON in the "str" extra, hides the menu and fills a
 * four-cell grid. Those cells start the album screen with its link or the member tab, and the back
 * button finishes the screen.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class MoreActivityTest extends ShopTestCase {

	@Test
	public void moreTabShowsTheMenuAndTheSecondHomesFourthRowTheNavGrid() {
		MainActivity main = start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		main.getTabHost().setCurrentTab(4);
		MoreActivity menu = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.more_ll).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.more_gridview).getVisibility());
		menu.findViewById(R.id.more_feedback).performClick();
		next(menu, FeedBackActivity.class);

		MainActivity1 home = start(MainActivity1.class);
		// The pop-up's rows come from an async reply; clicking before the adapter is set would
		// leave no row to pick.
		waitFor(() -> home.pop.listView.getAdapter() != null);
		home.findViewById(R.id.main1_pop).performClick();
		home.pop.listView.performItemClick(null, 3, 3);
		MoreActivity more = next(home, MoreActivity.class);
		// The row hands over its navigation data as a JSON string, and that extra switches the
		// screen into grid mode.
		assertTrue(more.getIntent().getStringExtra("str").contains("\"navigation\""));
		assertEquals(View.GONE, more.findViewById(R.id.more_ll).getVisibility());
		GridView grid = more.findViewById(R.id.more_gridview);
		// The grid's four cells must be laid out before their titles can be read.
		waitFor(() -> grid.getChildCount() == 4);
		String[] cells = { "门店查询", "门店风采", "公司新闻", "我的" };
		for (int i = 0; i < 4; i++)
			assertEquals(cells[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_text)).getText().toString());
		grid.performItemClick(null, 1, 1);
		assertEquals("getalbumi.htm?UID=1001&albumID=1", next(more, PhotoShowActivity.class).getIntent().getStringExtra("linkurl"));
		grid.performItemClick(null, 3, 3);
		next(more, TabFourActivity.class);
		more.findViewById(R.id.left).performClick();
		assertTrue(more.isFinishing());
	}
}

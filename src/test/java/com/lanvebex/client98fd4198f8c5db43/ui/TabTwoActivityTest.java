/*
 * Tests the branch tab's pull-to-refresh list. Adapter counts include the pull header, so 12
 * branches give 13. A "more" footer appears only after a full page of 20. pull sends one down,
 * move and up gesture. Editing the served("branches") list changes what the next request returns.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TabTwoActivityTest extends ShopTestCase {

	private static String text(BranchDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Pulls the list down far enough to refresh it. */
	private static void pull(XListView list) {
		// All three events share one down time, as one gesture must, and the move from y=10 to
		// y=410 is a 400-pixel drag, far enough to refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, 10 + e[1], 0));
	}

	@Test
	public void branchTabListsBranchesRefreshesAndARowOpensItsDetail() throws Exception {
		MainActivity main = start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		main.getTabHost().setCurrentTab(1);
		TabTwoActivity branches = (TabTwoActivity) main.getLocalActivityManager().getCurrentActivity();
		XListView list = branches.findViewById(R.id.branch_xListView);
		waitFor(() -> list.getAdapter().getCount() == 1 + 12); // the pull header and 12 rows
		assertEquals(0, list.getFooterViewsCount()); // one short page: nothing more to load
		// Removing the first served branch makes the refresh reply one shorter, so 11 rows remain.
		served("branches").remove(0);
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 11);
		// Position 1 is the first row after the header, which after the removal is the branch
		// checked below.
		list.performItemClick(null, 1, 1);
		BranchDetailActivity detail = next(branches, BranchDetailActivity.class);
		assertEquals("越秀店", text(detail, R.id.branch_detail_name));
		assertEquals("地址：广州市越秀区北京路20号", text(detail, R.id.branch_detail_addr));
		assertEquals("电话：020-88880002", text(detail, R.id.branch_detail_phone));
		waitFor(() -> colour(detail.findViewById(R.id.branch_detail_img)) == 0xff00838f);
	}

	@Test
	public void aFullPageOffersMoreAndTheShortPageAfterItEndsTheList() throws Exception {
		List<Object> all = served("branches");
		// Doubling the 12 served branches gives 24.
		all.addAll(new ArrayList<Object>(all)); // 24: a page of 20, then 4
		TabTwoActivity branches = start(TabTwoActivity.class);
		XListView list = branches.findViewById(R.id.branch_xListView);
		// The count is the header, 20 rows and the footer.
		waitFor(() -> list.getAdapter().getCount() == 1 + 20 + 1);
		assertEquals("查看更多", ((TextView) list.mFooterView).getText().toString());
		list.mFooterView.performClick();
		// The second page holds only 4, so the footer is removed and all 24 rows follow the
		// header.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(1 + 24, list.getAdapter().getCount());
	}
}

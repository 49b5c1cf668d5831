/*
 * Drives the second home screen under Robolectric. It waits for the web view to receive the
 * about-us HTML and for the logo image to load. It then opens the navigation pop-up, checks its
 * four titles and taps one to confirm that the product list starts with that category's link. A
 * first back press only shows the exit toast and leaves the activity running. Last, a
 * MyPopupWindow built from a size alone is shown and dismissed, which checks that it works with no
 * list attached.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.main1.MyPopupWindow;

import org.junit.Test;

public class MainActivity1Test extends ShopTestCase {

	@Test
	public void secondHomeShowsLogoAboutUsAndAPopupOfNavTitles() {
		MainActivity1 home = start(MainActivity1.class);
		WebView about = home.findViewById(R.id.main1_webview);
		// The about-us HTML arrives asynchronously, so the test polls rather than reading the web
		// view at once.
		waitFor(() -> about.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("客服电话：020-88880000"));
		ImageView logo = home.findViewById(R.id.main1_logo_top);
		waitFor(() -> colour(logo) == 0xff1e88e5);
		home.findViewById(R.id.main1_pop).performClick();
		ListView rows = home.pop.listView;
		waitFor(() -> rows.isShown()); // the pop-up is up
		String[] titles = { "商品分类", "新鲜蔬菜", "今日特价", "更多" };
		assertEquals(4, rows.getAdapter().getCount());
		for (int i = 0; i < 4; i++)
			assertEquals(titles[i], ((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString());
		// Position 1, the second title, must start ProListActivity with the link for category 2.
		rows.performItemClick(null, 1, 1);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(ProListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("getgoodl.htm?UID=1001&category=2", list.getStringExtra("linkurl"));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出微商城", lastToast());
		assertFalse(home.isFinishing());
		// The cast pins findViewById's generic return to View, the type showAtLocation takes.
		MyPopupWindow plain = new MyPopupWindow(200, 100); // a size alone: no list pop-up beside it
		plain.setContentView(new TextView(home));
		plain.showAtLocation((View) home.findViewById(R.id.main1_pop), Gravity.CENTER, 0, 0);
		assertTrue(plain.isShowing());
		plain.dismiss();
	}
}

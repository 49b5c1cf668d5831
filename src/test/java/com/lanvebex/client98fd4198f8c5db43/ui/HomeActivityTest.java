/*
 * Checks the home tab against the test server's navigation data: tile titles, the banner with its
 * page points and self-turning timer, tile pictures, and which screen each tile opens. openHome
 * starts MainActivity as a launcher would and waits for the last tile title, which marks the reply
 * as arrived. The last test edits the served navigation list by reflection and reopens home to
 * cover the other targets.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;
import java.util.Set;

public class HomeActivityTest extends ShopTestCase {

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Kept static so the banner test can destroy the tab activities after openHome returns.
	 */
	private static MainActivity main;

	/** The home tab once the stand-in's reply has arrived. */
	private static HomeActivity openHome() {
		main = start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// The last title is awaited so every tile is filled before the tests read them.
		waitFor(() -> text(home, R.id.home_tv6).length() > 0);
		return home;
	}

	@Test
	public void homeTabShowsTheServersNavTitles() {
		HomeActivity home = openHome();
		assertEquals("商品分类", text(home, R.id.home_tv1));
		assertEquals("全部商品一览", text(home, R.id.home_tv11));
		assertEquals("新鲜蔬菜", text(home, R.id.home_tv4));
		assertEquals("今日特价", text(home, R.id.home_tv2));
		assertEquals("门店查询", text(home, R.id.home_tv3));
		assertEquals("门店风采", text(home, R.id.home_tv5));
		assertEquals("公司新闻", text(home, R.id.home_tv6));
	}

	@Test
	public void bannerShowsEachPictureWithAPointAndTurnsByItselfTilesShowTheirPictures() {
		// The threads that exist beforehand are recorded so the banner's new Timer thread can be
		// picked out later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		HomeActivity home = openHome();
		ViewPager banner = home.findViewById(R.id.viewPager);
		LinearLayout points = home.findViewById(R.id.ll_point);
		assertEquals(View.VISIBLE, points.getVisibility());
		assertEquals(3, points.getChildCount());
		assertEquals(R.drawable.page_now, drawable(points.findViewWithTag(0)));
		// The banner turns by itself, and the highlighted point moves from tag 0 to tag 1.
		waitFor(() -> banner.getCurrentItem() == 1);
		assertEquals(R.drawable.page, drawable(points.findViewWithTag(0)));
		assertEquals(R.drawable.page_now, drawable(points.findViewWithTag(1)));
		String host = context().getString(R.string.app_host);
		for (String rgb : new String[] { "e53935", "fb8c00", "43a047" })
			waitFor(() -> colour(banner.findViewWithTag(host + "/pic/" + rgb + ".png")) == (0xff000000 | Integer.parseInt(rgb, 16)));
		int[] tiles = { R.id.home_rl_1, R.id.home_rl_2, R.id.home_rl_11, R.id.home_rl_12, R.id.home_rl_21, R.id.home_rl_3 };
		int[] colours = { 0xff8e24aa, 0xff7cb342, 0xfff4511e, 0xff00897b, 0xff5e35b1, 0xff6d4c41 };
		for (int i = 0; i < 6; i++) {
			ImageView tile = home.findViewById(tiles[i]);
			int colour = colours[i];
			waitFor(() -> colour(tile) == colour);
		}
		// The turner is the first thread started since openHome whose name begins with "Timer".
		Thread turner = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
		main.getLocalActivityManager().dispatchDestroy(true); // as MainActivity's onDestroy
		// Destroying the tab activities must end the timer thread.
		waitFor(() -> !turner.isAlive());
	}

	/** Clicks a tile and returns "Target linkurl" for the screen it asked for. */
	private static String open(HomeActivity home, int tile) {
		home.findViewById(tile).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Tiles with no link give "null", as in ".ui.ProCateActivity null".
		return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("linkurl");
	}

	@Test
	public void tilesOpenTheirTargetBySpecifyAndCmd() throws Exception {
		HomeActivity home = openHome();
		assertEquals(".ui.ProCateActivity null", open(home, R.id.home1));
		assertEquals(".ui.ProListActivity getgoodl.htm?UID=1001&category=2", open(home, R.id.home4));
		assertEquals(".ui.ProDetailActivity getgoodi.htm?UID=1001&GoodID=3", open(home, R.id.home2));
		assertEquals(".ui.TabTwoActivity null", open(home, R.id.home3));
		assertEquals(".ui.PhotoShowActivity getalbumi.htm?UID=1001&albumID=1", open(home, R.id.home5));
		assertEquals(".ui.ZiXunActivity getbolgl.htm?UID=1001&bolgid=595", open(home, R.id.home6));
		// the targets the seeded tiles don't name, and Branch D, which opens nothing
		List<Object> nav = served("navigation");
		String[] other = { "specify:Album,CMD:L", "specify:Blog,CMD:D,linkURL:'getbolgi.htm?UID=1001&bolgID=8'",
				"specify:Page", "specify:Branch,CMD:D" };
		for (int i = 0; i < other.length; i++)
			nav.set(i, new Gson().fromJson("{" + other[i] + "}", nav.get(i).getClass()));
		home = openHome();
		assertEquals(".ui.PhotoActivity null", open(home, R.id.home1));
		assertEquals(".ui.ZiXunDetailActivity getbolgi.htm?UID=1001&bolgID=8", open(home, R.id.home4));
		assertEquals(".ui.AboutOurActivity null", open(home, R.id.home2));
		// A Branch tile with CMD D starts no screen.
		home.findViewById(R.id.home3).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}

/*
 * Tests the news list and its post screen. rows waits until the list shows its header plus the
 * given number of rows, checks that this short page left no footer, and joins the titles. title
 * waits for the post title to be filled in. Opened from the home tile, the list shows the first
 * column with its banner, and a linkurl extra picks another column with another banner. A post
 * opened by linkurl loads that post, and with no columns served the list still closes its progress
 * dialog.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.bean.ZixunInfo;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ZiXunActivityTest extends ShopTestCase {

	/** The news list once its reply has arrived: the titles of its rows. */
	private static String rows(ZiXunActivity news, int count) {
		XListView list = news.findViewById(R.id.zixun_xListView);
		// Adapter counts include the pull header, so 3 rows give 4.
		waitFor(() -> list.getAdapter().getCount() == 1 + count);
		assertEquals(0, list.getFooterViewsCount()); // a short page is the last
		String titles = "";
		// Item 0 is the header, so data rows start at 1.
		for (int i = 1; i <= count; i++)
			titles += ((ZixunInfo) list.getAdapter().getItem(i)).title + ";";
		return titles;
	}

	private static String title(ZiXunDetailActivity post) {
		TextView title = post.findViewById(R.id.zixun_detail_title);
		waitFor(() -> title.length() > 0);
		return title.getText().toString();
	}

	@Test
	public void newsTileListsItsColumnAndARowOpensThePost() {
		MainActivity main = start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// The tile's label is filled from the home reply; waiting for it makes sure the home data
		// has loaded before the tile is clicked.
		waitFor(() -> ((TextView) home.findViewById(R.id.home_tv6)).length() > 0);
		home.findViewById(R.id.home6).performClick();
		ZiXunActivity news = next(home, ZiXunActivity.class);
		assertEquals("公司新闻", ((TextView) news.findViewById(R.id.zixun_list_text)).getText().toString());
		assertEquals(R.drawable.zixun_img, drawable(news.findViewById(R.id.zixun_img)));
		assertEquals("珠江新城店盛大开业;会员日双倍积分;春节营业时间调整;", rows(news, 3));
		((XListView) news.findViewById(R.id.zixun_xListView)).performItemClick(null, 2, 2);
		ZiXunDetailActivity post = next(news, ZiXunDetailActivity.class);
		assertEquals("会员日双倍积分", title(post));
		WebView html = post.findViewById(R.id.zixun_detail_webview);
		assertEquals("<p>每周三会员日，消费享双倍积分。</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
		// The post image loads after the text, so its colour is polled.
		waitFor(() -> colour(post.findViewById(R.id.zixun_detail_img)) == 0xffa1887f);
	}

	@Test
	public void bannerFollowsTheLinkurlsColumnWithoutOneTheFirstColumnShows() throws Exception {
		ZiXunActivity health = start(ZiXunActivity.class,
				new Intent().putExtra("linkurl", "getbolgl.htm?UID=1001&bolgid=596"));
		// The linkurl's column gets its own banner drawable, not the default column's.
		assertEquals(R.drawable.zixun_img2, drawable(health.findViewById(R.id.zixun_img)));
		assertEquals("秋冬季节多吃橙子;蔬菜怎样保存更新鲜;", rows(health, 2));
		// Started without an extra, the list falls back to the first column.
		assertEquals("珠江新城店盛大开业;会员日双倍积分;春节营业时间调整;", rows(start(ZiXunActivity.class), 3));
		ZiXunDetailActivity post = start(ZiXunDetailActivity.class,
				new Intent().putExtra("linkurl", "getbolgi.htm?UID=1001&bolgID=10"));
		assertEquals("秋冬季节多吃橙子", title(post));
		assertTrue(shadowOf((WebView) post.findViewById(R.id.zixun_detail_webview)).getLastLoadDataWithBaseURL().data.contains("维生素C"));
		served("columns").clear(); // no column to list: the progress dialog still closes
		start(ZiXunActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}

package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class WebViewActivityTest extends ShopTestCase {

	@Test
	public void webPageLoadsAUrlOrEscapedHtmlAndBackClosesIt() {
		String host = context().getString(R.string.app_host);
		WebViewActivity page = start(WebViewActivity.class,
				new Intent().putExtra("url", host.substring("http://".length()) + "/app.apk"));
		WebView web = page.findViewById(R.id.webview);
		assertEquals(host + "/app.apk", shadowOf(web).getLastLoadedUrl());
		for (String url : new String[] { "/app.apk", "/pic/e53935.png", "/pic/fb8c00.png" })
			shadowOf(web).pushEntryToHistory(host + url); // the page and two links followed in it, as the engine records them
		// With three history entries, the back key and then the button each go back one page, and
		// the third press, on the first page, finishes.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing()); // back one page
		page.findViewById(R.id.iv_return_back).performClick();
		assertFalse(page.isFinishing());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());

		WebViewActivity html = start(WebViewActivity.class,
				new Intent().putExtra("str", "&lt;p&gt;门店公告&lt;/p&gt;"));
		// The entities are decoded before loading, so the data holds real tags.
		assertEquals("<p>门店公告</p>",
				shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		// A data page has no history, so the back button closes the screen at once.
		html.findViewById(R.id.iv_return_back).performClick();
		assertTrue(html.isFinishing());
	}
}

package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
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
		assertEquals(host + "/app.apk", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());

		WebViewActivity html = start(WebViewActivity.class,
				new Intent().putExtra("str", "&lt;p&gt;门店公告&lt;/p&gt;"));
		assertEquals("<p>门店公告</p>",
				shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		html.findViewById(R.id.iv_return_back).performClick();
		assertTrue(html.isFinishing());
	}
}

package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class MainActivityTest extends ShopTestCase {

	@Test
	public void launcherShowsFiveTabsWithHomeOpen() {
		MainActivity main = start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		TabWidget tabs = main.getTabWidget();
		assertEquals(5, tabs.getTabCount());
		String[] titles = { "首页", "门店", "购物车", "我的", "更多" };
		for (int i = 0; i < 5; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i)).getText().toString());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
	}
}

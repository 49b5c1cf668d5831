package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class HomeActivityTest extends ShopTestCase {

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeTabShowsTheServersNavTitles() {
		MainActivity main = start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> text(home, R.id.home_tv1).length() > 0);
		assertEquals("商品分类", text(home, R.id.home_tv1));
		assertEquals("全部商品一览", text(home, R.id.home_tv11));
		assertEquals("新鲜蔬菜", text(home, R.id.home_tv4));
		assertEquals("今日特价", text(home, R.id.home_tv2));
		assertEquals("门店查询", text(home, R.id.home_tv3));
		assertEquals("门店风采", text(home, R.id.home_tv5));
		assertEquals("公司新闻", text(home, R.id.home_tv6));
	}
}

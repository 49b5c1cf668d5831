/*
 * Walks the goods screens against the test server: categories, goods lists, a theme list and a
 * good's detail page. Screens are reached from home tiles or started with intent extras, and each
 * reply is awaited with waitFor before its counts or texts are checked. The detail test also
 * checks that buying and opening the cart ask for login until a member is stored.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.bean.CartInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.ProCateInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.ProductInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GoodsTest extends ShopTestCase {

	@Test
	public void homeTileOpensCategoriesAndGoods() {
		// Good 3 goes in twice so the detail page's cart badge can be checked for "2".
		CartTest.fill(3, 3);
		HomeActivity home = home();
		home.findViewById(R.id.home1).performClick();
		ProCateActivity cate = next(home, ProCateActivity.class);
		GridView grid = (GridView) cate.findViewById(R.id.pro_cate_gridview);
		ListView list = (ListView) cate.findViewById(R.id.pro_cate_xListView);
		// A count above 1 shows the goods have arrived. The full count of 13 is checked once they
		// have.
		waitFor(() -> list.getCount() > 1);
		assertEquals(4, grid.getCount());
		assertEquals(13, list.getCount());
		// Position 1 is the first good in the list.
		list.performItemClick(null, 1, 0);
		ProDetailActivity detail = next(cate, ProDetailActivity.class);
		waitFor(() -> text(detail, R.id.pro_detail_desc).length() > 0 && text(detail, R.id.cart_num).equals("2"));
		assertEquals("红富士苹果 5斤装", text(detail, R.id.pro_detail_desc));
		// The second category opens a goods list with 5 entries.
		grid.performItemClick(null, 1, 0);
		ProListActivity goods = next(cate, ProListActivity.class);
		ListView l2 = (ListView) goods.findViewById(R.id.pro_list_xListView);
		waitFor(() -> l2.getCount() > 1);
		assertEquals(5, l2.getCount());
	}

	/**
	 * A filled first tile title shows the home reply has arrived.
	 */
	private static HomeActivity home() {
		MainActivity main = start(MainActivity.class);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> ((TextView) home.findViewById(R.id.home_tv1)).length() > 0);
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsListsByLinkAndByTheme() {
		HomeActivity home = home();
		home.findViewById(R.id.home4).performClick();
		ProListActivity goods = next(home, ProListActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.pro_list_xListView);
		waitFor(() -> list.getCount() > 1);
		assertEquals(5, list.getCount());
		assertEquals("有机西兰花 500克", ((ProductInfo) list.getItemAtPosition(1)).title);
		// Theme 2 lists 6 entries, and position 5 opens the good with id 11.
		ThemeListActivity theme = start(ThemeListActivity.class, new Intent().putExtra("id", 2).putExtra("title", "优惠专题"));
		ListView l2 = (ListView) theme.findViewById(R.id.pro_list_xListView);
		waitFor(() -> l2.getCount() > 1);
		assertEquals("优惠专题", text(theme, R.id.tv_title_text));
		assertEquals(6, l2.getCount());
		l2.performItemClick(null, 5, 0);
		assertEquals(11, next(theme, ProDetailActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void detailByLinkBuysAfterLoginAndOpensCart() {
		HomeActivity home = home();
		home.findViewById(R.id.home2).performClick();
		ProDetailActivity detail = next(home, ProDetailActivity.class);
		waitFor(() -> text(detail, R.id.pro_detail_desc).length() > 0);
		assertEquals("赣南脐橙 10斤装", text(detail, R.id.pro_detail_desc));
		assertEquals("￥59.0", text(detail, R.id.pro_detail_price_yh));
		assertEquals("￥79.0", text(detail, R.id.pro_detail_price));
		// With no stored member, both buy and cart open the login screen instead.
		detail.findViewById(R.id.pro_detail_buy).performClick();
		next(detail, LoginActivity.class);
		detail.findViewById(R.id.cart).performClick();
		next(detail, LoginActivity.class);
		// Once the member is stored, buy adds the good and the cart badge becomes 1.
		loginAsMember();
		detail.findViewById(R.id.pro_detail_buy).performClick();
		waitFor(() -> "1".equals(text(detail, R.id.cart_num)));
		assertEquals("已加入购物车", lastToast());
		detail.findViewById(R.id.cart).performClick();
		CartActivity cart = next(detail, CartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.cart_xListView);
		waitFor(() -> list.getCount() > 1);
		// The cart holds good 3, the one this detail page showed.
		assertEquals(3, ((CartInfo) list.getItemAtPosition(1)).id);
	}

	@Test
	public void categoriesFromDataExtra() {
		// Categories passed in the data extra fill the grid without a request, and the goods list
		// still loads to 13.
		ProCateActivity cate = start(ProCateActivity.class,
				new Intent().putExtra("data", "{\"err\":0,\"data\":[{\"id\":4,\"title\":\"饮品\"}]}"));
		GridView grid = (GridView) cate.findViewById(R.id.pro_cate_gridview);
		ListView list = (ListView) cate.findViewById(R.id.pro_cate_xListView);
		assertEquals("饮品", ((ProCateInfo) grid.getItemAtPosition(0)).title);
		waitFor(() -> list.getCount() == 13);
		assertEquals(1, grid.getCount());
		// A reply with err 1 shows its errmsg as a toast and leaves no dialog showing.
		start(ProCateActivity.class, new Intent().putExtra("data", "{\"err\":1,\"errmsg\":\"没有分类\",\"data\":[]}"));
		assertEquals("没有分类", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

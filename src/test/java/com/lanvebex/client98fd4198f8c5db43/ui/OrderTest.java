/*
 * Exercises checkout, from cart to saved order, and the member's order list. CartTest.fill puts
 * goods in the cart. post calls the server directly to add or delete addresses and to read the
 * member centre. loaded waits until the confirm screen shows a total, and back passes a finished
 * child screen's result to its caller. The first test picks another address, pays by VIP card, and
 * then sees the cart emptied and the card balance lowered. The second shows submission refused
 * until an address and a usable payment are chosen. The third cancels an order, confirms receipt
 * of one and opens a product.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static com.lanvebex.client98fd4198f8c5db43.ui.CartTest.fill;
import static com.lanvebex.client98fd4198f8c5db43.ui.CartTest.ok;
import static com.lanvebex.client98fd4198f8c5db43.ui.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderTest extends ShopTestCase {

	/** Hands the result that to finished with back to from, as Android does. */
	private static void back(Activity to, Activity from) {
		// The child must have finished before its result is taken, and receiveResult is matched on
		// the child's own intent.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	private static ConfirmOrder loaded(ConfirmOrder order) {
		// The pay total is filled in from an async reply, so an empty total means the screen is
		// not ready yet.
		waitFor(() -> text(order.getWindow().getDecorView(), R.id.confirm_pay_mon).length() > 0);
		return order;
	}

	@Test
	public void cartSubmitPicksAddressAndSavesVipOrder() {
		fill(3);
		// Adds a second, non-default address so that the picker has another to choose.
		post("createAddress.htm", "accuntId", "1", "name", "李四", "phone", "13900000000", "address", "越秀区北京路20号", "isDefault", "0");
		ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class).setup();
		CartActivity cart = c.get();
		waitFor(() -> ((ListView) cart.findViewById(R.id.cart_xListView)).getChildCount() == 2);
		cart.findViewById(R.id.cart_submit).performClick();
		ConfirmOrder order = loaded(next(cart, ConfirmOrder.class));
		View v = order.getWindow().getDecorView();
		assertEquals(1, ((ListView) order.findViewById(R.id.confirm_order_listview)).getCount());
		assertEquals("￥10.0", text(v, R.id.confirm_free));
		assertEquals("￥69.0", text(v, R.id.confirm_pay_mon));
		assertEquals("张三，13800000000，广州市天河区体育西路1号", text(v, R.id.confirm_addr));
		for (int id : new int[] { R.id.pay_local, R.id.pay_weixin, R.id.pay_alipy, R.id.pay_vip })
			assertEquals(View.VISIBLE, order.findViewById(id).getVisibility());
		order.findViewById(R.id.confirm_addr_ll).performClick();
		AddressActivity addr = next(order, AddressActivity.class);
		ListView list = (ListView) addr.findViewById(R.id.address_listview);
		waitFor(() -> list.getChildCount() == 2);
		// Selecting the second row and confirming the dialog sends that address back to the order
		// screen.
		list.getChildAt(1).findViewById(R.id.addr_item_select).performClick();
		ok();
		waitFor(addr::isFinishing);
		back(addr, order);
		assertEquals("李四，13900000000，越秀区北京路20号", text(v, R.id.confirm_addr));
		order.findViewById(R.id.pay_vip).performClick();
		order.findViewById(R.id.confirm_comit).performClick();
		waitFor(order::isFinishing);
		assertEquals("提交成功！", lastToast());
		// Pausing and resuming makes the cart reload, and after the order it is empty.
		c.pause().resume();
		waitFor(() -> cart.findViewById(R.id.cart_no_data).getVisibility() == View.VISIBLE);
		assertEquals("￥0.0", text(cart.getWindow().getDecorView(), R.id.cart_all_count_num));
		// The member centre shows the card balance after paying: 500.00 before, as the member tab
		// test reads, minus the 69.0 total leaves 431.00.
		assertTrue(post("mycenter.htm", "accuntId", "1").contains("431.00"));
	}

	@Test
	public void submitRefusesUntilAddressAndCashOrVip() {
		fill(3);
		// Deleting address 1 makes the order screen open with no address chosen.
		post("deleteAddress.htm", "id", "1");
		ConfirmOrder order = loaded(start(ConfirmOrder.class));
		order.findViewById(R.id.confirm_comit).performClick();
		assertEquals("请选择收货地址", lastToast());
		order.findViewById(R.id.confirm_add_addr).performClick();
		AddAddrActivity add = next(order, AddAddrActivity.class);
		// Submitting the empty form is refused with a toast before any field is filled.
		add.findViewById(R.id.add_addr_new).performClick();
		assertEquals("请填写完整的收货人、电话和地址", lastToast());
		((EditText) add.findViewById(R.id.add_addr_name)).setText("王五");
		((EditText) add.findViewById(R.id.add_addr_phone)).setText("13700000000");
		((EditText) add.findViewById(R.id.add_addr_addr)).setText("海珠区江南大道中8号");
		add.findViewById(R.id.add_addr_new).performClick();
		waitFor(add::isFinishing);
		// The new address comes back as the result and fills the order's address line.
		back(add, order);
		assertEquals("王五，13700000000，海珠区江南大道中8号", text(order.getWindow().getDecorView(), R.id.confirm_addr));
		order.findViewById(R.id.confirm_comit).performClick();
		assertEquals("请选择支付方式", lastToast());
		order.findViewById(R.id.pay_alipy).performClick();
		order.findViewById(R.id.confirm_comit).performClick();
		// Alipay and WeChat Pay are each refused with a dialog, and the order stays open until
		// pay_local is chosen.
		assertEquals("该版本暂不支持支付宝支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		order.findViewById(R.id.pay_weixin).performClick();
		order.findViewById(R.id.confirm_comit).performClick();
		assertEquals("该版本暂不支持微信支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		order.findViewById(R.id.pay_local).performClick();
		order.findViewById(R.id.confirm_comit).performClick();
		waitFor(order::isFinishing);
	}

	@Test
	public void myOrdersCancelConfirmAndOpenGoods() {
		loginAsMember();
		MainActivity main = start(MainActivity.class);
		main.getTabHost().setCurrentTab(3);
		Activity four = main.getLocalActivityManager().getCurrentActivity();
		four.findViewById(R.id.tab_four_order).performClick();
		MyOrderActivity orders = next(four, MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.my_order_xListView);
		waitFor(() -> list.getChildCount() == 3);
		View waiting = list.getChildAt(1), shipped = list.getChildAt(2);
		assertEquals("等待发货", text(waiting, R.id.my_order_state));
		assertEquals("已发货", text(shipped, R.id.my_order_state));
		// A shipped order shows no cancel button.
		assertEquals(View.GONE, shipped.findViewById(R.id.my_order_cancel).getVisibility());
		ListView goods = (ListView) shipped.findViewById(R.id.confirm_order_listview);
		goods.performItemClick(null, 0, 0);
		// Tapping a line inside an order opens that product by its id.
		assertEquals(1, next(orders, ProDetailActivity.class).getIntent().getIntExtra("id", 0));
		shipped.findViewById(R.id.my_order_confirm).performClick();
		ok();
		waitFor(() -> "确认收货成功!".equals(lastToast()));
		waitFor(() -> "已确认收货".equals(text(list.getChildAt(2), R.id.my_order_state)));
		list.getChildAt(1).findViewById(R.id.my_order_cancel).performClick();
		ok();
		// The cancelled order leaves the list at once; a refresh shows it again with the cancelled
		// state.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("取消订单成功!", lastToast());
		orders.onRefresh();
		waitFor(() -> "已取消".equals(text(list.getChildAt(1), R.id.my_order_state)));
	}
}

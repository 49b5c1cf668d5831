/*
 * One order: an Order header with a number and three state integers, plus its item list.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import java.util.List;

public class MyOder1 {
	public Order order;
	public List<OderInfo> cart;

	public static class Order {
		public int id;
		public String orderNo;
		public int state;
		public int receiveState;
		public int goldState;
	}
}

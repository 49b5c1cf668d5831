/*
 * Error code and message, plus a payload of order items, payment types, postage and an address.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import java.util.List;

public class Comit {
	public int err;
	public String errmsg;
	public Data data;

	public static class Data {
		public List<OderInfo> OrderInfo;
		public List<Payway> payway;
		public double postage;
		public AddressInfo address;
	}
}

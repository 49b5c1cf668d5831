/*
 * Error code and message, plus a payload of HomeItemImg navigation entries and a Design holding
 * two logo strings.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import java.util.List;

public class HomeImg {
	public int err;
	public String errmsg;
	public Data data;

	public static class Data {
		public List<HomeItemImg> navigation;
		public Design design;
	}

	public static class Design {
		public String backLogo;
		public String topLogo;
	}
}

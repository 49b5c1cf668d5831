/*
 * One address record; Serializable so it can travel as an Intent extra.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AddressInfo implements Serializable {
	public int id;
	public String name;
	public String phone;
	public String address;
	public String isDefault;
}

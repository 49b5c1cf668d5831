/*
 * One row shown by BranchAdapter: title, thumbnail URL, address and phone.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BranchListInfo implements Serializable {
	public int id;
	public String title;
	public String thumburl;
	public String address;
	public String phone;
	public String content;
}

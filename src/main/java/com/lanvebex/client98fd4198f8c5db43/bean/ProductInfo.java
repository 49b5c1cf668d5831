/*
 * List item with an id, a title, a thumbnail URL and two prices.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

public class ProductInfo {
	public int id;
	public String title;
	public String thumburl;
	public double price;
	public double oriprice;
}

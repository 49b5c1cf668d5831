/*
 * One navigation entry; GridViewAdapter shows its title and loads its imageURL.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

public class HomeItemImg {
	public String title;
	public String subTitle;
	public String imageURL;
	public String linkURL;
	public String specify;
	public String CMD;
}

/*
 * Account fields: id, phone number, nickname and password.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

public class LoginInfo {
	public int id;
	public String phoneNum;
	public String nickname;
	public String password;
}

/*
 * String checks for form input and server replies.
 */
package com.lanvebex.client98fd4198f8c5db43.util;

public class StringUtil {

	/** 为空或只有空白 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 是否全为数字 */
	public static boolean isNumeric(String str) {
		// An empty string fails, because + needs at least one digit.
		return str != null && str.matches("[0-9]+");
	}
}

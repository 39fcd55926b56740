/*
 * Validates input; the password range 0x21-0x7E is printable ASCII without space, so any non-ASCII
 * character fails.
 */
package com.android.components;

/** Common input rules. */
public class CommonHelper {
	/**
	 * 密码校验：6-16位，字母、数字或英文符号，不含空格
	 */
	public static boolean validatePassword(String p_Password) {
		return p_Password != null && p_Password.matches("[\\x21-\\x7E]{6,16}");
	}
}

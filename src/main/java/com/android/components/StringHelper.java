/*
 * Provides null-tolerant emptiness, email and ID-number checks for input fields.
 */
package com.android.components;

import java.util.regex.Pattern;

/** String checks used by the screens. */
public class StringHelper {
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * null与空字符串均视为空
	 */
	public static boolean isEmpty(String p_Str) {
		return p_Str == null || p_Str.length() == 0;
	}

	/**
	 * 身份证号码校验（同IDCardHelper.verify）
	 */
	public static boolean isIdNumber(String p_Str) {
		return new IDCardHelper().verify(p_Str);
	}

	/**
	 * 邮箱格式校验
	 */
	public static boolean isEmail(String p_Str) {
		return !isEmpty(p_Str) && EMAIL_PATTERN.matcher(p_Str.trim()).matches();
	}
}

/*
 * Finds an enum constant by calling its public no-argument toValue through reflection and
 * comparing the text of the result with the text of the given int.
 */
package com.android.components;

import java.lang.reflect.Method;

/** Looks up an enum constant by its toValue() code. */
public class EnumHelper {
	/**
	 * 根据toValue()的值获取枚举项，找不到时返回null
	 */
	public static <T> T getMyEnum(Class<T> p_Class, int p_Value) {
		T[] m_Constants = p_Class.getEnumConstants();
		if (m_Constants == null) {
			return null;
		}
		try {
			Method m_ToValue = p_Class.getMethod("toValue");
			for (T m_Item : m_Constants) {
				// Comparing as strings lets toValue return an int, an Integer or a numeric String;
				// the first match wins.
				if (String.valueOf(p_Value).equals(String.valueOf(m_ToValue.invoke(m_Item)))) {
					return m_Item;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

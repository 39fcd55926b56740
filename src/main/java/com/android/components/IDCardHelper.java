/*
 * Validates ID numbers by their form, their embedded birth date and, for 18-digit numbers, the
 * weighted mod-11 check digit.
 */
package com.android.components;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Chinese resident ID number check: 18 digits with check digit, or the old 15 digits. */
public class IDCardHelper {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码
	 */
	public boolean verify(String p_IdCard) {
		if (p_IdCard == null) {
			return false;
		}
		String m_IdCard = p_IdCard.trim().toUpperCase();
		if (m_IdCard.matches("\\d{15}")) {
			// Old 15-digit numbers hold a two-digit year at positions 6-11, which is read as 19xx;
			// they have no check digit.
			return isDate("19" + m_IdCard.substring(6, 12));
		}
		if (!m_IdCard.matches("\\d{17}[0-9X]") || !isDate(m_IdCard.substring(6, 14))) {
			return false;
		}
		int m_Sum = 0;
		for (int i = 0; i < 17; i++) {
			m_Sum += (m_IdCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes the check table, so a remainder of 2 requires X; the
		// earlier uppercasing lets a lower-case x pass.
		return CHECK_CODES[m_Sum % 11] == m_IdCard.charAt(17);
	}

	private static boolean isDate(String p_Date) {
		SimpleDateFormat m_Format = new SimpleDateFormat("yyyyMMdd");
		m_Format.setLenient(false);
		try {
			Date m_Date = m_Format.parse(p_Date);
			// Non-lenient parsing rejects dates such as February 30. The date must also fall after
			// the end of 1899 and before now.
			return m_Date.before(new Date()) && m_Date.after(m_Format.parse("18991231"));
		} catch (ParseException e) {
			return false;
		}
	}
}

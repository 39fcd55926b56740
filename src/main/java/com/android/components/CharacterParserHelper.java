/*
 * Turns Chinese text into toneless lower-case pinyin one char at a time, using a pinyin4j format
 * that the constructor sets up once. Characters with no reading are copied unchanged.
 */
package com.android.components;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese text to lower-case pinyin without tones (pinyin4j); other characters are kept. */
public class CharacterParserHelper {
	private static CharacterParserHelper m_CharacterParserHelper = null;
	private final HanyuPinyinOutputFormat m_Format = new HanyuPinyinOutputFormat();

	public CharacterParserHelper() {
		m_Format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		m_Format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		m_Format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParserHelper getInstance() {
		if (m_CharacterParserHelper == null) {
			m_CharacterParserHelper = new CharacterParserHelper();
		}
		return m_CharacterParserHelper;
	}

	/**
	 * 获取全拼，如"深圳"得"shenzhen"
	 */
	public String getSelling(String p_Chs) {
		if (p_Chs == null) {
			return "";
		}
		StringBuilder m_Buffer = new StringBuilder();
		for (char m_Char : p_Chs.toCharArray()) {
			String[] m_Pinyins = null;
			try {
				m_Pinyins = PinyinHelper.toHanyuPinyinStringArray(m_Char, m_Format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (m_Pinyins != null && m_Pinyins.length > 0) {
				// Only the first reading of a character with several is used; the surrounding text
				// never affects the choice.
				m_Buffer.append(m_Pinyins[0]);
			} else {
				// Letters, digits and punctuation have no reading and pass through unchanged, so
				// "A深" becomes "Ashen".
				m_Buffer.append(m_Char);
			}
		}
		return m_Buffer.toString();
	}
}

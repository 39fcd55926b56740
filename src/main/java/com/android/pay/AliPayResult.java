/*
 * Splits the raw pay result into key={value} pairs with one regex and keeps only resultStatus and
 * result. Other keys, such as memo, are ignored, and absent keys leave null.
 */
package com.android.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses the pay SDK's result "resultStatus={..};memo={..};result={..}". */
public class AliPayResult {
	// A value ends at the "}" that is followed by ";key={" or by the end of the text.
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);
	private String resultStatus;
	private String result;

	public AliPayResult(String p_RawResult) {
		if (p_RawResult == null) {
			return;
		}
		Matcher m_Matcher = FIELD.matcher(p_RawResult);
		// Given result={a}b} at the end, the lookahead skips the inner brace and keeps result as
		// a}b.
		while (m_Matcher.find()) {
			if ("resultStatus".equals(m_Matcher.group(1))) {
				resultStatus = m_Matcher.group(2);
			} else if ("result".equals(m_Matcher.group(1))) {
				result = m_Matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

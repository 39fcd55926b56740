/*
 * Sorts models by their sort letters so that the "#" group always comes after every other group.
 */
package com.android.components;

import com.mimedor.elegantlife.models.SortModels;

import java.util.Comparator;

/** Orders SortModels by their letter, A-Z first and "#" last. */
public class PinyinComparatorHelper implements Comparator<SortModels> {
	@Override
	public int compare(SortModels p_Left, SortModels p_Right) {
		String m_Left = p_Left.getSortLetters();
		String m_Right = p_Right.getSortLetters();
		boolean m_LeftOther = "#".equals(m_Left);
		boolean m_RightOther = "#".equals(m_Right);
		// When exactly one side is #, that side goes last; otherwise plain string order applies,
		// with null compared as the text null.
		if (m_LeftOther != m_RightOther) {
			return m_LeftOther ? 1 : -1;
		}
		return String.valueOf(m_Left).compareTo(String.valueOf(m_Right));
	}
}

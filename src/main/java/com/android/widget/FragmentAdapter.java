package com.android.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mimedor.elegantlife.models.ArticleClassModels;

import java.util.List;

/**
 * 资讯分类页适配器：第i页是第i个Fragment，标题取第i个分类的名称
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> m_FragmentList;
	private List<ArticleClassModels> m_ClassList;

	public FragmentAdapter(FragmentManager p_FragmentManager, List<Fragment> p_FragmentList,
			List<ArticleClassModels> p_ClassList) {
		super(p_FragmentManager);
		m_FragmentList = p_FragmentList;
		m_ClassList = p_ClassList;
	}

	@Override
	public Fragment getItem(int p_Position) {
		return m_FragmentList.get(p_Position);
	}

	@Override
	public int getCount() {
		return m_FragmentList == null ? 0 : m_FragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int p_Position) {
		if (m_ClassList != null && p_Position < m_ClassList.size()) {
			return m_ClassList.get(p_Position).getClassName();
		}
		return "";
	}
}

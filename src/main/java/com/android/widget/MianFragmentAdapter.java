package com.android.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面Fragment适配器（无标题）
 */
public class MianFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> m_FragmentList;

	public MianFragmentAdapter(FragmentManager p_FragmentManager, List<Fragment> p_FragmentList) {
		super(p_FragmentManager);
		m_FragmentList = p_FragmentList;
	}

	@Override
	public Fragment getItem(int p_Position) {
		return m_FragmentList.get(p_Position);
	}

	@Override
	public int getCount() {
		return m_FragmentList == null ? 0 : m_FragmentList.size();
	}
}

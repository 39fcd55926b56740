/*
 * Feeds a list of BaseFragment pages to a FragmentPagerAdapter, with each page title taken from
 * the TabItemModels at the same index. The two lists must line up by position, and the title list
 * must be at least as long as the fragment list, which sets getCount.
 */
package com.android.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mimedor.elegantlife.fragment.BaseFragment;
import com.mimedor.elegantlife.models.TabItemModels;

import java.util.List;

/*****
 * 对于Fragment应用于TabPager样式的适配器
 */
public class SlidingTabPagerAdapter extends FragmentPagerAdapter implements BaseTabFragment.ITabChangedListener {
    private List<BaseFragment> m_FragmentList;
    private List<TabItemModels> m_DataList;

    /***
     * 视图状态变化接口事件
     */
    public interface ITabChangedListener {
        /***
         * 是否是当前界面
         *
         * @param p_IFragment
         * @return
         */
        boolean isCurrentFragment(BaseTabFragment p_IFragment);
    }

    public SlidingTabPagerAdapter(FragmentManager p_FragmentManager) {
        super(p_FragmentManager);
    }

    public SlidingTabPagerAdapter(FragmentManager p_FragmentManager, List<BaseFragment> p_FragmentList, List<TabItemModels> p_DataList) {
        super(p_FragmentManager);
        // Both lists are stored as given, not copied.
        this.m_FragmentList = p_FragmentList;
        this.m_DataList = p_DataList;
    }

    @Override
    public int getCount() {
        return m_FragmentList.size();
    }

    @Override
    public boolean isCurrentFragment(BaseTabFragment p_IFragment) {
        // Always answers false, so no fragment is reported as the current one.
        return false;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_DataList.get(position).getName();
    }

    @Override
    public Fragment getItem(int p_Position) {
        BaseFragment m_Fragment = null;
        // An out-of-range position returns null rather than throwing.
        if (p_Position >= 0 && p_Position < m_FragmentList.size()) {
            m_Fragment = m_FragmentList.get(p_Position);
        }
        return m_Fragment;
    }
}

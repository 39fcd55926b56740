/*
 * Fragment base that holds an ITabChangedListener, through which a host reports whether a given
 * tab fragment is the current one, and names the bundle key for the chosen tab.
 */
package com.android.widget;

import com.mimedor.elegantlife.fragment.BaseFragment;

/**
 * Tab标签Fragment
 * 
 */
public class BaseTabFragment extends BaseFragment {

    private ITabChangedListener m_ITabChangedListener;    
    
    //tab选择内容
    public static final String BUNDLE_KEY_CATALOG = "tab_top";
    
    public void setITabChangeListener(ITabChangedListener p_ITabChangedListener) {
        this.m_ITabChangedListener = p_ITabChangedListener;
    }

    public interface ITabChangedListener {
        boolean isCurrentFragment(BaseTabFragment fragment);
    }
}

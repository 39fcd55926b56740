/*
 * Shows the service order list as four swipeable pages (all, awaiting payment, paid, refund), each
 * a ServiceOrderFragment filtered by an order status value. initView finds the title, tab strip
 * and ViewPager and creates the tab list. initData then fills the tab models and fragments in
 * matching order and hands both to one adapter, so it relies on initView having run first. The
 * back icon closes the screen, and resume and pause are reported to the analytics agent.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.widget.BaseActivity;
import com.android.widget.HorizontalTabScrollView;
import com.android.widget.SlidingTabPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.fragment.BaseFragment;
import com.mimedor.elegantlife.fragment.ServiceOrderFragment;
import com.mimedor.elegantlife.models.SerializableMap;
import com.mimedor.elegantlife.models.TabItemModels;
import com.mimedor.elegantlife.objects.EnumServiceOrderStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务订单列表
 */
public class ServiceOrderMainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private HorizontalTabScrollView tabs_myserviceorder;
    /**
     * m_FragmentList and m_TabItems are parallel lists: index i of each describes the same page,
     * so a new tab must be added to both at the same position.
     */
    private List<BaseFragment> m_FragmentList;
    private List<TabItemModels> m_TabItems;
    private ViewPager vp_myserviceorder;
    private SlidingTabPagerAdapter m_SlidingTabPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_serviceorder_tab, R.layout.title_item);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("服务订单");
        findViewById(R.id.iv_back).setOnClickListener(this);
        m_TabItems = new ArrayList<TabItemModels>();
        tabs_myserviceorder = (HorizontalTabScrollView) findViewById(R.id.tabs_myserviceorder);
        vp_myserviceorder = (ViewPager) findViewById(R.id.vp_myserviceorder);
    }

    @Override
    public void initData() {
        // The tab list is cleared while the fragment list is recreated, so running initData again
        // does not append duplicate tabs.
        m_TabItems.clear();
        m_FragmentList = new ArrayList<BaseFragment>();

        // Tab order here is page order: "全部" is page 0 and "退款" is page 3.
        m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "全部"));
        m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.全部.toValue()));

        m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "待付款"));
        m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.待付款.toValue()));

        m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "已付款"));
        m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.已付款.toValue()));

        m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "退款"));
        m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.退款.toValue()));
        // The adapter pairs each fragment with the tab model at the same index.
        m_SlidingTabPagerAdapter = new SlidingTabPagerAdapter(getSupportFragmentManager(), m_FragmentList, m_TabItems);
        vp_myserviceorder.setAdapter(m_SlidingTabPagerAdapter);
        vp_myserviceorder.setOnPageChangeListener(this);
        tabs_myserviceorder.setViewPager(vp_myserviceorder);
        tabs_myserviceorder.setAllCaps(true);
        // ViewPager keeps one page on each side of the current one, so with four tabs a page two
        // or more steps away may have its fragment view torn down and rebuilt.
        vp_myserviceorder.setOffscreenPageLimit(1);
        tabs_myserviceorder.setOnPageChangeListener(this);
    }

    /**
     * 根据订单Type获取订单列表Fragment
     * @param p_OrderType 订单类型
     * @return 订单列表Fragment
     */
    private ServiceOrderFragment getServiceOrderFragment(String p_OrderType) {
        // The status value travels as the "ordertype" entry of a map wrapped in SerializableMap
        // and stored under ServiceOrderFragment.SERVICEORDERTYPE. Because it is set as fragment
        // arguments, the filter survives fragment recreation by the system.
        Bundle m_Bundle = new Bundle();
        SerializableMap m_Map = new SerializableMap();
        Map<String, String> m_MapParams = new HashMap<String, String>();
        m_MapParams.put("ordertype", p_OrderType);
        m_Map.setMap(m_MapParams);
        ServiceOrderFragment m_MyServiceOrderFragment = new ServiceOrderFragment();
        m_Bundle.putSerializable(ServiceOrderFragment.SERVICEORDERTYPE, m_Map);
        m_MyServiceOrderFragment.setArguments(m_Bundle);
        return m_MyServiceOrderFragment;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; other clicks fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with the onPause call below so the analytics agent can measure
        // time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

/*
 * Hosts the service order screen as a tab strip over a ViewPager with four ServiceOrderFragment
 * pages: all, pending payment, paid and refund. initView adds each tab title together with a
 * fragment built by getServiceOrderFragment, so the two lists stay index-aligned, then hands both
 * to a SlidingTabPagerAdapter on the child fragment manager. Each page receives its order status
 * through a SerializableMap in its arguments, under ServiceOrderFragment.SERVICEORDERTYPE.
 */
package com.mimedor.elegantlife.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.widget.HorizontalTabScrollView;
import com.android.widget.SlidingTabPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.SerializableMap;
import com.mimedor.elegantlife.models.TabItemModels;
import com.mimedor.elegantlife.objects.EnumServiceOrderStatus;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceOrderTabFragment extends BaseFragment {
	private HorizontalTabScrollView tabs_myserviceorder;
	private ViewPager vp_myserviceorder;
	private SlidingTabPagerAdapter m_SlidingTabPagerAdapter;
	private List<TabItemModels> m_TabItems;
	private List<BaseFragment> m_FragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container,R.layout.fragment_serviceorder_tab,false,true);
	}

	@Override
	public void initView() {
		m_TabItems = new ArrayList<TabItemModels>();
		tabs_myserviceorder = (HorizontalTabScrollView) findViewById(R.id.tabs_myserviceorder);
		tabs_myserviceorder.setIndicatorColorResource(R.color.main_tab_text_c);
		vp_myserviceorder = (ViewPager) findViewById(R.id.vp_myserviceorder);
		m_FragmentList = new ArrayList<BaseFragment>();
		// Tab titles and fragments are appended in pairs; adding one without the other would
		// misalign tab labels with their pages.
		m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "全部"));
		m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.全部.toValue()));
		
		m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "待付款"));
		m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.待付款
				.toValue()));
		
		m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "已付款"));
		m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.已付款
				.toValue()));
		
		m_TabItems.add(new TabItemModels(0, ServiceOrderFragment.class, "退款"));
		m_FragmentList.add(getServiceOrderFragment(EnumServiceOrderStatus.退款
				.toValue()));
		
		// Using the child fragment manager ties the page fragments to this fragment's lifecycle
		// rather than the activity's.
		m_SlidingTabPagerAdapter = new SlidingTabPagerAdapter(
				getChildFragmentManager(), m_FragmentList, m_TabItems);
		vp_myserviceorder.setAdapter(m_SlidingTabPagerAdapter);
		tabs_myserviceorder.setViewPager(vp_myserviceorder);
		tabs_myserviceorder.setAllCaps(true);
		// Keeps one page on each side of the current tab alive instead of destroying it.
		vp_myserviceorder.setOffscreenPageLimit(1);
	}

	/**
	 * 新建一个Fragment来展示ViewPager item的内容，并传递参数给Fragment
	 * 
	 * @param p_OrderType
	 *            订单类型
	 * @return 带有订单类型参数的ServiceOrderFragment
	 */
	private ServiceOrderFragment getServiceOrderFragment(String p_OrderType) {
		// Wraps the status in a string map inside a SerializableMap, the form
		// ServiceOrderFragment.initView unpacks from the same key.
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
	public void onPause() {
		super.onPause();
		// Umeng page tracking for the tab host, under a page name separate from the one each child
		// list logs.
		MobclickAgent.onPageEnd("服务订单主页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("服务订单主页");
	}
}

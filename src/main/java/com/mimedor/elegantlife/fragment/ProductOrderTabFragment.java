/*
 * Hosts the "my orders" screen: five tabs, each a ProductOrderFragment created for a different
 * order status, shown in a ViewPager under a horizontal tab strip. initView fills two parallel
 * lists of titles and fragments in the same order, and SlidingTabPagerAdapter takes both. The
 * page-change callbacks do nothing, and onResume and onPause only mark the page for analytics
 * timing.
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
import com.mimedor.elegantlife.objects.EnumProductOrderTabStatus;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 我的实物订单
 */
public class ProductOrderTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

	private ViewPager vp_myproductorder;
	private List<TabItemModels> m_TabItems;
	/**
	 * Index-aligned with m_TabItems; the entry at each index must be the fragment for that tab
	 * title.
	 */
	private List<BaseFragment> m_FragmentList;
	private HorizontalTabScrollView tabs_myproductorder;
	private SlidingTabPagerAdapter m_SlidingTabPagerAdapter;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.fragment_productorder_tab, false, true);
	}

	@Override
    public void initView() {
		m_TabItems = new ArrayList<TabItemModels>();
		m_FragmentList = new ArrayList<BaseFragment>();
		
		// Each title and its fragment are added as a pair so both lists stay in the same order.
		m_TabItems.add(new TabItemModels(0,ProductOrderFragment.class, "全部"));
		m_FragmentList.add(getProductOrderFragment(EnumProductOrderTabStatus.全部.toValue()));
		
		m_TabItems.add(new TabItemModels(0,ProductOrderFragment.class, "待付款"));
		m_FragmentList.add(getProductOrderFragment(EnumProductOrderTabStatus.待付款.toValue()));
		
		m_TabItems.add(new TabItemModels(0,ProductOrderFragment.class, "已发货"));
		m_FragmentList.add(getProductOrderFragment(EnumProductOrderTabStatus.已发货.toValue()));
		
		m_TabItems.add(new TabItemModels(0,ProductOrderFragment.class, "退货"));
		m_FragmentList.add(getProductOrderFragment(EnumProductOrderTabStatus.退货.toValue()));
		
		m_TabItems.add(new TabItemModels(0,ProductOrderFragment.class, "退款"));
		m_FragmentList.add(getProductOrderFragment(EnumProductOrderTabStatus.退款.toValue()));
		
		tabs_myproductorder = (HorizontalTabScrollView) findViewById(R.id.tabs_myproductorder);
		tabs_myproductorder.setIndicatorColorResource(R.color.main_tab_text_c);//设置滚动条的颜色
		
		vp_myproductorder = (ViewPager)findViewById(R.id.vp_myproductorder);
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		m_SlidingTabPagerAdapter = new SlidingTabPagerAdapter(getChildFragmentManager(), m_FragmentList, m_TabItems);
		vp_myproductorder.setAdapter(m_SlidingTabPagerAdapter);
		// Keeps one page on each side of the current one; pages further away are destroyed and
		// rebuilt when revisited.
		vp_myproductorder.setOffscreenPageLimit(1);
		// The strip is bound after the pager has its adapter, so it can read the pages.
		tabs_myproductorder.setViewPager(vp_myproductorder);
		tabs_myproductorder.setAllCaps(true);
	}
	
	/**
	 * 
	 * @param p_OrderType：订单状态key
	 * @return 实物订单列表页
	 */
	private ProductOrderFragment getProductOrderFragment(int p_OrderType){
		// Wraps the status as a string under "ordertype" in a SerializableMap stored under
		// PRODUCTORDERTYPE, the shape ProductOrderFragment.initView reads back; a status of 2
		// travels as "2".
		Bundle m_Bundle = new Bundle();
		SerializableMap m_Map = new SerializableMap();
		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("ordertype", String.valueOf(p_OrderType));
		m_Map.setMap(m_MapParams);
		
		ProductOrderFragment m_MyProductOrderFragment= new ProductOrderFragment();
		m_Bundle.putSerializable(ProductOrderFragment.PRODUCTORDERTYPE, m_Map);
		m_MyProductOrderFragment.setArguments(m_Bundle);
		
		return m_MyProductOrderFragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("我的订单分类页");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("我的订单分类页");
    }

}

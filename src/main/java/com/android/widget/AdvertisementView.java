/*
 * Shows a self-scrolling ad carousel for the ad position given in the view's tag. init inflates
 * the layout, finds the pager and indicator, wires a BasePagerAdapter back to this view as its
 * page factory, and requests ads at once. A successful non-empty response fills the adapter and
 * starts auto-scroll. Each page is built in instantiateItem as an ImageView; when clicked, it
 * opens the ad content in an H5 page and reports the click to the service. refresh empties the
 * adapter and requests again.
 */
package com.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.AdModels;
import com.mimedor.elegantlife.objects.EnumAdPosition;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告控件
 *
 */
public class AdvertisementView extends LinearLayout implements BasePagerAdapter.IPagerAdapterListener {
    private ScrollViewPager sp_adlist;
    private ScrollCirclePageIndicator spind_adlist;
    private BasePagerAdapter<AdModels> m_BasePagerAdapter = null;
    private Context m_Context;
    private String m_AdPosition;
    private Map<String, String> m_Map;
    
    public AdvertisementView(Context context) {
        super(context);
        m_Context = context;
        init();
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
        init();
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_Context = context;
        init();
    }
    
    private void init() {
    	LayoutInflater.from(m_Context).inflate(R.layout.view_advertisement, this, true);
    	
    	// Read during construction, so only a tag set by the XML attributes is seen; with the
    	// one-argument constructor it is null and the request sends the text "null" as the
    	// position.
    	m_AdPosition = (String) getTag();
        sp_adlist = (ScrollViewPager)findViewById(R.id.sp_adlist);
        spind_adlist = (ScrollCirclePageIndicator)findViewById(R.id.spind_adlist);
        
        m_BasePagerAdapter = new BasePagerAdapter<AdModels>(m_Context);
        m_BasePagerAdapter.setIPagerAdapterListener(this);
    	getAdData();
    }
    
    private void getAdData() {
    	m_Map = new HashMap<String, String> ();
        // The shop id is fixed at "1", and the customer id is 0 when no one is logged in.
        m_Map.put("position", String.valueOf(m_AdPosition)); 
        m_Map.put("shopid", "1");
        m_Map.put("customerid", String.valueOf(CustomerHelper.isLogin() ? CustomerHelper.CurrentCustomer.getUserId() : 0));
        
        // Only a non-empty list replaces the pages and restarts scrolling; an empty list or a
        // failure leaves the pager as it is, which after refresh means no pages.
        HttpCallBack m_CallBack = new HttpCallBack() {
			
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				List<AdModels> m_List = p_RequestData.getEntityListResult(AdModels.class);
				 if (m_List != null && m_List.size() > 0) {
					 m_BasePagerAdapter.setListItem(m_List);
					 sp_adlist.setAdapter(m_BasePagerAdapter);
					 sp_adlist.setCycle(true);
					 sp_adlist.setStopScrollWhenTouch(true);
					 sp_adlist.setDirection(500);
					 sp_adlist.startAutoScroll(10000);
				     // The indicator is attached after the adapter is set, so it can read the page
				     // count.
				     spind_adlist.setViewPager(sp_adlist);
				     spind_adlist.setStrokeWidth(0);
				 }
			}
			
			@Override
			public void onFailure(String p_ErrorMsg) {
				
			}
		};
    	
    	 RequestHelper.getInstance(m_Context).requestServiceData("IAdBaseDataApi.GetAppAdListByPosition", m_Map,
    			 m_CallBack);
    }
    
    /**
     * Clearing first means old ads vanish even when the new request returns none or fails.
     */
    public void refresh() {
    	m_BasePagerAdapter.clear();
    	getAdData();
    }
    
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdModels ad = (AdModels) m_BasePagerAdapter.getItem(position);
		String picUrl = ad.getUrl();
    	ImageView iv = new ImageView(m_Context);
        iv.setTag(picUrl);
        iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ads without content are shown but do nothing when tapped.
				if(ad.getContent() != null) {
					// Pages for the service-page position get the service title; every other
					// position gets the product title.
					String title = String.valueOf(EnumAdPosition.服务页面.toValue()).equals(m_AdPosition) ? "服务详情" : "商品详情";
					CommonFun.showPageByH5(m_Context, title, ad.getContent(), null, null);
					
					// Replaces the shared map with one for the click report; getAdData builds a
					// fresh map on each call, so the ad list request is unaffected.
					m_Map = new HashMap<String, String> ();
					m_Map.put("position", m_AdPosition);
					m_Map.put("adid", String.valueOf(ad.getId()));
					// The click count is reported without waiting for or reacting to the result.
					RequestHelper.getInstance(m_Context).requestServiceData("IAdBaseDataApi.AddAdClickCount", m_Map,
			    			 new HttpCallBack() {

							@Override
							public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
								
							}

							@Override
							public void onFailure(String p_ErrorMsg) {
								
							}
					});
				}
			}
		});
        // 将获取到的广告显示出来
        ImageLoader.getInstance().displayImage(picUrl, iv, ImageLoaderHelper.options_600_300);
        ((ViewPager) container).addView(iv);
        return iv;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages have no titles.
		return null;
	}
}

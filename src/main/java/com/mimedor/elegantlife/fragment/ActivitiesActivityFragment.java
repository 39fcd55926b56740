/*
 * Shows a paged, pull-to-refresh list of recommended merchant services for the city stored in
 * Prefs, with an advertisement banner as the list header. initView builds the list, header and
 * adapter, registers a broadcast receiver and records the current city. initData fetches through
 * loadListData with the service-list interface, and setRequestParams fills m_Map with city,
 * paging, location and customer values. getView binds each MerchantServiceModels row, and onResume
 * reloads when the stored city differs from the recorded one. The receiver refreshes the banner on
 * login or logout broadcasts and is unregistered in onDestroyView.
 */
package com.mimedor.elegantlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.CacheHelper;
import com.android.components.Prefs;
import com.android.widget.AdvertisementView;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.android.widget.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.R;

import java.util.HashMap;

public class ActivitiesActivityFragment extends
        BaseListFragment<MerchantServiceModels> implements BaseSimpleAdapter.IBaseSimpleAdapterListener {
    
    /**
     * Interface name that getArticleData hands to loadListData to select the service-list request.
     */
    private String m_BusinessServiceInterface = "IBusinessBaseData.GetBusinessServiceListByPage";
    /**
     * Banner inside the list header, kept as a field so the login/logout receiver can call refresh
     * on it.
     */
    private AdvertisementView ad_merchantservice;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,
                R.layout.fragment_activities_activity, false, true);
    }
    
    @Override
	public void initView() {
    	// Registered here and unregistered in onDestroyView, so the two calls must stay paired
    	// across view creation and teardown.
    	registerReceiver();
		m_CommonFun = new CommonFun();
		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_activity_location);
		// The header is added before setAdapter because ListView on older Android versions throws
		// when a header is added after an adapter is set.
		m_PullToRefreshListView.addHeaderView(adView());// 广告条
		m_BaseSimpleAdapter = new BaseSimpleAdapter<MerchantServiceModels>(
				getActivity());
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		// Ten items per page; setRequestParams sends this as pagesize together with the list's
		// current pageIndex.
		m_PullToRefreshListView.pageSize = 10;// 每页显示叠纸数
		m_PullToRefreshListView.setStyle(1);// 1.使用自定义样式
		m_PullToRefreshListView.isShowEmptyView(false);// 不显示无内容提示
		m_CacheHelper = CacheHelper.get(getActivity());
		// City at view creation; onResume compares against this value to decide whether to reload.
		currentCity = Prefs.getCurrentCity(getActivity(),CityModel.CurrentCity);
	}
	
	@Override
	public void initData() {
		getArticleData();
	}
	
	@Override
	public void setListener() {
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
	}

	private void getArticleData() {
		loadListData(m_BusinessServiceInterface, MerchantServiceModels.class);
	}
	
	/**
	 * 设置请求参数
	 */
	@Override
	protected void setRequestParams() {
		m_Map = new HashMap<String, String>();
		m_Map.put("cityname", Prefs.getCurrentCity(getActivity(),
				CityModel.CurrentCity));

		// The stored city ID is sent under the districtname key, converted to text by string
		// concatenation.
		m_Map.put("districtname", "" + Prefs.getCurrentCityID(getActivity(), CityModel.ID));

		m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
		m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
		
		 // Longitude and latitude are read from Prefs as stored strings and passed on unchanged.
		 m_Map.put("lngx", Prefs.getIngString(getActivity(),"Longitude"));
         m_Map.put("laty", Prefs.getLatString(getActivity(),"Latitude"));
        m_Map.put("isrecommend","1");
        // Without a logged-in CurrentCustomer the request carries customerid 0; otherwise it
        // carries that customer's user ID.
        int customerId = 0;
        if (CustomerHelper.CurrentCustomer != null) {
            customerId = CustomerHelper.CurrentCustomer.getUserId();
        }
        m_Map.put("customerid", String.valueOf(customerId));
	}
	
	@Override
	public View getView(final int position, View convertView) {
		ViewHolder m_ViewHolder;
		// Recycled rows reuse the ViewHolder kept in the tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			m_ViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_activities_activity_item, null);
			
			m_ViewHolder.img_activities = (RoundedCornerImageView) convertView.findViewById(R.id.img_activities);
			m_ViewHolder.tv_activities_content = (TextView) convertView.findViewById(R.id.tv_activities_content);
			m_ViewHolder.tv_activities_info = (TextView) convertView.findViewById(R.id.tv_activities_info);
			m_ViewHolder.tv_activities_cprice = (TextView) convertView.findViewById(R.id.tv_activities_cprice);
			m_ViewHolder.tv_activities_oprice = (TextView) convertView.findViewById(R.id.tv_activities_oprice);
			
			convertView.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (ViewHolder) convertView.getTag();
		}
		
		MerchantServiceModels m_Model = (MerchantServiceModels) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			String m_ImageUrl = m_Model.getServicePhotoList();
			// Image, height and texts are set on every bind, recycled or not, so a reused row does
			// not keep values from its previous item.
			ImageLoader.getInstance().displayImage(m_ImageUrl, m_ViewHolder.img_activities, ImageLoaderHelper.options_600_300);
			AdaptDistinguishabilityHelper.setHeight(getActivity(), m_ViewHolder.img_activities, 0.5f);
			m_ViewHolder.tv_activities_content.setText(m_Model.getServiceName());
			m_ViewHolder.tv_activities_info.setText(m_Model.getServiceIntroduction());
			// Prices are shown with the 元 suffix appended to whatever the getters return.
			m_ViewHolder.tv_activities_cprice.setText(m_Model.getCurrentPrice()+"元");
			m_ViewHolder.tv_activities_oprice.setText(m_Model.getOriginalPrice()+"元");
			//给原价设置横线
			m_ViewHolder.tv_activities_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			// The handler re-reads the item at the captured position when tapped and opens its
			// detail screen through CommonFun.
			m_ViewHolder.img_activities.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_CommonFun.showMerchantServiceDetai(getActivity(),
							(MerchantServiceModels) m_BaseSimpleAdapter.getItem(position));
				}
			});
			
		}
		
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		//点击item事件
	}
	
	private View adView() {
		View adview = View.inflate(getActivity(), R.layout.fragment_activities_adview, null);
		ad_merchantservice = (AdvertisementView) adview.findViewById(R.id.ad_merchantservice);
		AdaptDistinguishabilityHelper.setHeight(getActivity(), ad_merchantservice, 0.5f);
		return adview;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onResume() {
		// Reloads only when the city in Prefs differs from the recorded one, then records the new
		// city so the next resume does not reload again.
		if(!currentCity.equals(Prefs.getCurrentCity(getActivity(),CityModel.CurrentCity))){
			initData();
			currentCity = Prefs.getCurrentCity(getActivity(),CityModel.CurrentCity);
		} 
		super.onResume();
		MobclickAgent.onPageStart("活动首页");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动首页");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterReceiver();
	}

	@Override
    public boolean isEnabled(int position) {
        // Returns false for every position; onItemClick is empty, and taps on a row's image are
        // handled by the listener set in getView.
        return false;
    }
	
	private class ViewHolder { 
		RoundedCornerImageView img_activities;
		TextView tv_activities_content,tv_activities_info,tv_activities_cprice,tv_activities_oprice;
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action refreshes the banner, and it is the only action added to the filter
            // in registerReceiver.
            if (intent.getAction().equals("LoginOrLogoutBroadcastReceiver")) {
                ad_merchantservice.refresh();
            }
        }
    };
    
    private void registerReceiver() {
        IntentFilter m_Filter = new IntentFilter();
        m_Filter.addAction("LoginOrLogoutBroadcastReceiver");
        getActivity().registerReceiver(myReceiver, m_Filter);
    }
	
	private void unRegisterReceiver() {
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
    }
	
	private CommonFun m_CommonFun;
	private String currentCity;
}

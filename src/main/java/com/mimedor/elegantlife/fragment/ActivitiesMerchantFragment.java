/*
 * Shows a paged, pull-to-refresh list of service-type merchants for the city stored in Prefs.
 * initView sets up the list and adapter and records the current city. initData fetches through
 * loadListData with the merchant interface, and setRequestParams supplies paging, merchant type,
 * category and city name. getView binds each MerchantModels row with a picture, a logo and a name,
 * and tapping the content area opens the merchant detail through CommonFun. onResume reloads only
 * when the stored city has changed.
 */
package com.mimedor.elegantlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.CacheHelper;
import com.android.components.ImageHelper;
import com.android.components.Prefs;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.android.widget.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.R;

import java.util.HashMap;

public class ActivitiesMerchantFragment extends
        BaseListFragment<MerchantModels> implements BaseSimpleAdapter.IBaseSimpleAdapterListener {
    
    /**
     * Interface name that getArticleData passes to loadListData to select the merchant list
     * request.
     */
    private String m_BusinessInfoInterface = "IBusinessBaseData.GetBusinessInfoListByAreaName";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,
                R.layout.fragment_activities_merchant, false, true);
    }
    
    @Override
	public void initView() {
		m_CommonFun = new CommonFun();
    	m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrl_activities_merchant);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<MerchantModels>(getActivity());
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		// Ten merchants per request; sent as pagesize alongside the list's pageIndex.
		m_PullToRefreshListView.pageSize = 10;// 每页显示叠纸数
		m_PullToRefreshListView.setStyle(1);// 1.使用自定义样式
		m_PullToRefreshListView.isShowEmptyView(false);// 不显示无内容提示
		m_CacheHelper = CacheHelper.get(getActivity());
		// City at view creation, compared in onResume to detect a change.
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
		loadListData(m_BusinessInfoInterface, MerchantModels.class);
	}
	
	/**
	 * 设置请求参数
	 */
	@Override
	protected void setRequestParams() {
		m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
		m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
		// Merchant type is the numeric value of EnumMerchantType.服务商家; the same value is passed to
		// showMerchantDetail when a row is tapped.
		m_Map.put("businesstype", String.valueOf(EnumMerchantType.服务商家.toValue()));
		// Category is always sent as 0.
		m_Map.put("category", String.valueOf(0));
		m_Map.put("cityname", Prefs.getCurrentCity(getActivity(),CityModel.CurrentCity));
	}
	
	@Override
	public View getView(final int position, View convertView) {
		ViewHolder m_ViewHolder;
		if (convertView == null) {
			m_ViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_activities_merchant_item, null);
			m_ViewHolder.iv_mechantimage = (RoundedCornerImageView) convertView.findViewById(R.id.iv_mechantimage);
			m_ViewHolder.iv_mechant_mechantlogo = (RoundedCornerImageView) convertView.findViewById(R.id.iv_mechant_mechantlogo);
			m_ViewHolder.tv_mechantname = (TextView) convertView.findViewById(R.id.tv_mechantname);
			m_ViewHolder.rlyt_merchantcontent = (RelativeLayout) convertView.findViewById(R.id.rlyt_merchantcontent);
			convertView.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (ViewHolder) convertView.getTag();
		}
		
		MerchantModels m_Model = (MerchantModels) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			String m_ImageUrl = m_Model.getBusinessPic();
			ImageLoader.getInstance().displayImage(m_ImageUrl, m_ViewHolder.iv_mechantimage, ImageLoaderHelper.options_600_300);
			// The logo URL is set as the view's tag before ImageHelper.show receives the same URL.
			m_ViewHolder.iv_mechant_mechantlogo.setTag(m_Model.getBusinessLogo());
			// When show reports false, the launcher icon is shown instead of a logo.
			if (!ImageHelper.getInstance().show(
					m_ViewHolder.iv_mechant_mechantlogo,
					m_Model.getBusinessLogo())) {
				m_ViewHolder.iv_mechant_mechantlogo
						.setImageResource(R.drawable.ic_launcher);
			} 
			// The content area's height is adjusted with factor 0.5f on every bind.
			AdaptDistinguishabilityHelper.setHeight(getActivity(), m_ViewHolder.rlyt_merchantcontent, 0.5f);
			// String.valueOf turns a null name into the text null rather than throwing.
			m_ViewHolder.tv_mechantname.setText(String.valueOf(m_Model.getBusinessName()));
		}
		
		// The listener is attached even when the item is null; it re-reads the item at the
		// captured position only when tapped.
		m_ViewHolder.rlyt_merchantcontent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_CommonFun.showMerchantDetail(getActivity(), (MerchantModels) m_BaseSimpleAdapter.getItem(position) ,String.valueOf(EnumMerchantType.服务商家.toValue()));
			}
		});
		
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		//点击item事件
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	@Override
	public void onResume() {
		// Reloads and records the new city only when the stored city changed; otherwise resuming
		// keeps the pages already loaded.
		if(!currentCity.equals(Prefs.getCurrentCity(getActivity(),CityModel.CurrentCity))){
			initData();
			currentCity = Prefs.getCurrentCity(getActivity(),CityModel.CurrentCity);
		} 
		super.onResume();
		MobclickAgent.onPageStart("活动商家");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动商家");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
    public boolean isEnabled(int position) {
        // Every row reports disabled; onItemClick is empty, and taps go through the content area's
        // listener set in getView.
        return false;
    }
	
	private class ViewHolder { 
		RoundedCornerImageView iv_mechantimage,iv_mechant_mechantlogo;
		TextView tv_mechantname;
		RelativeLayout rlyt_merchantcontent;
	}
	
	private CommonFun m_CommonFun;
	private String currentCity;
}

/*
 * Builds a home screen with an advertisement banner, a list of recommended services and a list of
 * recommended service merchants, all inside a pull-to-refresh scroll view. Every refresh calls
 * loadData after refreshing the banner, whether it comes from a pull, from autoRefresh or from a
 * location broadcast. When online, loadData sends two server requests; when offline, it rebuilds
 * both lists from cached JSON. Each successful response is written to CacheHelper, keyed by its
 * interface method name, before it is parsed, so the offline path replays the last payloads
 * received. Both parse methods share m_DataResult and reuse the row view fields while they inflate
 * one row per record.
 */
package com.mimedor.elegantlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.CacheHelper;
import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.PreferencesHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.AdvertisementView;
import com.android.widget.BorderScrollView;
import com.android.widget.PullToRefreshBase;
import com.android.widget.PullToRefreshScrollView;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.tt.MerchantActivity;
import com.mimedor.elegantlife.tt.MerchantServiceActivity;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.SearchActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：商家服务主页Fragment
 */
public class MerchantServiceIndexFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<BorderScrollView>
{
	/**
	 * Its refresh callback is this fragment's onRefresh, and each load path must call
	 * onRefreshComplete to end the refresh indicator.
	 */
	private PullToRefreshScrollView ps_merchantserviceindex;
	/**
	 * Progress view for the service list: made visible when a response arrives, then hidden once
	 * rows are added or the empty tip is shown.
	 */
	private View pl_hotmerchantservice;
	private View pl_hotservicemerchant;//商家信息进度条
	private LinearLayout llyt_hotservicemerchant;
	private LinearLayout llyt_hotmerchantservice;//服务信息容器
	/**
	 * Refreshed on every refresh and on every location broadcast, before the lists reload.
	 */
	private AdvertisementView ad_merchantservice;//商家广告容器
	/**
	 * This field and the image and text fields below hold only the views of the row being built in
	 * a parse loop, so after a load they point at the last row added.
	 */
	private ImageView iv_servicetimage;//服务图像
	private TextView tv_servicename;//服务名称
	private TextView tv_servicecurrentprice;//服务现价
	private TextView tv_serviceprice;//服务原价
	private TextView tv_servicedetaildesc;//服务简介
	private ImageView iv_mechantimage;//商家对应的图像
	private ImageView iv_mechant_mechantlogo;//商家logo
	private TextView tv_mechantname;//商家对应的名称
	/**
	 * Reassigned by each request method; requestServiceData receives the reference at call time,
	 * so a later reassignment does not affect a request already sent.
	 */
	private HttpCallBack m_CallBack;
	/**
	 * Shared by both parse methods and overwritten by whichever parsed last.
	 */
	private ListDataModels m_DataResult;
	private CacheHelper m_CacheHelper;
	private Map<String, String> m_Map;
	/**
	 * Serves both as the remote method name and as the cache key for its last response.
	 */
	private String m_BusinessServiceInterface="IBusinessBaseData.GetBusinessServiceListByPage";//请求服务列表接口方法名
	private String m_BusinessInfoInterface="IBusinessBaseData.GetBusinessInfoListByAreaName";//请求商家列表接口方法名
	private View view_nocontenttip_hotservicemerchant;
	private View view_nocontenttip_hotmerchantservice;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return super.onCreateView(inflater, container, R.layout.fragment_serviceindex,false,true);    	
    }   
	
	@Override
	public void initView() {		
		((TextView)findViewById(R.id.tv_frgmenttitle)).setText("雅活");
		ps_merchantserviceindex=(PullToRefreshScrollView)findViewById(R.id.ps_merchantserviceindex);
		ps_merchantserviceindex.setStyle(1);
		pl_hotmerchantservice=findViewById(R.id.pl_hotmerchantservice);
		pl_hotservicemerchant=findViewById(R.id.pl_hotservicemerchant);
		llyt_hotservicemerchant=(LinearLayout)findViewById(R.id.llyt_hotservicemerchant);
		llyt_hotmerchantservice=(LinearLayout)findViewById(R.id.llyt_hotmerchantservice);
		ad_merchantservice=(AdvertisementView)findViewById(R.id.ad_merchantservice);
		view_nocontenttip_hotservicemerchant=findViewById(R.id.view_nocontenttip_hotservicemerchant);
		view_nocontenttip_hotmerchantservice=findViewById(R.id.view_nocontenttip_hotmerchantservice);		
		
		// Must be set before the first refresh, since loadData reads this cache and the success
		// callbacks write to it.
		m_CacheHelper=CacheHelper.get(getActivity());
		
		// Starts the refresh that leads, through onRefresh, to loadData.
		ps_merchantserviceindex.autoRefresh();
		// Registered once per view creation and paired with the unregister in onDestroyView.
		registerReceiver();
	}

	@Override
	public void setListener() {
		this.findViewById(R.id.rlyt_hotmerchantservice).setOnClickListener(this);
		this.findViewById(R.id.rlyt_hotmerchant).setOnClickListener(this);
		this.findViewById(R.id.iv_search).setOnClickListener(this);
		// Routes both user pulls and autoRefresh calls to onRefresh.
		ps_merchantserviceindex.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		ps_merchantserviceindex.autoRefresh();
	}
	
	/**
	 * 功能描述：重载首页数据
	 */
	private void loadData()
	{
		// Online, both requests run without waiting on each other, and only the merchant request's
		// callbacks end the refresh indicator.
		if(NetHelper.isNetworkConnected())
		{
			getHotMerchantServiceData();
			getHotMerchantData();
		}
		else
		{
			ToastHelper.showNetErrorToast();
			String m_Cache=m_CacheHelper.getAsString(m_BusinessServiceInterface);
			// A null or empty cache entry skips the section and leaves its current rows in place.
			if(m_Cache!=null&&!m_Cache.equals(""))
			{
				// Clearing first keeps rows from stacking up on repeated offline refreshes.
				this.llyt_hotmerchantservice.removeAllViews();
				this.operateHotMerchantServiceData(m_Cache);
			}
			m_Cache=m_CacheHelper.getAsString(m_BusinessInfoInterface);
			if(m_Cache!=null&&!m_Cache.equals(""))
			{
				this.llyt_hotservicemerchant.removeAllViews();
				this.operateHotMerchantData(m_Cache);
			}
			// Ends the indicator at once, because no request is pending on this path.
			ps_merchantserviceindex.onRefreshComplete();
		}
	}
	
	/**
	 * 功能描述：获取首页推荐的服务数据
	 */
	private void getHotMerchantServiceData()
	{
		// 传递方法参数
		m_Map = new HashMap<String, String>();
		// Sends 0 when no customer is signed in; the same key is written again below with the same
		// value.
		m_Map.put("customerid",CustomerHelper.CurrentCustomer == null ? "0": String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("cityname",PreferencesHelper.getString(this.getActivity(),"LOCATIONCITY"));
		m_Map.put("districtname",PreferencesHelper.getString(this.getActivity(),"LOCATIONAREA"));
		m_Map.put("pageindex", String.valueOf(1));
		// Page 1 with size 1000 asks for the whole recommended list in one request.
		m_Map.put("pagesize", String.valueOf(1000));
		m_Map.put("isrecommend", "1");
		int m_CustomerId=CustomerHelper.CurrentCustomer!=null?CustomerHelper.CurrentCustomer.getUserId():0;
		m_Map.put("customerid", String.valueOf(m_CustomerId));

		m_CallBack = new HttpCallBack() {
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				// Clears the old rows and shows the progress view; operateHotMerchantServiceData
				// hides it again once the new rows or the empty tip are in place.
				llyt_hotmerchantservice.removeAllViews();
				pl_hotmerchantservice.setVisibility(View.VISIBLE);
				// Replaces the cached payload so the offline path shows this response.
				m_CacheHelper.remove(m_BusinessServiceInterface);
				m_CacheHelper.put(m_BusinessServiceInterface, p_RequestData.getJsonResultStr());
				operateHotMerchantServiceData(p_RequestData.getJsonResultStr());
			}
			// A failure leaves the rows and the progress view unchanged; the refresh indicator is
			// ended by the merchant request.
			@Override
			public void onFailure(String p_ErrorMsg) {
			}
		};
		RequestHelper.getInstance(getActivity()).requestServiceData(m_BusinessServiceInterface, m_Map,m_CallBack);
	}
	
	/**
	 * 功能描述：解析服务列表数据并填充服务容器
	 */
	private void operateHotMerchantServiceData(String p_DataResult)
	{
		// If parsing yields null, nothing changes: no rows, no tip, and the progress view keeps
		// its current state.
		m_DataResult = JsonHelper.json2Entity(ListDataModels.class,p_DataResult);		
		if (m_DataResult != null) {
			int m_TotalCount=m_DataResult.getTotalCount();
			// A zero total or a missing data payload goes to the else branch, which shows the
			// empty-content tip.
			if (m_TotalCount> 0&&m_DataResult.getDataResult()!=null) {
			try 
			{
				List<MerchantServiceModels> m_List = JsonHelper.json2List(MerchantServiceModels.class,m_DataResult.getDataResult());	
				// For example, a total count of 3 and a three-item list add three rows and hide
				// both the progress view and the tip; if json2List returns null, neither
				// visibility changes.
				if (m_List != null&&m_TotalCount> 0) {
					for (int i = 0; i < m_List.size(); i++) 
					{ 
					   MerchantServiceModels m_MerchantServiceModels=m_List.get(i);
					   // Inflated with no parent and attached to the container at the end of the
					   // loop.
					   View v=LayoutInflater.from(getActivity()).inflate(R.layout.list_item_index_service, null);
					   this.iv_servicetimage=(ImageView)v.findViewById(R.id.iv_servicetimage);
					   this.tv_servicename=(TextView)v.findViewById(R.id.tv_servicename);
					   this.tv_servicedetaildesc=(TextView)v.findViewById(R.id.tv_servicedetaildesc);
					   this.tv_servicecurrentprice=(TextView)v.findViewById(R.id.tv_servicecurrentprice); 
					   this.tv_serviceprice=(TextView)v.findViewById(R.id.tv_serviceprice);
					   ImageHelper.getInstance().show(this.iv_servicetimage, m_MerchantServiceModels.getServicePic());
					   
					   // When show returns false, the loading placeholder is set on the image.
					   if (!ImageHelper.getInstance().show(this.iv_servicetimage, m_MerchantServiceModels.getServicePic()))
					   {
							this.iv_servicetimage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_loading_400_400));
					   } 
					   ImageHelper.getInstance().show(this.iv_servicetimage, m_MerchantServiceModels.getServicePic());					   
					   
					   // String.valueOf writes the getter's value as it is, so a null object shows
					   // as the text "null".
					   this.tv_servicename.setText(String.valueOf(m_MerchantServiceModels.getServiceName()));
					   this.tv_servicedetaildesc.setText(String.valueOf(m_MerchantServiceModels.getServiceIntroduction()));
					   this.tv_servicecurrentprice.setText("¥ "+String.valueOf(m_MerchantServiceModels.getCurrentPrice()));
					   this.tv_serviceprice.setText("原价: ¥"+String.valueOf(m_MerchantServiceModels.getOriginalPrice()));
					   
					   // The tag carries this row's record to the click listener, which reads it
					   // back from the clicked view.
					   v.setTag(m_MerchantServiceModels);
					   v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MerchantServiceModels m_MerchantServiceModel=(MerchantServiceModels) v.getTag();
								CommonFun m_CommonFun=new CommonFun();
								m_CommonFun.showMerchantServiceDetai(getActivity(), m_MerchantServiceModel);				
							}
					   });
					   
					   this.llyt_hotmerchantservice.addView(v);
					}
					this.pl_hotmerchantservice.setVisibility(View.GONE);
					this.view_nocontenttip_hotmerchantservice.setVisibility(View.GONE);
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
		  }
		  else
		  {
			 this.view_nocontenttip_hotmerchantservice.setVisibility(View.VISIBLE);
			 this.pl_hotmerchantservice.setVisibility(View.GONE);
		  }
		}
	}
	
	/**
	 * 功能描述：加载首页推荐的商家信息
	 */
	private void getHotMerchantData()
	{
		// Unlike the service request, this one sends no customer id and filters by the
		// service-merchant business type.
		m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", String.valueOf(1));
		m_Map.put("pagesize", String.valueOf(1000));
		m_Map.put("businesstype", String.valueOf(EnumMerchantType.服务商家.toValue()));
		
		m_Map.put("cityname",PreferencesHelper.getString(this.getActivity(),"LOCATIONCITY"));
		m_Map.put("districtname",PreferencesHelper.getString(this.getActivity(),"LOCATIONAREA"));
		m_Map.put("isrecommend", "1");
		
		m_CallBack = new HttpCallBack() {
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				// Ends the refresh indicator for the whole online refresh, whether or not the
				// service request has finished.
				ps_merchantserviceindex.onRefreshComplete();
				llyt_hotservicemerchant.removeAllViews();
				m_CacheHelper.remove(m_BusinessInfoInterface);
				m_CacheHelper.put(m_BusinessInfoInterface, p_RequestData.getJsonResultStr());
				operateHotMerchantData(p_RequestData.getJsonResultStr());
			}
			@Override
			public void onFailure(String p_ErrorMsg) {				
				// On failure the indicator ends and a network error toast shows, but the cached
				// merchant list is not reloaded.
				ps_merchantserviceindex.onRefreshComplete();
				ToastHelper.showNetErrorToast();
			}
		};
		RequestHelper.getInstance(getActivity()).requestServiceData(m_BusinessInfoInterface, m_Map,m_CallBack);
	}
	
	/**
	 * 功能描述：解析商家列表数据并填充商家容器
	 */
	private void operateHotMerchantData(String p_DataResult)
	{
		// Follows the same parse, empty-tip and visibility rules as operateHotMerchantServiceData,
		// but with merchant rows.
		m_DataResult = JsonHelper.json2Entity(ListDataModels.class,p_DataResult);		
		if (m_DataResult != null) {
			int m_TotalCount=m_DataResult.getTotalCount();
			if (m_TotalCount> 0&&m_DataResult.getDataResult()!=null) {
			try 
			{
				List<MerchantModels> m_List = JsonHelper.json2List(MerchantModels.class,m_DataResult.getDataResult());	
				if (m_List != null&&m_TotalCount> 0) {
					for (int i = 0; i < m_List.size(); i++) 
					{  
					   MerchantModels m_MerchantModels=m_List.get(i);
					   View v=LayoutInflater.from(getActivity()).inflate(R.layout.list_item_index_merchant, null);
					   this.iv_mechantimage=(ImageView)v.findViewById(R.id.iv_mechantimage);
					   this.iv_mechant_mechantlogo=(ImageView)v.findViewById(R.id.iv_mechant_mechantlogo);
					   this.tv_mechantname=(TextView)v.findViewById(R.id.tv_mechantname);
					   
					   // The image URL is stored as the view's tag before loading.
					   this.iv_mechantimage.setTag(m_MerchantModels.getBusinessPic());
					   if (!ImageHelper.getInstance().show(this.iv_mechantimage, m_MerchantModels.getBusinessPic())) 
					   {
						   // If show returns false, the merchant image is cleared, while the logo
						   // below falls back to the launcher icon from the io.rong.imkit
						   // resources.
						   this.iv_mechantimage.setImageDrawable(null);
					   }
					   ImageHelper.getInstance().show(this.iv_mechantimage, m_MerchantModels.getBusinessPic());		
					   
					   this.iv_mechant_mechantlogo.setTag(m_MerchantModels.getBusinessLogo());
					   if (!ImageHelper.getInstance().show(this.iv_mechant_mechantlogo, m_MerchantModels.getBusinessLogo()))
					   {
						   this.iv_mechant_mechantlogo.setImageResource(io.rong.imkit.R.drawable.ic_launcher);
					   }
					   ImageHelper.getInstance().show(this.iv_mechant_mechantlogo, m_MerchantModels.getBusinessLogo());
					   
					   this.tv_mechantname.setText(String.valueOf(m_MerchantModels.getBusinessName()));
					   // Carries this row's merchant record to the click listener below.
					   v.setTag(m_MerchantModels);
					   v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MerchantModels m_MerchantModdel=(MerchantModels) v.getTag();
							CommonFun m_CommonFun=new CommonFun();
							// Opens the detail with the service-merchant type value passed as a
							// string.
							m_CommonFun.showMerchantDetail(getActivity(), m_MerchantModdel,String.valueOf(EnumMerchantType.服务商家.toValue()));
						}
					   });
					   this.llyt_hotservicemerchant.addView(v);
					}
					this.pl_hotservicemerchant.setVisibility(View.GONE);
					this.view_nocontenttip_hotservicemerchant.setVisibility(View.GONE);
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			else
			{
			  this.view_nocontenttip_hotservicemerchant.setVisibility(View.VISIBLE);
			  this.pl_hotservicemerchant.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The search icon opens SearchActivity with searchtype "1"; each section header opens its
		// full list screen.
		switch (v.getId()) {
		case R.id.iv_search:
			Bundle m_Bundle =new Bundle();
			m_Bundle.putString("searchtype", "1");
			Intent m_Intent= new Intent(getActivity(),SearchActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
			break;
		case R.id.rlyt_hotmerchant:
			m_Bundle =new Bundle();
			m_Bundle.putString("title", "全部商家");
			// Uses the same business type as the recommended-merchant request, so the full list
			// matches that section's category.
			m_Bundle.putString("businesstype", String.valueOf(EnumMerchantType.服务商家.toValue()));
			m_Intent= new Intent(getActivity(),MerchantActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
			break;
		case R.id.rlyt_hotmerchantservice:
			 m_Bundle =new Bundle();
			 m_Bundle.putBoolean("isserach", false);
			 m_Bundle.putString("title", "全部服务");
			 m_Intent= new Intent(getActivity(),MerchantServiceActivity.class);
			 m_Intent.putExtras(m_Bundle);
			 startActivity(m_Intent, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<BorderScrollView> refreshView) {
		// The label is built when the refresh starts, so it records when the refresh began, not
		// when it finished.
		String label = "上次更新：" + mDateFormat.format(new Date(System.currentTimeMillis()));  
        // 显示最后更新的时间  
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The banner is refreshed on every refresh, online or offline.
		ad_merchantservice.refresh();
		loadData();
	}
	
	/**
	 * 功能描述：注册广播
	 */
	private void registerReceiver()
	{
		IntentFilter m_Filter = new IntentFilter();
		// The action string must match the sender's action exactly.
		m_Filter.addAction("SelectLocationCityBroadcastReceiver");
		// Registered on the host activity, so getActivity must return an attached activity at this
		// point.
		this.getActivity().registerReceiver(myReceiver, m_Filter);
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters the receiver registered in initView before the base class tears down the
		// view.
		this.getActivity().unregisterReceiver(myReceiver);
		super.onDestroyView();
	}
	
	/**
	 * A city-selection broadcast reloads the banner and both lists; the request methods read the
	 * location preferences afresh each time.
	 */
	private BroadcastReceiver myReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ad_merchantservice.refresh();
			loadData();
		}
	};
}

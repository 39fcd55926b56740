/*
 * Shows the current customer's favourite products two per row in a pull-to-refresh list. initData
 * shows the loading view and calls loadData, which posts the page request; m_CallBack parses the
 * ListDataModels reply and showInfomationList groups the products into pairs that become the
 * adapter's items. getView binds each pair into a left and a right product slot, and tapping a
 * slot opens that product through CommonFun.showProductDetail. Refresh and load-more both rerun
 * loadData with the list's current pageIndex and pageSize.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteActivity extends BaseActivity implements 
		PullToRefreshListView.IPullToRefreshListViewListener,BaseSimpleAdapter.IBaseSimpleAdapterListener,
		AdapterView.OnItemClickListener{
	
	/**
	 * getView casts each item to a list of one or two products, one list per displayed row.
	 */
	private BaseSimpleAdapter<List<List<MerchantProductModels>>> m_BaseSimpleAdapter = null;
	private PullToRefreshListView m_PullToRefreshListView = null;
	/**
	 * Created on the first loadData and reused; the three keys are overwritten on every call.
	 */
	private Map<String, String> m_Map;
	/**
	 * Hold the image URLs of the most recently bound row; every getView call overwrites them.
	 */
	private String m_ProductImageUrl_One, m_ProductImageUrl_Two;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_my_favorite,R.layout.title_item);
	}
    
    @Override
    public void initView() {
    	((TextView)findViewById(R.id.tv_title)).setText("我的收藏");
    	m_PullToRefreshListView = (PullToRefreshListView)findViewById(R.id.list_view_favorite);
    	m_PullToRefreshListView.setStyle(1);
    	m_BaseSimpleAdapter = new BaseSimpleAdapter<List<List<MerchantProductModels>>>(this);
    	m_BaseSimpleAdapter.setAdapterListener(this);
        m_PullToRefreshListView.setOnItemClickListener(this);
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        // Sent as pagesize; with 10 products a full page splits into exactly five pairs.
        m_PullToRefreshListView.pageSize=10;
        regiestListener();
    }
    
    @Override
    public void initData() {
    	// Shows the loading view first so the list is not blank while the first request runs.
    	m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
    	loadData();
    }
    /**
	 * 加载数据请求
	 */
	private void loadData(){
		// Without a connection no request is sent; a toast and the failure empty view are shown
		// instead.
		if(NetHelper.isNetworkConnected()){
			if(m_Map == null){
				m_Map = new HashMap<String, String>();
			}
			// 当前页码
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			// 分页大小
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			// 客户ID
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			// The reply arrives at m_CallBack; onDestroy cancels pending requests for this
			// activity.
			RequestHelper.getInstance(this).requestServiceData("IFavoritesBaseDataApi.GetFavoritesProductList", m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);	
		}		
	}
	private HttpCallBack m_CallBack= new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			// A null parse result is treated the same as a failed request.
			if(m_DataResult != null){
				int m_TotalCount=m_DataResult.getTotalCount();
				List<MerchantProductModels> m_ListProudctResult=null;
				// With a total of 0 or no data the list stays null, so showInfomationList only
				// updates state and the empty check.
				if(m_TotalCount>0 && m_DataResult.getDataResult()!=null)
					m_ListProudctResult=p_RequestData.getEntityListResult(MerchantProductModels.class,m_DataResult.getDataResult());
				showInfomationList(m_ListProudctResult,m_TotalCount);		
			}else{
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}
		}
		
		@Override
		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);		
		}
	};
	
	/**
	 * 显示商品信息列表
	 */
	private void showInfomationList(List<MerchantProductModels> p_List,int p_TotalCount) {
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,p_TotalCount);
		// A total of 0 empties the adapter, so removed favourites disappear instead of leaving old
		// rows on screen.
		if(p_TotalCount==0){
			m_BaseSimpleAdapter.clear();
			m_BaseSimpleAdapter.notifyDataSetChanged();
		}
		// Past this point there is at least one product to group.
		if (p_List == null || p_List.size() <= 0)	return;
		// 每两个商品组成一行
		List<List<MerchantProductModels>> m_Adpater = new ArrayList<List<MerchantProductModels>>();
		List<MerchantProductModels> m_AdpaterItem =new ArrayList<MerchantProductModels>();
		// Fills a row until it holds two, then starts a new one, adding the current row on the
		// last index; with products a,b,c,d,e this gives rows [a,b], [c,d], [e].
		for (int i = 0; i < p_List.size(); i++) {
			if(m_AdpaterItem.size()<2){
				m_AdpaterItem.add(p_List.get(i));
				if(i==(p_List.size()-1))
					m_Adpater.add(m_AdpaterItem);
			}else{
				m_Adpater.add(m_AdpaterItem);
				m_AdpaterItem=new ArrayList<MerchantProductModels>();
				m_AdpaterItem.add(p_List.get(i));
				if(i==(p_List.size()-1))
					m_Adpater.add(m_AdpaterItem);
			}
		}
		// Only the first page replaces the adapter contents; later pages are appended.
		if (m_PullToRefreshListView.pageIndex == 1) {
			m_BaseSimpleAdapter.clear();
		}
		// Pairing restarts for each page, so an odd product at the end of one page stays alone in
		// its row and the next page begins a new row.
		m_BaseSimpleAdapter.addListItem(m_Adpater);
	}
 
	/**
	 * 商品列表项视图缓存
	 */
	private static class viewHolder {
		public ImageView iv_productpic_one,iv_productpic_two;
		public LinearLayout llyt_product_one,llyt_product_two;
		public TextView tv_productname_one,tv_productname_two;
		public TextView tv_productprice_one,tv_productprice_two;
	}
	
    @Override
	public View getView(int position, View convertView) {
		View view = convertView;
		viewHolder m_ViewHolder;
		if (view == null) {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_favorite, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_productpic_one = (ImageView)view.findViewById(R.id.iv_favoriteproductpic_one);
			m_ViewHolder.iv_productpic_two = (ImageView)view.findViewById(R.id.iv_favoriteproductpic_two);
			m_ViewHolder.llyt_product_one = (LinearLayout)view.findViewById(R.id.llyt_favoriteproduct_one);
			m_ViewHolder.llyt_product_two = (LinearLayout)view.findViewById(R.id.llyt_favoriteproduct_two);
			m_ViewHolder.tv_productname_one = (TextView)view.findViewById(R.id.tv_favoriteproductname_one);
			m_ViewHolder.tv_productname_two = (TextView)view.findViewById(R.id.tv_favoriteproductname_two);
			m_ViewHolder.tv_productprice_one = (TextView)view.findViewById(R.id.tv_favoriteproductprice_one);
			m_ViewHolder.tv_productprice_two = (TextView)view.findViewById(R.id.tv_favoriteproductprice_two);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
			// A recycled view hides its second slot first so a one-product row does not show the
			// previous row's second product; it is made visible again only for pairs.
			m_ViewHolder.llyt_product_two.setVisibility(View.INVISIBLE);
		}
		final List<MerchantProductModels> m_Model = (List<MerchantProductModels>) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			// Every row built by showInfomationList has at least one product, so index 0 is
			// present.
			m_ProductImageUrl_One=m_Model.get(0).getProductPhoto();
			AdaptDistinguishabilityHelper.setHeight(this, m_ViewHolder.iv_productpic_one, 0.5f);
			ImageLoader.getInstance().displayImage(m_ProductImageUrl_One, m_ViewHolder.iv_productpic_one, ImageLoaderHelper.options_400_400);
			// The model is kept in the slot's tag and read at click time, so a recycled view opens
			// the product it currently shows.
			m_ViewHolder.llyt_product_one.setTag(m_Model.get(0));
			m_ViewHolder.llyt_product_one.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View p_View) {
					MerchantProductModels m_Model=(MerchantProductModels)p_View.getTag();
					CommonFun m_CommonFun=new CommonFun();
					m_CommonFun.showProductDetail(MyFavoriteActivity.this, m_Model);
				}
			});
			m_ViewHolder.tv_productprice_one.setText("￥"+m_Model.get(0).getProductPrice());
			m_ViewHolder.tv_productname_one.setText(String.valueOf(m_Model.get(0).getProductName()));
			// The second slot is filled only when the row holds two products.
			if(m_Model.size()==2){
				m_ViewHolder.llyt_product_two.setVisibility(View.VISIBLE);
				m_ProductImageUrl_Two=m_Model.get(1).getProductPhoto();
				AdaptDistinguishabilityHelper.setHeight(this, m_ViewHolder.iv_productpic_two, 0.5f);
				ImageLoader.getInstance().displayImage(m_ProductImageUrl_Two, m_ViewHolder.iv_productpic_two, ImageLoaderHelper.options_400_400);
				m_ViewHolder.tv_productname_one.setText(String.valueOf(m_Model.get(0).getProductName()));
				m_ViewHolder.tv_productname_two.setText(String.valueOf(m_Model.get(1).getProductName()));
				m_ViewHolder.tv_productprice_two.setText("￥"+m_Model.get(1).getProductPrice());
				m_ViewHolder.llyt_product_two.setTag(m_Model.get(1));
				m_ViewHolder.llyt_product_two.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View p_View) {
						MerchantProductModels m_Model=(MerchantProductModels)p_View.getTag();
						CommonFun m_CommonFun=new CommonFun();
						m_CommonFun.showProductDetail(MyFavoriteActivity.this, m_Model);
					}
				});
			}
			// Clicks are handled by the two product slots, not by the row itself.
			view.setClickable(false);
		}
		return view;
	}
	/**
	 * 打开详情页面
	 * @param p_Id
	 */
	private void goProductDetail(int p_Id) {
		// Falls back to customer id 0 when no customer is signed in.
		int m_CustomerId = 0;
		if(CustomerHelper.CurrentCustomer != null)
			m_CustomerId = CustomerHelper.CurrentCustomer.getUserId();
		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("id", String.valueOf(p_Id) );
		m_MapParams.put("customerid", String.valueOf(m_CustomerId) );
		// The shop id is always sent as 1.
		m_MapParams.put("shopid", String.valueOf(1) );
		
		Bundle m_Bundle = new Bundle();
		m_Bundle.putBoolean("isshare", true);
		m_Bundle.putInt("id", p_Id);
		// Opens the product detail web page at this path with the query values above and the share
		// flag and id in the bundle.
		CommonFun.showPageByH5(this, "商品详情", "/Mobile/Product/ProductDetail" , m_MapParams, m_Bundle);
	}
    /**********************************按钮事件处理************************************/
	
	/**
	 *  按钮点击事件处理
	 */
	private View.OnClickListener mCKListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is handled; other ids are ignored.
			switch (v.getId()) {
			case R.id.iv_back:
				MyFavoriteActivity.this.back();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 注册事件
	 */
	private void regiestListener() {
		// Called from initView, so the back button works as soon as the layout is set up.
		findViewById(R.id.iv_back).setOnClickListener(mCKListener);
	}
	@Override
	public boolean isEnabled(int position) {
		// Reports every row as disabled, so taps rely on the per-slot listeners set in getView.
		return false;
	}
	@Override
	public void onRefresh() {
		// Refresh and load-more both call loadData; which page is fetched comes from the list's
		// pageIndex.
		loadData();
	}
	@Override
	public void onLoadMore() {
		loadData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending for this activity so their callbacks do not touch a
		// destroyed screen.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics agent, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

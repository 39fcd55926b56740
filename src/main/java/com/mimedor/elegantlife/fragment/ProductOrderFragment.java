/*
 * Shows one status's list of physical-goods orders in a pull-to-refresh list, fetched page by page
 * from a remote service. initView reads the status from the "ordertype" entry of a SerializableMap
 * in the fragment arguments and takes the current customer id. onResume, onRefresh and onLoadMore
 * all call loadData with these values. Replies arrive in m_CallBack, which fills the shared
 * adapter, clearing it on page one, and switches between the list and the empty-order tip. The
 * adapter calls back into getView to build each order row, with one nested view per product and a
 * pay button on rows whose order awaits payment.
 */
package com.mimedor.elegantlife.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.ProductOrderListItemModels;
import com.mimedor.elegantlife.models.ProductOrderProductItemModels;
import com.mimedor.elegantlife.models.SerializableMap;
import com.mimedor.elegantlife.objects.EnumProductStatus;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.ProOrderDetailActivity;
import com.mimedor.elegantlife.tt.ProOrderPayActivity;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 实物订单列表页
 */
public class ProductOrderFragment extends BaseFragment implements PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener, View.OnClickListener{
	
	/**
	 * Bundle key for a SerializableMap whose "ordertype" entry is the status this list shows; the
	 * tab fragment builds the bundle with this key.
	 */
	public static String PRODUCTORDERTYPE = "PRODUCTORDERTYPE";  //传参key
	private BaseSimpleAdapter<ProductOrderListItemModels> m_BaseSimpleAdapter = null;
	private PullToRefreshListView m_PullToRefreshListView = null;
	private Context m_Context;
	private int m_CurrentUserId;
	private int m_OrderType;
	/**
	 * getView and both click listeners all overwrite this field, so each listener reads its order
	 * from the tapped view's tag rather than trusting this value.
	 */
	private ProductOrderListItemModels m_Model;

	private Map<String, String> m_MapParams;
	private SerializableMap m_SerializableMap;
	private ImageView iv_orderproductimage;
	private String m_ImageUrl;
	private TextView tv_orderproductname;
	private TextView tv_productprice;
	private TextView tv_productnum;
	/**
	 * Product items parsed from the row currently being bound; getView replaces this list for each
	 * row.
	 */
	private List<ProductOrderProductItemModels> m_ProductItemList;
	/**
	 * Comma-joined product names for the row being bound; a final copy is captured per row for its
	 * pay button.
	 */
	private String m_OrderDesc;
	private LinearLayout llyt_noproductordertip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.fragment_product_order, false, true);
	}

	@Override
	public void initView() {
		m_Context = getActivity();
		Bundle m_Bundle = getArguments();
		if (m_Bundle != null) {
			m_SerializableMap = (SerializableMap) m_Bundle.getSerializable(PRODUCTORDERTYPE);
			if (m_SerializableMap != null) {
				m_MapParams = m_SerializableMap.getMap();
			}
			// If the key is missing, m_OrderType stays 0; a present value such as "2" parses to 2,
			// and a non-numeric one makes Integer.parseInt throw.
			if (m_MapParams!=null && m_MapParams.containsKey("ordertype")) {
				m_OrderType = Integer.parseInt(String.valueOf(m_MapParams.get("ordertype")));
			}
		}
		llyt_noproductordertip = (LinearLayout) findViewById(R.id.llyt_noproductordertip);
		
		// Falls back to 0 when no customer is signed in, and the request is still sent with
		// customerid 0.
		m_CurrentUserId=CustomerHelper.CurrentCustomer!=null?CustomerHelper.CurrentCustomer.getUserId():0;
		m_PullToRefreshListView = (PullToRefreshListView)findViewById(R.id.ptrl_productorderlist);
		m_PullToRefreshListView.setStyle(1);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<ProductOrderListItemModels>(m_Context);
		// The list's own empty view is turned off because llyt_noproductordertip serves as the
		// empty state.
		m_PullToRefreshListView.isShowEmptyView(false);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
	}

	@Override
	public void setListener() {
		// The back button belongs to the host activity's layout, so it is looked up through
		// getActivity rather than this fragment's view.
		getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_proordergoshopping).setOnClickListener(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
	}

	/**
	 * 加载数据
	 */
    private void loadData() {
    	// When offline, no request is sent; a toast appears and the list shows its failure view.
    	if(NetHelper.isNetworkConnected()){
	    	//查询订单列表参数
    		Map<String,String> m_Map=new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(m_CurrentUserId));                          // int	客户全局Id
			m_Map.put("orderstatus", String.valueOf(m_OrderType));                             // int	状态	
			// Paging state lives on the list view, so one method serves both refresh and
			// load-more.
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));         // int	当前页码
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));           // int	页面大小	
	        // The reply or error is delivered to m_CallBack.
	        RequestHelper.getInstance(getActivity()).requestServiceData("IOrderBaseDataApi.GetOrderListByCustomerID", m_Map,m_CallBack);
    	}else{
    		ToastHelper.showNetErrorToast();
    		m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
    	}
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				back();
				break;
			case R.id.btn_proordergoshopping:
				App.getContext().currentSelectedTab=0;
				App.getContext().removeAllActivity();
				break;
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack(){
		@Override
    	public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// The reply is parsed first into ListDataModels, which holds the total count and the
			// raw item data; a null result counts as failure.
			ListDataModels m_DataResult=p_RequestData.getEntityResult(ListDataModels.class);
			if(m_DataResult!=null){
				int m_TotalCount=m_DataResult.getTotalCount();
				List<ProductOrderListItemModels> m_List=new ArrayList<ProductOrderListItemModels>();
				// Items are parsed only when the total is above zero, so a zero total leaves the
				// adapter untouched.
				if(m_TotalCount>0){
					if(m_DataResult.getDataResult()!=null){
						m_List=p_RequestData.getEntityListResult(ProductOrderListItemModels.class, m_DataResult.getDataResult());
						if(m_List!=null && m_List!=null && m_List.size()>0){
							// Page 1 replaces the rows and later pages append; with pageIndex 2
							// and ten items, the ten are added after the existing rows.
							if(m_PullToRefreshListView.pageIndex == 1){
								m_BaseSimpleAdapter.clear();
							}
							m_BaseSimpleAdapter.addListItem(m_List);
						}
					}
				}
				// When the server reports a total of zero, the list is hidden and the empty-order
				// tip is shown instead; when orders come, the list shows again.
				m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,m_TotalCount);
				if (m_TotalCount == 0) {
					m_PullToRefreshListView.setVisibility(View.GONE);
					llyt_noproductordertip.setVisibility(View.VISIBLE);
				} else {
					m_PullToRefreshListView.setVisibility(View.VISIBLE);
					llyt_noproductordertip.setVisibility(View.GONE);
				}
			}else{
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}
    	}
    	
    	@Override
    	public void onFailure(String p_ErrorMsg) {
    		// A request failure shows the same failure view as an unparseable reply.
    		m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
    	};
    };

    /*-------- Adapter Item View--------*/
	private static class viewHolder {
		public TextView tv_orderno;
		public TextView tv_orderstatus;
		public TextView tv_actualfreight;
		public TextView tv_totalamount;
		public LinearLayout llyt_orderpruductinfo;
		public LinearLayout llyt_productorderitem;
		public Button btn_productorderoperator;
	}

	@Override
	public View getView(int position, View convertView) {
		viewHolder m_ViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_productorder, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
			m_ViewHolder.tv_orderstatus = (TextView) convertView.findViewById(R.id.tv_orderstatus);
			m_ViewHolder.tv_actualfreight = (TextView) convertView.findViewById(R.id.tv_actualfreight);
			m_ViewHolder.tv_totalamount = (TextView) convertView.findViewById(R.id.tv_totalamount);
			m_ViewHolder.llyt_orderpruductinfo = (LinearLayout) convertView.findViewById(R.id.llyt_orderpruductinfo);
			m_ViewHolder.llyt_productorderitem = (LinearLayout) convertView.findViewById(R.id.llyt_productorderitem);
			m_ViewHolder.btn_productorderoperator = (Button) convertView.findViewById(R.id.btn_productorderoperator);
			convertView.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) convertView.getTag();
			// A recycled row may still show the previous order's pay button and products, so both
			// are cleared before binding.
			m_ViewHolder.btn_productorderoperator.setVisibility(View.GONE);
			m_ViewHolder.llyt_orderpruductinfo.removeAllViews();
		}
		
		//设置订单
		m_Model = (ProductOrderListItemModels) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			//点击flag
			m_ViewHolder.llyt_productorderitem.setTag(m_Model);
			m_ViewHolder.llyt_productorderitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_Model = (ProductOrderListItemModels) v.findViewById(R.id.llyt_productorderitem).getTag();
					if (m_Model != null) {
						Intent m_Intent = new Intent(getActivity(),ProOrderDetailActivity.class);
						Bundle m_Bundle = new Bundle();
						m_Bundle.putString("orderid",String.valueOf(m_Model.getId()));
						//订单状态
						m_Bundle.putString("orderstatus",String.valueOf(m_OrderType));
						m_Intent.putExtras(m_Bundle);
						startActivity(m_Intent, false);
					}
				}
			});

			//订单编号
			m_ViewHolder.tv_orderno.setText("订单号："+m_Model.getOrderNo());
			//订单状态
			m_ViewHolder.tv_orderstatus.setText(m_Model.getOrderStatusName());
			//运费
			m_ViewHolder.tv_actualfreight.setText(String.valueOf("¥ "+m_Model.getActualFreight()));
			//总金额
			m_ViewHolder.tv_totalamount.setText(String.valueOf("¥ "+df.format(m_Model.getTotalAmount())));
			//添加子项
			m_OrderDesc = "";
			// The order's items arrive as a JSON string; when it is empty, no product views and no
			// pay button are added.
			if (!StringHelper.isEmpty(m_Model.getOrderItemList())) {
				try {
					m_ProductItemList = JsonHelper.json2List(ProductOrderProductItemModels.class,m_Model.getOrderItemList());
					if (m_ProductItemList!=null && m_ProductItemList.size()>0) {
						ProductOrderProductItemModels m_ProductItem;
						for (int i = 0; i < m_ProductItemList.size(); i++) {
							m_ProductItem = m_ProductItemList.get(i);
							//拼接订单描述
							m_OrderDesc = m_OrderDesc + m_ProductItem.getProductName() +",";
							
							// A new product view is inflated for each item and appended to the
							// row's product container.
							View v = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_orderproductitem, null);
							//产品图
							iv_orderproductimage = (ImageView) v.findViewById(R.id.iv_orderproductimage);
							m_ImageUrl = m_ProductItem.getPicUrl();
							ImageLoader.getInstance().displayImage(m_ImageUrl, iv_orderproductimage, ImageLoaderHelper.options_400_400);
							//产品名称
							tv_orderproductname = (TextView) v.findViewById(R.id.tv_orderproductname);
							tv_orderproductname.setText(m_ProductItem.getProductName());
							//产品规格
							TextView tv_orderproductskidetail = (TextView) v.findViewById(R.id.tv_orderproductskidetail);
							tv_orderproductskidetail.setText(m_ProductItem.getSkuDetail());
							//产品实际价格
							tv_productprice = (TextView) v.findViewById(R.id.tv_productprice);
							tv_productprice.setText(String.valueOf("¥ "+df.format(m_ProductItem.getPrice())));
							//产品数量
							tv_productnum = (TextView) v.findViewById(R.id.tv_productnum);
							tv_productnum.setText(String.valueOf("X"+m_ProductItem.getProductNum()));
							//子项添加到订单中去
							m_ViewHolder.llyt_orderpruductinfo.addView(v);
						}
						//去掉末尾的豆号
						if (!StringHelper.isEmpty(m_OrderDesc)) {
							// Drops the last character, the trailing comma: "A,B," becomes "A,B".
							m_OrderDesc = m_OrderDesc.substring(0, m_OrderDesc.length()-1);
						}
						// Captured as final so this row's button keeps its own description after
						// later rows overwrite m_OrderDesc.
						final String m_FinalOrderDesc = m_OrderDesc;
						// The pay button appears only for orders awaiting payment and only when at
						// least one product was parsed.
						if (m_Model.getOrderStatus() == EnumProductStatus.待付款.toValue()) {
							m_ViewHolder.btn_productorderoperator.setVisibility(View.VISIBLE);
							m_ViewHolder.btn_productorderoperator.setTag(m_Model);
							m_ViewHolder.btn_productorderoperator.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_Model = (ProductOrderListItemModels)v.getTag();
									//付款流程
									Bundle m_Bundle = new Bundle();
									Intent m_Intent = new Intent(m_Context, ProOrderPayActivity.class);
									// The order number gets a "_1" suffix, so "12345" is sent as
									// "12345_1".
									m_Bundle.putString("orderno",new StringBuilder(String.valueOf(m_Model.getOrderNo())).append("_1").toString());
									m_Bundle.putString("orderdesc", m_FinalOrderDesc);
									m_Bundle.putString("ordertotalamount", df.format(m_Model.getTotalAmount()));
									m_Intent.putExtras(m_Bundle);
									startActivity(m_Intent,false);
								}
							});
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The row root is made non-clickable; taps are handled by the inner llyt_productorderitem
		// listener.
		convertView.setClickable(false);
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Reports every row as enabled.
		return true;
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume clears the rows, shows the loading view and resets the list before
		// reloading, so the list is refetched from page 1 whenever the screen returns.
		m_BaseSimpleAdapter.clear();
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		m_PullToRefreshListView.resetListView();
		
		loadData();
		MobclickAgent.onPageStart("实物订单页");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("实物订单页");
	}

	/**
	 * Always shows at least one decimal digit and at most two.
	 */
	private DecimalFormat df = new DecimalFormat("0.0#");  
	
}

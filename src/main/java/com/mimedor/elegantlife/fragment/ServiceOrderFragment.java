/*
 * Shows a paged, pull-to-refresh list of the current customer's service orders, filtered by one
 * order status. The status arrives in the fragment arguments as a serialized map. initView reads
 * it, and loadData sends it to the order service API along with the customer id and the list
 * view's page index and size. The response goes through m_CallBack into showInfomationList, which
 * either fills the adapter or swaps in an empty-state tip. getView binds each row, adding a pay
 * button for orders awaiting payment and a row tap that opens the order detail screen.
 */
package com.mimedor.elegantlife.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.models.SerializableMap;
import com.mimedor.elegantlife.models.ServiceOrderModels;
import com.mimedor.elegantlife.objects.EnumServiceOrderStatus;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.ServiceOrderDetailInfoActivity;
import com.mimedor.elegantlife.tt.ServiceOrderPayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own adapter callback and pull-to-refresh listener: the adapter delegates row
 * building to getView, and the list delegates refresh and load-more to loadData.
 */
public class ServiceOrderFragment extends BaseFragment implements
		PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener,View.OnClickListener {
	/**
	 * Bundle key under which the tab fragment stores the SerializableMap of parameters; initView
	 * reads it back with the same key.
	 */
	public static String SERVICEORDERTYPE = "SERVICEORDERTYPE";

	private BaseSimpleAdapter<ServiceOrderModels> m_BaseSimpleAdapter = null;
	private PullToRefreshListView m_PullToRefreshListView = null;
	/**
	 * Zero when no customer is signed in, and that zero is still sent as the customerid request
	 * parameter.
	 */
	private int m_CurrentUserId;
	// 获取传过来的值
	private Map<String, String> m_MapParams;
	private SerializableMap m_SerializableMap;
	private Context  m_Context;
	/**
	 * Shared between getView calls and the pay button listener and overwritten for each row bound,
	 * which is why the listener reloads it from the button tag.
	 */
	private ServiceOrderModels m_Model;
	private LinearLayout llyt_noserviceordertip;
	/**
	 * Stays 0 when the arguments carry no ordertype entry; it is sent as the orderstatus request
	 * parameter.
	 */
	private int m_OrderType;//订单状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container,R.layout.fragment_service_order,false,true);
	}

	@Override
	public void initView() {
		 
		m_Context = getActivity();
		// 当被创建时必需要获取到新的值
		Bundle m_Bundle = this.getArguments();
		// 当你在fragment中. getArgumnets()方法得到bundle 从而获取到fragment的初始参数；
		if (m_Bundle != null) {
			// The arguments may lack the map, or the map may lack ordertype; each step is
			// null-checked so the fragment still builds with the default order type.
			m_SerializableMap = (SerializableMap) m_Bundle
					.getSerializable(SERVICEORDERTYPE);
			if (m_SerializableMap != null) {
				m_MapParams = m_SerializableMap.getMap();
			}
			if (m_MapParams != null) {
				if (m_MapParams.containsKey("ordertype")) {
					// The value is stored as a string, and parseInt needs a plain integer there or
					// view setup throws.
					m_OrderType = Integer.parseInt(String
							.valueOf(m_MapParams.get("ordertype")));
				}
			}

		}
		llyt_noserviceordertip=(LinearLayout)findViewById(R.id.llyt_noserviceordertip);
		m_CurrentUserId = CustomerHelper.CurrentCustomer != null ? CustomerHelper.CurrentCustomer.getUserId() : 0;
		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrl_servicereorderlist);
		m_PullToRefreshListView.setStyle(1);
		m_PullToRefreshListView.isShowEmptyView(false);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<ServiceOrderModels>(m_Context);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		m_PullToRefreshListView.setClickPullLoadEnable(false);
	}

	@Override
	public void setListener() {
		// The back button belongs to the host activity's layout, not this fragment's view, hence
		// the lookup through getActivity().
		getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		findViewById(R.id.btn_serviceordergoshopping).setOnClickListener(this);
	}

	/**
	 * Requests one page of orders; refresh and load-more both call it, and the page index is read
	 * from the list view's own state so one method serves either case.
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(m_CurrentUserId));
			m_Map.put("orderstatus", String.valueOf(m_OrderType));
			m_Map.put("pageindex",
					String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize",
					String.valueOf(m_PullToRefreshListView.pageSize));
			RequestHelper
					.getInstance(getActivity())
					.requestServiceData(
							"IOrderBaseDataApi.GetBusinessOrderServiceListByCustomerID",
							m_Map, m_CallBack);
		} else {
			// When offline, no request is made and the list shows its failure view right away.
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			Log.e("p_RequestData",
					new StringBuilder()
							.append(p_RequestData.getJsonResultStr())
							.toString());
			// A response that can't be parsed into ListDataModels is treated the same as a failed
			// request.
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				List<ServiceOrderModels> m_List = null;
				// The entity list is parsed only when the total is positive and data is present;
				// otherwise null is passed on, and with a total of zero that shows the empty-order
				// tip.
				if (m_TotalCount > 0) {
					if (m_DataResult.getDataResult() != null) {
						m_List = p_RequestData.getEntityListResult(ServiceOrderModels.class,m_DataResult.getDataResult());
					}
				}
				showInfomationList(m_List, m_TotalCount);
			} else {
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);

			}
		};

		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	};

	private void showInfomationList(List<ServiceOrderModels> p_List,
			int p_TotalCount) {
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,
				p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			// On the first page the old rows are dropped before adding, so a refresh replaces the
			// list while later pages append; for example page 1 with 10 orders replaces
			// everything, then page 2 adds its 10 behind them.
			if (m_PullToRefreshListView.pageIndex == 1) {
				m_BaseSimpleAdapter.clear();
			}
			m_BaseSimpleAdapter.addListItem(p_List);
		}
		// Visibility follows the server's total, not the rows received: a positive total with an
		// empty page keeps the list visible and the tip hidden.
		if (p_TotalCount == 0) {
			m_PullToRefreshListView.setVisibility(View.GONE);
			llyt_noserviceordertip.setVisibility(View.VISIBLE);
		} else {
			m_PullToRefreshListView.setVisibility(View.VISIBLE);
			llyt_noserviceordertip.setVisibility(View.GONE);
		}
	}

	/**
	 * Rows report themselves as not enabled; taps are handled by the click listener set on each
	 * row view in getView, and onItemClick is left empty.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView) {
		viewHolder m_ViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.getContext()).inflate(
					R.layout.list_item_serviceorder, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_servicereorder = (ImageView) convertView
					.findViewById(R.id.iv_servicereorder);
			m_ViewHolder.tv_servicereorderid= (TextView) convertView
					.findViewById(R.id.tv_servicereorderid);
			m_ViewHolder.tv_servicereordername = (TextView) convertView
					.findViewById(R.id.tv_servicereordername);
			m_ViewHolder.tv_servicereordernum = (TextView) convertView
					.findViewById(R.id.tv_servicereordernum);
			m_ViewHolder.tv_servicereordertotalamount = (TextView) convertView
					.findViewById(R.id.tv_servicereordertotalamount);
			m_ViewHolder.tv_servicereorderstatus = (TextView) convertView
					.findViewById(R.id.tv_servicereorderstatus);
			m_ViewHolder.btn_serviceorderoperator = (Button) convertView
					.findViewById(R.id.btn_serviceorderoperator);
			m_ViewHolder.tv_orderno = (TextView) convertView
					.findViewById(R.id.tv_orderno);
			m_ViewHolder.tv_servicereorderamount = (TextView) convertView
					.findViewById(R.id.tv_servicereorderamount);
			convertView.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) convertView.getTag();
			// A recycled row may still show the pay button from a pending order it displayed
			// before, so it is hidden here and shown again below only for pending orders.
			m_ViewHolder.btn_serviceorderoperator.setVisibility(View.GONE);
		}
		m_Model = (ServiceOrderModels) m_BaseSimpleAdapter.getItem(position);
		// Returns the row unbound when the adapter has no model at this position.
		if(m_Model==null){
			return convertView;
		}
		ImageLoader.getInstance().displayImage(m_Model.getServicePic(), m_ViewHolder.iv_servicereorder,
				ImageLoaderHelper.options_400_400);
		m_ViewHolder.tv_orderno.setText(String.valueOf("订单号："+ m_Model.getOrderNo()));
		m_ViewHolder.tv_servicereorderamount.setText(String.valueOf("¥ "+ m_Model.getCurrentPrice()));
		// The order id written here is read back by the row click listener, which parses it into
		// the orderid extra for the detail screen.
		m_ViewHolder.tv_servicereorderid.setText(String.valueOf(m_Model.getId()));
		m_ViewHolder.tv_servicereordername.setText(String.valueOf(m_Model.getServiceName()));
		m_ViewHolder.tv_servicereordernum.setText(String.valueOf(m_Model
				.getServiceNum()));
		String m_totalamount = String.valueOf(m_Model.getServiceTotalAmount());
		m_ViewHolder.tv_servicereordertotalamount.setText("¥ "+ m_totalamount);
		m_ViewHolder.tv_servicereorderstatus.setText(m_Model.geOrderStatusName());
		// The status is compared as a string against the enum's value, so both sides must use the
		// same textual form.
		String m_OrderStatus = String.valueOf(m_Model.getOrderStatus());
		//如果是待付款
		if(m_OrderStatus.equals(EnumServiceOrderStatus.待付款.toValue())){
			m_ViewHolder.btn_serviceorderoperator.setVisibility(View.VISIBLE);
			m_ViewHolder.btn_serviceorderoperator.setText("去付款");
			// Attaching the model to the button lets the listener get this row's order, not
			// whatever m_Model holds after later rows are bound.
			m_ViewHolder.btn_serviceorderoperator.setTag(m_Model);
			m_ViewHolder.btn_serviceorderoperator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_Model= (ServiceOrderModels) v.getTag();
					//服务信息
					MerchantServiceModels m_MerchantServiceModel=new MerchantServiceModels();
					m_MerchantServiceModel.setId(m_Model.getServiceID());
					m_MerchantServiceModel.setServiceName(m_Model.getServiceName());
					m_MerchantServiceModel.setCurrentPrice(m_Model.getCurrentPrice());
					Intent m_Intent = new Intent(m_Context, ServiceOrderPayActivity.class);
					Bundle m_Bundle = new Bundle();
					m_Bundle.putSerializable("serviceinfo", m_MerchantServiceModel);
					m_Bundle.putString("serviceorderno", m_Model.getOrderNo());
					m_Bundle.putInt("buynum", m_Model.getServiceNum());
					m_Intent.putExtras(m_Bundle);
					startActivity(m_Intent,
							false);

				}
			});
		}
		// Each bind installs a fresh row listener, which reads the order id from the row's own
		// text view rather than from a captured model.
		convertView.setClickable(false);
		// listView item的监听
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//订单ID
				tv_servicereorderid = (TextView) v.findViewById(R.id.tv_servicereorderid);
			    String m_Id= (String) tv_servicereorderid.getText();
			    Bundle m_Bundle=new Bundle();
			    // parseInt on the displayed id relies on the id text being the plain integer
			    // written in getView.
			    m_Bundle.putInt("orderid", Integer.parseInt(m_Id));
				Intent m_Intent = new Intent(getActivity(), ServiceOrderDetailInfoActivity.class);
				m_Intent.putExtras(m_Bundle);
				startActivity(m_Intent, false);
			}
		});
		return convertView;
	}

	/**
	 * Used only inside the row click listener, as holding space for the looked-up view.
	 */
	private TextView tv_servicereorderid;  
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	};

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts over: the adapter is emptied, a loading view shown and the list
		// reset before the fresh request, so coming back from the pay or detail screen shows
		// current orders.
		m_BaseSimpleAdapter.clear();
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		m_PullToRefreshListView.resetListView();
		loadData();
		// Umeng page tracking; this start pairs with the end logged in onPause under the same page
		// name.
		MobclickAgent.onPageStart("服务订单页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("服务订单页");
	}

	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class viewHolder {
		public  ImageView iv_servicereorder;
		public  TextView tv_servicereorderid;
		public  TextView tv_servicereordername;
		public  TextView tv_servicereordernum;
		public  TextView tv_servicereordertotalamount;
		public  TextView tv_servicereorderstatus;
		public  Button btn_serviceorderoperator;
		TextView tv_orderno;
		TextView tv_servicereorderamount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
        case R.id.btn_serviceordergoshopping:
        	// Records tab index 1 as selected in the app-wide state, then asks the App to remove
        	// all activities.
        	App.getContext().currentSelectedTab=1;//选择Tab
        	App.getContext().removeAllActivity();
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the current customer's delivery addresses in a pull-to-refresh list and opens the add/edit
 * screen, either for a new address or for a tapped row. onResume clears the adapter, resets the
 * list and calls loadData, so the list is rebuilt every time the screen comes back to the front,
 * including after an edit. loadData sends the customer id and the list view's paging values;
 * m_CallBack parses the reply, and showInfomationList updates the list state and adds the rows.
 * getView binds each row and stores the address id in a text view, which the row's click listener
 * reads back.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.DelveryAddressModels;
import com.mimedor.elegantlife.models.ListDataModels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址首页
 *
 */
@SuppressWarnings("deprecation")
public class DeliveryAddressListActivity extends BaseActivity implements PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener, AdapterView.OnItemClickListener, View.OnClickListener{

	/** 全局变量区 ====================*/
	private BaseSimpleAdapter<DelveryAddressModels> m_BaseSimpleAdapter = null;
	
	public PullToRefreshListView m_PullToRefreshListView = null;
	/**
	 * Overwritten on each row click with the id view of the tapped row.
	 */
	private TextView tv_deliveryitemid;
	
	/**
	 * Holds the item bound most recently; it is only meaningful inside a single getView call.
	 */
	private DelveryAddressModels m_Model;
	
	/** 回调类方法区 ====================*/
	private HttpCallBack m_CallBack = new HttpCallBack()
	{
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A reply that cannot be parsed as ListDataModels shows the failure view, the same as
			// a network failure.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null)
			{
				List<DelveryAddressModels> m_List = null;
				int m_TotalCount = m_DataResult.getTotalCount();
				// Rows are parsed only when the total is positive and data is present; otherwise
				// m_List stays null, and showInfomationList updates the list state without adding
				// rows.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null)
				{
					m_List = p_RequestData.getEntityListResult(DelveryAddressModels.class, m_DataResult.getDataResult());
				}
				showInfomationList(m_List, m_TotalCount);
			}
			else
			{
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}
		}
		
		@Override
		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	};
	
	/** 开放方法区 ====================*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_deliveryaddress_list, R.layout.title_item);
	}

	@Override
	public void initView() {
		setTitle("收货地址");
		
		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrl_deliveryaddresslist);
		// loadData reads pageIndex at call time, after resetListView in onResume has run.
		m_PullToRefreshListView.pageIndex = 10;
		m_PullToRefreshListView.setNoMoreDataVisible(false);
		
		m_BaseSimpleAdapter = new BaseSimpleAdapter<DelveryAddressModels>(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_adddeliveryaddress).setOnClickListener(this);
		
		// The adapter calls back into getView and isEnabled on this activity to build and enable
		// rows.
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		
		case R.id.btn_adddeliveryaddress:
			// An id of 0 opens the add/edit screen in add mode.
			goAddOrEditDeliveryAddressActivity(0);
			break;
		}
	}

	/** 私有方法区 ====================*/
	
	/**
	 * 加载数据
	 */
	private void loadData()
	{
		// When offline, no request is made; a toast and the failure view are shown instead.
		if (NetHelper.isNetworkConnected())
		{
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			// Both paging values come from the list view, so refresh and load-more differ only in
			// the paging it holds when they call.
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerReceiveAddressList", m_Map, m_CallBack);
		}
		else
		{
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}

	/**
	 * 数据回调展示
	 */
	private void showInfomationList(List<DelveryAddressModels> p_List, int p_TotalCount)
	{
		// The list state is set from the total even when no rows arrived, which lets an empty
		// result show the empty state.
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
		if (p_List != null && p_List.size() > 0)
		{
			// Page 1 replaces the rows and any later page appends to them. For example, a refresh
			// back to page 1 clears the list before the new addresses are added.
			if (m_PullToRefreshListView.pageIndex == 1) m_BaseSimpleAdapter.clear();
			m_BaseSimpleAdapter.addListItem(p_List);
		}
	}
	
	/**
	 * Row clicks are handled by each row's own listener, and isEnabled returns false for every
	 * position.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	
	@Override
	public View getView(int position, View convertView) {
		View view = convertView;
		viewHolder m_ViewHolder;
		if (view == null)
		{
			// Inflated with no parent, using the application context from App.
			view = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_deliveryaddress, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.tv_deliveryitemid = (TextView) view.findViewById(R.id.tv_deliveryitemid);
			m_ViewHolder.llyt_deliveryaddressitem = (LinearLayout) view.findViewById(R.id.llyt_deliveryaddressitem);
			m_ViewHolder.tv_deliveryname = (TextView) view.findViewById(R.id.tv_deliveryname);
			m_ViewHolder.tv_deliverymobile = (TextView) view.findViewById(R.id.tv_deliverymobile);
			m_ViewHolder.tv_deliveryaddress = (TextView) view.findViewById(R.id.tv_deliveryaddress);
			m_ViewHolder.iv_deladdressselected = (ImageView) view.findViewById(R.id.iv_deladdressselected);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
		}
		m_Model = (DelveryAddressModels) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null)
		{
			// The address id is written into the row as text so that the click listener can
			// recover it without the model.
			m_ViewHolder.tv_deliveryitemid.setText(String.valueOf(m_Model.getID()));
			m_ViewHolder.tv_deliveryname.setText(m_Model.getReceiveName());
			m_ViewHolder.tv_deliverymobile.setText(m_Model.getMobile());
			m_ViewHolder.tv_deliveryaddress.setText(new StringBuilder(String.valueOf(m_Model.getRegionAddress())).append(m_Model.getStreetAddress()).toString());
			// INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or
			// not they are the default.
			if (m_Model.getIsDefault())
			{
				m_ViewHolder.iv_deladdressselected.setVisibility(View.VISIBLE);
			} else {
				m_ViewHolder.iv_deladdressselected.setVisibility(View.INVISIBLE);
			}
			view.setClickable(false);
		}
		
		// A new listener is attached on every bind, so a recycled view always opens the address it
		// currently shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_deliveryitemid = (TextView) v.findViewById(R.id.tv_deliveryitemid);
				// Parses the text written by the id binding above, such as "42", which opens that
				// address in edit mode.
				int m_Id = Integer.parseInt((String) tv_deliveryitemid.getText());
				goAddOrEditDeliveryAddressActivity(m_Id);
			}
		});
		
		return view;
	}
	
	/**
	 * 跳转添加或修改收货地址
	 */
	private void goAddOrEditDeliveryAddressActivity(int p_Id)
	{
		Intent m_Intent = new Intent(this, DeliveryAddressAddOrEditActivity.class);
		m_Intent.putExtra("id", p_Id);
		// Uses BaseActivity's two-argument startActivity; no result is awaited, because onResume
		// reloads the list anyway.
		startActivity(m_Intent, false);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Disables list-level selection for every row; taps reach the row view listeners instead.
		return false;
	}
	
	/**
	 * Caches a row's child views in its tag so that recycled rows skip findViewById.
	 */
	private static class viewHolder
	{
		public TextView tv_deliveryitemid;
		public LinearLayout llyt_deliveryaddressitem;
		public TextView tv_deliveryname;
		public TextView tv_deliverymobile;
		public TextView tv_deliveryaddress;
		public ImageView iv_deladdressselected;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The adapter is cleared before reloading so that stale rows do not stay after an edit or
		// delete.
		m_BaseSimpleAdapter.clear();
		
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		m_PullToRefreshListView.resetListView();
		
		loadData();
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests issued with this activity, so no callback runs against the
		// destroyed views.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking, paired with MobclickAgent.onResume.
		MobclickAgent.onPause(this);
	}
}

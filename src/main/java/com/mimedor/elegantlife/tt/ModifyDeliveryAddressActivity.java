/*
 * Lists the signed-in customer's delivery addresses in a pull-to-refresh list and lets the user
 * pick one or open the add-address screen. loadData posts the page request, m_CallBack parses the
 * ListDataModels reply, and showInfomationList fills the BaseSimpleAdapter, whose rows are built
 * by this activity's getView. Every onResume empties the adapter, resets the list and reloads, so
 * changes made on the add/edit screen show up on return. Tapping a row broadcasts the chosen
 * address under the action "ReceiveAddressBroadcastReceiver" and closes the screen.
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

public class ModifyDeliveryAddressActivity extends BaseActivity implements
		PullToRefreshListView.IPullToRefreshListViewListener,BaseSimpleAdapter.IBaseSimpleAdapterListener,
		AdapterView.OnItemClickListener,View.OnClickListener {
	
	/**
	 * Gets its row views from this activity's getView through the adapter listener; it is emptied
	 * on every onResume before reloading.
	 */
	private BaseSimpleAdapter<DelveryAddressModels> m_BaseSimpleAdapter =null;
	/**
	 * Holds the paging state (pageIndex, pageSize) that loadData sends with each request.
	 */
	public PullToRefreshListView m_PullToRefreshListView =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_modify_address_main, R.layout.title_item);
	}
	@Override
	public void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("修改地址");
		m_PullToRefreshListView=(PullToRefreshListView)findViewById(R.id.ptrl_modifyaddresslist);
		// loadData sends this field as the pageindex parameter.
		m_PullToRefreshListView.pageIndex=10;
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_addnewaddress).setOnClickListener(this);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<DelveryAddressModels>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.setOnItemClickListener(this);
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        m_PullToRefreshListView.setNoMoreDataVisible(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.back();
			break;
		case R.id.btn_addnewaddress:
			// Passes 0 as the id extra when the add-new button is pressed.
			this.goAddOrEditDeliveryAddressActivity(0);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 加载数据请求
	 */
	private void loadData() {
		// Without a connection no request is sent; a toast and the failure empty view are shown
		// instead.
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			// 客户ID
			m_Map.put("customerid",String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			// 当前分页页数
			m_Map.put("pageindex",String.valueOf(m_PullToRefreshListView.pageIndex));
			// 分页大小
			m_Map.put("pagesize",String.valueOf(m_PullToRefreshListView.pageSize));
			// The reply arrives at m_CallBack; onDestroy cancels pending requests for this
			// activity through the same helper.
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerReceiveAddressList",m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}
	
	/**
	 * 显示收货地址列表
	 */
	private void showInfomationList(List<DelveryAddressModels> p_List,int p_TotalCount) {
		// List state is set from the total count before any rows are added, so it is updated even
		// when the page brings no rows.
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			// Only the first page replaces the adapter contents; later pages are appended.
			if (m_PullToRefreshListView.pageIndex == 1) {
				m_BaseSimpleAdapter.clear();
			}
			m_BaseSimpleAdapter.addListItem(p_List);
		}
	}
	/**
	 * 加载数据返回数据监听器
	 */
	private HttpCallBack m_CallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A null parse result is treated the same as a failed request.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if(m_DataResult != null){
				int m_TotalCount = m_DataResult.getTotalCount();List<DelveryAddressModels> m_List = null;
				// With a total of 0 or no data, m_List stays null and showInfomationList only
				// updates the list state, leaving the adapter unchanged.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null)
					m_List = p_RequestData.getEntityListResult(DelveryAddressModels.class,m_DataResult.getDataResult());
				showInfomationList(m_List, m_TotalCount);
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
	 * Stored as the row view's tag so recycled rows reuse their looked-up child views.
	 */
	private static class viewHolder{
		public TextView tv_modifyitemid;
		public TextView tv_modifyname;
		public TextView tv_modifymobile;
		public TextView tv_modifyaddress;
		public ImageView iv_checkaddressselected;
		public LinearLayout llyt_modifyaddressitem;
		public LinearLayout ll_modifydetail;
	}
	@Override
	public View getView(int position, View convertView) {
		View m_View = convertView;
		viewHolder m_ViewHolder;
		if (m_View == null) {
			m_View = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_modifyaddress, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.tv_modifyitemid=(TextView)m_View.findViewById(R.id.tv_modifyitemid);
			m_ViewHolder.llyt_modifyaddressitem=(LinearLayout)m_View.findViewById(R.id.llyt_modifyaddressitem);
			m_ViewHolder.tv_modifyname=(TextView)m_View.findViewById(R.id.tv_modifyname);
			m_ViewHolder.tv_modifymobile=(TextView)m_View.findViewById(R.id.tv_modifymobile);	
			m_ViewHolder.tv_modifyaddress=(TextView)m_View.findViewById(R.id.tv_modifyaddress);
			m_ViewHolder.iv_checkaddressselected=(ImageView)m_View.findViewById(R.id.iv_checkaddressselected);
			m_ViewHolder.ll_modifydetail=(LinearLayout)m_View.findViewById(R.id.ll_modifydetail);
			m_View.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) m_View.getTag();
		}
		// Declared final so the click listener below can read the row's address.
		final DelveryAddressModels m_Model = (DelveryAddressModels) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			m_ViewHolder.tv_modifyitemid.setText(String.valueOf(m_Model.getID()));
			m_ViewHolder.tv_modifyname.setText(m_Model.getReceiveName());
			m_ViewHolder.tv_modifymobile.setText(m_Model.getMobile());
			m_ViewHolder.tv_modifyaddress.setText(m_Model.getRegionAddress()+m_Model.getStreetAddress());
			// Only the default address changes the check icon.
			if(m_Model.getIsDefault()){
				m_ViewHolder.iv_checkaddressselected.setImageResource(R.drawable.ic_checked);
			}
			// Row selection is handled by the click listener set below, not by the list's item
			// click.
			m_View.setClickable(false);
		}
		// 点击条目时把所选地址广播回去并关闭页面
		m_View.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A receiver for this action gets the id, district, name, mobile and the region
				// plus street address, joined the same way as the row text.
				Intent m_Intent = new Intent("ReceiveAddressBroadcastReceiver");  
                Bundle m_Bundle = new Bundle();  
                m_Bundle.putInt("addressid", m_Model.getID());
                m_Bundle.putInt("district", m_Model.getDistrict());
                m_Bundle.putString("receivename", m_Model.getReceiveName());
                m_Bundle.putString("receivemobile", m_Model.getMobile());
                m_Bundle.putString("receiveaddress", m_Model.getRegionAddress()+m_Model.getStreetAddress());
                m_Intent.putExtras(m_Bundle);  
                sendBroadcast(m_Intent);
                // Closes the screen right after the broadcast.
                ModifyDeliveryAddressActivity.this.back();
			}
		});
		return m_View;
	}
	
	private void goAddOrEditDeliveryAddressActivity(int p_Id) {
		Intent m_Intent = new Intent(this,DeliveryAddressAddOrEditActivity.class);
		m_Intent.putExtra("id", p_Id);
		startActivity(m_Intent,false);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Reports every row as disabled to the adapter, so picking an address relies on the
		// per-row listener set in getView.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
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
	protected void onResume() {
		super.onResume();
		// Clearing and resetting before loadData makes each return to this screen start again from
		// a fresh list.
		m_BaseSimpleAdapter.clear();
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		m_PullToRefreshListView.resetListView();
		loadData();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending for this activity so their callbacks do not touch a
		// destroyed screen.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

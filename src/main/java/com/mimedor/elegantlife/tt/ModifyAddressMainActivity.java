/*
 * Lists the signed-in customer's delivery addresses and lets the user edit one, add a new one, or
 * pick one to send back to another screen. Each onResume clears the adapter, resets the list view
 * and reloads from the service, so changes made in DeliveryAddressAddOrEditActivity appear when
 * the user returns. m_CallBack passes each page to showInfomationList, which replaces the rows on
 * page 1 and appends later pages. Picking an address sends a ReceiveAddressBroadcastReceiver
 * broadcast with its id and display text, then leaves the screen.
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
 * ClassName: ModifyAddressMainActivity
 * Function: 修改地址
*/
public class ModifyAddressMainActivity extends BaseActivity implements
		PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener,AdapterView.OnItemClickListener,View.OnClickListener{
	
	/**
	 * This activity is the adapter's listener, so the rows come from its own getView.
	 */
	private BaseSimpleAdapter<DelveryAddressModels> m_BaseSimpleAdapter = null;
	
	/**
	 * Holds the pageIndex and pageSize that loadData sends with each request.
	 */
	public PullToRefreshListView m_PullToRefreshListView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_modify_address_main,R.layout.title_item);
	}

	@Override
	public void initView() {
		((TextView) this.findViewById(R.id.tv_title)).setText("修改地址");
		m_PullToRefreshListView = (PullToRefreshListView)findViewById(R.id.ptrl_modifyaddresslist);
		m_PullToRefreshListView.pageIndex = 10;
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_addnewaddress).setOnClickListener(this);
		
		m_BaseSimpleAdapter = new BaseSimpleAdapter<DelveryAddressModels>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.setOnItemClickListener(this);
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		m_PullToRefreshListView.setNoMoreDataVisible(false);
	}
	
	/**
	 * Back leaves the screen; the add button opens the editor and passes 0 as the id extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.btn_addnewaddress:
			goAddOrEditDeliveryAddressActivity(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of addresses for the current customer; with no connection only a
	 * network-error toast and the failure view are shown.
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerReceiveAddressList", m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}
	
	/**
	 * @Description: 加载收货地址回调
	*/
	private HttpCallBack m_CallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A null outer result or a failed request shows the failure view. A zero total or
			// missing data still calls showInfomationList with a null list, so the list state gets
			// the total.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				List<DelveryAddressModels> m_DateList = null;
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					m_DateList = p_RequestData.getEntityListResult(DelveryAddressModels.class, m_DataResult.getDataResult());
				}
				showInfomationList(m_DateList, m_TotalCount);
			} else {
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}
		}
		
		@Override
		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	};
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * @Description: 显示收货地址列表
	*/
	private void showInfomationList(List<DelveryAddressModels> p_List, int p_TotalCount) {
		// The total is applied to the list state first, even for an empty page; pages other than
		// the first are appended after the rows already shown.
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			// first page replaces the current list
			if (m_PullToRefreshListView.pageIndex == 1) { 
				m_BaseSimpleAdapter.clear();
			}
			m_BaseSimpleAdapter.addListItem(p_List);
		}
	}
	
	/**
	 * Rows are recycled through the viewHolder tag. The address line is the region followed
	 * directly by the street, and the check icon marks the default address. Both listeners are set
	 * again on every bind, so they capture this position's model rather than the one a recycled
	 * row last showed.
	 */
	@Override
	public View getView(int position, View convertView) {
		View view = convertView;
		viewHolder m_ViewHolder;
		if (view == null) {
			view = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_modifyaddress, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.tv_modifyitemid = (TextView)view.findViewById(R.id.tv_modifyitemid);
			m_ViewHolder.llyt_modifyaddressitem = (LinearLayout)view.findViewById(R.id.llyt_modifyaddressitem);
			m_ViewHolder.tv_modifyname = (TextView)view.findViewById(R.id.tv_modifyname);
			m_ViewHolder.tv_modifymobile = (TextView)view.findViewById(R.id.tv_modifymobile);
			m_ViewHolder.tv_modifyaddress = (TextView)view.findViewById(R.id.tv_modifyaddress);
			m_ViewHolder.iv_checkaddressselected = (ImageView)view.findViewById(R.id.iv_checkaddressselected);
			m_ViewHolder.ll_modifydetail = (LinearLayout)view.findViewById(R.id.ll_modifydetail);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
		}
		// Final so the click listeners below can capture it.
		final DelveryAddressModels m_Model = (DelveryAddressModels)m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			m_ViewHolder.tv_modifyitemid.setText(String.valueOf(m_Model.getID()));
			m_ViewHolder.tv_modifyname.setText(m_Model.getReceiveName());
			m_ViewHolder.tv_modifymobile.setText(m_Model.getMobile());
			m_ViewHolder.tv_modifyaddress.setText(new StringBuilder(String.valueOf(m_Model.getRegionAddress()))
					.append(m_Model.getStreetAddress()).toString());
			if (m_Model.getIsDefault()) {
				m_ViewHolder.iv_checkaddressselected.setImageResource(R.drawable.ic_checked);
			} else {
				m_ViewHolder.iv_checkaddressselected.setImageResource(R.drawable.ic_choose_nocheck);
			}
			view.setClickable(false);
		}
		// Tapping the detail area opens the editor for this address's ID.
		m_ViewHolder.ll_modifydetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAddOrEditDeliveryAddressActivity(m_Model.getID());
			}
		});
		
		// selecting an address sends it back to the listening screen and closes this one
		m_ViewHolder.iv_checkaddressselected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The broadcast carries the id and a one-line label: the receiver name, a space,
				// then region and street joined directly, e.g. name "A", region "X", street "Y"
				// give "A XY".
				int m_Id = m_Model.getID();
				Intent m_Intent = new Intent("ReceiveAddressBroadcastReceiver");
				Bundle m_Bundle = new Bundle();
				m_Bundle.putInt("addressid", m_Id);
				m_Bundle.putString("address", new StringBuilder(String.valueOf(m_Model.getReceiveName()))
				.append(" ")
				.append(m_Model.getRegionAddress()).append(m_Model.getStreetAddress()).toString());
				m_Intent.putExtras(m_Bundle);
				sendBroadcast(m_Intent);
				back();
			}
		});
		return view;
	}
	
	/**
	 * @Description: 跳转到添加或编辑收货地址
	*/
	private void goAddOrEditDeliveryAddressActivity(int p_Id) {
		// Opens the add-or-edit screen with the address id as the id extra; onResume reloads the
		// list when the user comes back.
		Intent m_Intent = new Intent(this, DeliveryAddressAddOrEditActivity.class);
		m_Intent.putExtra("id", p_Id);
		startActivity(m_Intent, false);
	}
	
	private static class viewHolder {
		public TextView tv_modifyitemid;
		public LinearLayout llyt_modifyaddressitem;
		public TextView tv_modifyname;
		public TextView tv_modifymobile;
		public TextView tv_modifyaddress;
		public ImageView iv_checkaddressselected;
		public LinearLayout ll_modifydetail;
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more share loadData; the list view's pageIndex decides which page is
		// fetched.
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the rows, shows the loading view and resets the list before reloading, so every
		// return to this screen, such as from the editor, shows data fresh from the server.
		m_BaseSimpleAdapter.clear();
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		m_PullToRefreshListView.resetListView();
		loadData();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this activity's pending requests so their callbacks don't reach destroyed views.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the analytics session started in onResume.
		MobclickAgent.onPause(this);
	}
}

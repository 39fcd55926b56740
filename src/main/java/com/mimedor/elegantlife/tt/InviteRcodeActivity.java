/*
 * Shows the current customer's invite records as a paged, pull-to-refresh list loaded from a
 * remote API. initView reads the "type" extra, wires the list view to the adapter, and asks the
 * list view to refresh. Both onRefresh and onLoadMore call getInviteData, which fills the shared
 * m_Map from the list view's pageIndex and pageSize and posts it. m_CallBack then replaces or
 * appends rows and updates the total and remaining counts. Picking a month in the date view
 * restarts at page 1, and every request after that also carries the chosen month.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.DateChangeView;
import com.android.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.InviteRecordModel;
import com.mimedor.elegantlife.models.ListDataModels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteRcodeActivity extends BaseActivity implements View.OnClickListener,
		BaseSimpleAdapter.IBaseSimpleAdapterListener, PullToRefreshListView.IPullToRefreshListViewListener,DateChangeView.OnDateChange {

	PullToRefreshListView ptrlistView;
	/**
	 * Rows are added one page list at a time through addListItem, and getView reads each one back
	 * as an InviteRecordModel.
	 */
	BaseSimpleAdapter<List<InviteRecordModel>> m_BaseSimpleAdapter = null;
	private Context mContext;

	/**
	 * Remote method name passed to requestServiceData for every page request.
	 */
	private String m_InviteInterface = "ICustomerBaseDataApi.GetFriendByID";
	private DateChangeView dateChangeView;
	private TextView tvTotalCount;
	/**
	 * Sent unchanged as the "type" parameter. getStringExtra returns null when the extra is
	 * absent, so this can become null.
	 */
	private String typeCode="";
	//记录是否选择了日期
	private boolean load=false;
	/**
	 * Holds one row's views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHodler {
		TextView tvName, tvPoints, tvDate;
		View listBottomLine;
	}
   private TextView tv_beover;
   /**
    * Rows the server reports but the adapter does not yet hold, recomputed after each successful
    * response.
    */
   private int beOver=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_invite_recode,R.layout.title_item);
	}

	@Override
	protected void initView() {
		super.initView();
		if(getIntent()!=null){
			 typeCode = getIntent().getStringExtra("type");
		}
		mContext=this;
		// 返回按钮和Title
		setTitle("邀请好友记录");
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_beover=(TextView)findViewById(R.id.tv_beover);
		dateChangeView=(DateChangeView)findViewById(R.id.date_change_recode);
		dateChangeView.setOnDateChange(this);
		tvTotalCount=(TextView)findViewById(R.id.tv_invite_TotalCount);
	
		m_BaseSimpleAdapter = new BaseSimpleAdapter<List<InviteRecordModel>>(
				this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		ptrlistView = (PullToRefreshListView) findViewById(R.id.list_view_invite_recode);
		ptrlistView.setStyle(1);
		ptrlistView.setAdapter(m_BaseSimpleAdapter);
		// Each request asks for 30 rows, and this value is sent as "pageSize".
		ptrlistView.pageSize=30;
		ptrlistView.SetPullToRefreshListViewListener(this);
		ptrlistView.autoRefresh();
	}

	@Override
	protected void initData() {
		super.initData();
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the outstanding requests tied to this activity when it is destroyed.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		}
	}

	/**
	 * Parses the page and refreshes the counters. For example, with a total of 75, two pages of 30
	 * leave the adapter holding 60, so beOver is 15 and "还有 15 条" is shown. A third page brings
	 * beOver to 0, and the all-loaded text is shown.
	 */
	HttpCallBack m_CallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult =p_RequestData.getEntityResult(ListDataModels.class);
			if(m_DataResult!=null){
				int m_TotalCount=m_DataResult.getTotalCount();
				tvTotalCount.setText("共 "+m_TotalCount+" 条");
				// With a zero total or an empty payload, no rows are added and the adapter keeps
				// whatever it already shows.
				if(m_TotalCount>0&&!StringHelper.isEmpty(m_DataResult.getDataResult())){
					List<InviteRecordModel> m_List=p_RequestData.getEntityListResult(InviteRecordModel.class, m_DataResult.getDataResult());
					if(m_List!=null&&m_List.size()>0){
					// A page-1 response replaces the list instead of appending to it, so a
					// pull-to-refresh does not duplicate rows.
					if(ptrlistView.pageIndex==1){
						m_Map.clear();
						m_BaseSimpleAdapter.clear();
					   }
					m_BaseSimpleAdapter.addListItem(m_List);
					
					}
				}
				beOver=m_TotalCount-m_BaseSimpleAdapter.getCount();
				if(beOver!=0){
					tv_beover.setText("还有 "+beOver+" 条");
				}else{
					tv_beover.setText("已加载全部内容");
				}
				// Passes the server total to the list view along with itself.
				ptrlistView.setListViewState(ptrlistView, m_TotalCount);
			}
		}
		@Override
		public void onFailure(String p_ErrorMsg) {
			ToastHelper.showNetErrorToast();
			ptrlistView.showFailEmptyView(ptrlistView);
		}
	};

	private Map<String, String> m_Map;

	@Override
	public View getView(int position, View convertView) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_invite_record,
					null);
			hodler = new ViewHodler();
			hodler.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_invite_record_username);
			hodler.tvDate = (TextView) convertView
					.findViewById(R.id.tv_item_invite_record_date);
			hodler.tvPoints = (TextView) convertView
					.findViewById(R.id.tv_item_invite_record_points);
			hodler.listBottomLine = convertView.findViewById(R.id.list_bottom_line);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		InviteRecordModel model = (InviteRecordModel) m_BaseSimpleAdapter.getItem(position);
		hodler.tvName.setText(model.getMobile());
		hodler.tvDate.setText(model.getRegisterTime());
		hodler.tvPoints.setText(model.getDistributionIntegral()+"");
		// The bottom divider shows only under the last row, or under a list of at most one row.
		if (position == m_BaseSimpleAdapter.getCount() - 1 
				|| m_BaseSimpleAdapter.getCount() <= 1) {
			hodler.listBottomLine.setVisibility(View.VISIBLE);
		} else {
			hodler.listBottomLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, and onItemClick is left empty.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		getInviteData();
	}

	@Override
	public void onLoadMore() {
		getInviteData();
	}
	
	 /**
	  * Reuses one map across calls and overwrites its keys each time. The id falls back to "0"
	  * when no customer is signed in. The "date" value is the year's digits followed directly by
	  * the month, with no separator, and it is sent only after a month has been picked. Offline,
	  * no request is made and the failure view is shown.
	  */
	 private void getInviteData() {
	    	if(NetHelper.isNetworkConnected()){
	    		if(m_Map==null){
		    		m_Map= new HashMap<String, String>();
	    		}
			    m_Map.put("pageIndex", ptrlistView.pageIndex+"");
				m_Map.put("pageSize", ptrlistView.pageSize+"");
				m_Map.put("id", CustomerHelper.CurrentCustomer==null?"0":String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
				if(load==true){
					m_Map.put("date", String.valueOf(dateChangeView.getCurrentYear())+dateChangeView.getCurrentMonth());
				}
				m_Map.put("type", typeCode);
				Log.e("pageIndex",ptrlistView.pageIndex+"----");
				Log.e("pageSize",ptrlistView.pageSize+"-----");
				Log.e("id",CustomerHelper.CurrentCustomer==null?"0":String.valueOf(CustomerHelper.CurrentCustomer.getUserId())+"---------");
				Log.e("type====",typeCode+"---------");
			    RequestHelper.getInstance(this).requestServiceData(m_InviteInterface, m_Map, m_CallBack);
			}else{
				ToastHelper.showNetErrorToast();
				ptrlistView.showFailEmptyView(ptrlistView);
			}
	    }
	@Override
	public void dateResult(String year, String month) {
		  m_BaseSimpleAdapter.clear();
		  load=true;
		  ptrlistView.pageIndex=1;
		  getInviteData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen. onPause ends it.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

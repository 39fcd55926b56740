/*
 * Lists the current user's points exchange requests one page at a time in a pull-to-refresh list.
 * The list view holds the paging state (pageIndex, pageSize) and calls onRefresh or onLoadMore,
 * and both call loadData, which requests that page with type 3 and the user's id. m_CallBack
 * clears the adapter on page 1, appends the parsed records, and passes the server's total count
 * back to the list view. The adapter calls getView, which shows each record's time, points and
 * status, colouring the status by its code.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.android.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.PointsRecordModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 已申请兑换积分
 */
public class WaitPointActivity extends BaseActivity implements View.OnClickListener,PullToRefreshListView.IPullToRefreshListViewListener,BaseSimpleAdapter.IBaseSimpleAdapterListener{
	
	
	private PullToRefreshListView ptrlistView; 
	private Context mContext;
	private Map<String,String> m_Map;	
	private BaseSimpleAdapter<PointsRecordModel> m_BaseSimpleAdapter = null;
	/**
	 * Service method name passed to RequestHelper; loadData always sends type 3 with it.
	 */
	private String pointsInterface = "ICustomerBaseDataApi.GetIntegralDetailByID";// Type=3   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_wait_point,R.layout.title_item);
	}

	@Override
	protected void initView() {
		super.initView();
		mContext = this;
		this.setTitle("已申请兑换积分");
		m_Map = new HashMap<String, String>(); 
		findViewById(R.id.iv_back).setOnClickListener(this);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<PointsRecordModel>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		ptrlistView = (PullToRefreshListView) findViewById(R.id.list_view_wait_point);
		ptrlistView.setStyle(1);
		ptrlistView.setAdapter(m_BaseSimpleAdapter);
		// Sent as the pageSize parameter, so each request asks for up to 30 records.
		ptrlistView.pageSize = 30;
		ptrlistView.SetPullToRefreshListViewListener(this);
		// Any load reaches loadData only through onRefresh or onLoadMore.
		ptrlistView.autoRefresh();
	}
	private HttpCallBack m_CallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A null parse result skips all updates, so the list keeps its previous items and
			// state.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if(m_DataResult !=null){
				int m_TotalCount = m_DataResult.getTotalCount();
				// Page 1 replaces the current items, even with none; later pages append.
				if(ptrlistView.pageIndex ==1){
					m_BaseSimpleAdapter.clear();
				}
				// A positive total with an empty data string adds no rows but still reaches
				// setListViewState.
				if(m_TotalCount > 0&&!StringHelper.isEmpty(m_DataResult.getDataResult())){
					List<PointsRecordModel> m_List =  p_RequestData.getEntityListResult(PointsRecordModel.class, m_DataResult.getDataResult());
					if(m_List != null && m_List.size()>0){
						if(ptrlistView.pageIndex ==1){
							m_Map.clear();
						}
						m_BaseSimpleAdapter.addListItem(m_List);
					}
				}
				// Passes the total count to the list view with itself, so it can update its own
				// display from the records loaded so far.
				ptrlistView.setListViewState(ptrlistView, m_TotalCount);
			}
		}
		@Override
		public void onFailure(String p_ErrorMsg) {
			ptrlistView.showFailEmptyView(ptrlistView);
		}		
	}; 
	
	private void loadData(){
		if(NetHelper.isNetworkConnected()){
			// The same map is reused and all four keys are rewritten on each call, so values from
			// the previous page are overwritten.
			m_Map.put("pageIndex", String.valueOf(ptrlistView.pageIndex));
			m_Map.put("pageSize", String.valueOf(ptrlistView.pageSize));
			m_Map.put("type", "3");// 已申请兑换积分
			// Sends "0" as the id when no customer is signed in.
			m_Map.put("id", CustomerHelper.CurrentCustomer==null?"0":String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData(pointsInterface, m_Map, m_CallBack);
		}else{
			ToastHelper.showNetErrorToast();
			ptrlistView.showFailEmptyView(ptrlistView);
		}
	} 

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests made with this activity so callbacks do not run after it is
		// destroyed.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHodler hodler = null;
		// Inflates and caches the row views in a ViewHodler only for new rows; recycled rows reuse
		// the holder kept in the tag.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.list_item_wait_point, null);
			hodler  = new ViewHodler();
			hodler.tvName1 = (TextView) convertView.findViewById(R.id.tv_item_wait_point_name1);
			hodler.tvName2 = (TextView) convertView.findViewById(R.id.tv_item_wait_point_name2);
			hodler.tvName3 = (TextView) convertView.findViewById(R.id.tv_item_wait_point_name3);
			hodler.listBottomLine = (View) convertView.findViewById(R.id.list_bottom_line);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		// Only the last row shows the bottom line; with 5 rows, position 4 shows it and positions
		// 0 to 3 hide it.
		if(position != m_BaseSimpleAdapter.getCount()-1){
			hodler.listBottomLine.setVisibility(View.GONE);
		}else{
			hodler.listBottomLine.setVisibility(View.VISIBLE);
		}
		PointsRecordModel model = (PointsRecordModel) m_BaseSimpleAdapter.getItem(position);
		hodler.tvName1.setText(model.getSettleTime());
		hodler.tvName2.setText(model.getIntegral()+"");
		hodler.tvName3.setText(model.getIntegralStatusName());
		// Status 4 is shown green and every other status red; the colour is set on both paths
		// because rows are recycled.
		if(model.getIntegralStatus() == 4){
			hodler.tvName3.setTextColor(Color.GREEN);
		}else{
			hodler.tvName3.setTextColor(Color.RED);
		}		
		return convertView;
	}
	class ViewHodler{
		TextView tvName1;
		TextView tvName2;
		TextView tvName3;
		View listBottomLine;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so rows cannot be selected and onItemClick has nothing to do.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more share loadData; the page to fetch comes from
		// ptrlistView.pageIndex.
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.back();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	
	
}

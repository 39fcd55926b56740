/*
 * Lists a customer's point records page by page, for one of two kinds chosen by the pointType
 * extra: 100 for consumption points, any other value for distribution points. Pull-to-refresh and
 * load-more both call loadData, which builds the request from the list view's current pageIndex
 * and pageSize. m_CallBack then appends the parsed PointsRecordModel rows to the adapter, emptying
 * it first when the page is the first one. Picking a month in the date view turns on the date
 * filter, resets to page 1 and reloads. The activity is also the adapter's listener, so getView
 * fills each row in the same column order as the header.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.android.widget.BaseSimpleAdapter.IBaseSimpleAdapterListener;
import com.android.widget.DateChangeView;
import com.android.widget.DateChangeView.OnDateChange;
import com.android.widget.PullToRefreshListView;
import com.android.widget.PullToRefreshListView.IPullToRefreshListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.PointsRecordModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsDetailActivity extends BaseActivity implements
		OnClickListener, OnDateChange, IPullToRefreshListViewListener,
		IBaseSimpleAdapterListener {

	private Context mContext;

	/**
	 * 进入详细页面标记 100是消费积分，其他是分销积分
	 */
	private int pointType;

	private PullToRefreshListView ptrlistView;

	private BaseSimpleAdapter<PointsRecordModel> m_BaseSimpleAdapter = null;

	/**
	 * 时间选择控件
	 */
	private DateChangeView dateChangeView;

	/**
	 * 获取积分明细的接口
	 */
	private String pointsInterface = "ICustomerBaseDataApi.GetIntegralDetailByID";

	/**
	 * 提交的Map
	 */
	private Map<String, String> m_Map;

	/**
	 * 区别是否有加载时间条件 默认false,即刷新的时候未加载时间
	 */
	private boolean load = false;

	/**
	 * 列表标题栏tv
	 */
	private TextView tvName1, tvName2, tvName3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_points_detail,
				R.layout.title_item);
	}

	@Override
	protected void initView() {
		super.initView();
		mContext = this;
		// Defaults to 100 when the extra is missing, so the consumption layout and type "1" are
		// the fallback.
		pointType = getIntent().getIntExtra("pointType", 100);

		m_Map = new HashMap<String, String>();

		tvName1 = (TextView) findViewById(R.id.points_detail_name1);
		tvName2 = (TextView) findViewById(R.id.points_detail_name2);
		tvName3 = (TextView) findViewById(R.id.points_detail_name3);
		// 根据传入的pointType判断进来的是哪一个列表，区分消费积分还是分销积分，更改列表头
		if (pointType == 100) {
			setTitle("消费积分明细");
			tvName1.setText("消费时间");
			tvName2.setText("消费金额");
			tvName3.setText("积分");
		} else {
			setTitle("分销积分明细");
			tvName1.setText("用户");
			tvName2.setText("消费时间");
			tvName3.setText("积分");
		}
		findViewById(R.id.iv_back).setOnClickListener(this);

		dateChangeView = (DateChangeView) findViewById(R.id.date_change_points);
		dateChangeView.setOnDateChange(this);

		m_BaseSimpleAdapter = new BaseSimpleAdapter<PointsRecordModel>(
				PointsDetailActivity.this);
		m_BaseSimpleAdapter.setAdapterListener(this);

		ptrlistView = (PullToRefreshListView) findViewById(R.id.list_view_point_detial);
		ptrlistView.setStyle(1);
		ptrlistView.setAdapter(m_BaseSimpleAdapter);
		// Sent as pageSize in every request built by loadData.
		ptrlistView.pageSize = 30;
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
		// Cancels this activity's pending requests, so m_CallBack does not touch the list after
		// the screen is gone.
		RequestHelper.getInstance(PointsDetailActivity.this).cancelAllRequest(
				PointsDetailActivity.this);
	}

	/**
	 * 访问获取数据借口
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			// Paging values are read from the list view at send time, so the pageIndex the list
			// view holds at that moment decides which page is requested.
			m_Map.put("pageIndex", String.valueOf(ptrlistView.pageIndex));
			m_Map.put("pageSize", String.valueOf(ptrlistView.pageSize));
			// 根据pointType设置type参数,1消费积分，2是分销积分
			m_Map.put("type",
					pointType == 100 ? "1" : "2");
			// The date key is added only after dateResult has run. The load flag is never set back
			// to false, so every later refresh and page keeps the month filter.
			if (load) {
				// The date value is the current year followed directly by whatever getCurrentMonth
				// returns, with no separator between them.
				m_Map.put("date", new StringBuilder(String
						.valueOf(dateChangeView.getCurrentYear())).append(
						dateChangeView.getCurrentMonth()).toString());
			}
			// Sends "0" as the id when no customer is held in CustomerHelper.
			m_Map.put("id",
                    CustomerHelper.CurrentCustomer == null ? "0"
							: String.valueOf(CustomerHelper.CurrentCustomer
									.getUserId()));
			RequestHelper.getInstance(PointsDetailActivity.this)
					.requestServiceData(pointsInterface, m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			// Without a network, no request is made and the list switches to its failure empty
			// view.
			ptrlistView.showFailEmptyView(ptrlistView);
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// If the envelope fails to parse to a non-null result, nothing else runs, so
			// setListViewState is not called for this response.
			ListDataModels m_DataResult = p_RequestData
					.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				// Rows are added only when the total is positive, the data string is non-empty and
				// it parses to a non-empty list. Otherwise the adapter keeps whatever rows it
				// already had.
				if (m_TotalCount > 0) {
					if (!StringHelper.isEmpty(m_DataResult.getDataResult())) {
						List<PointsRecordModel> m_List = p_RequestData
								.getEntityListResult(PointsRecordModel.class,
										m_DataResult.getDataResult());
						if (m_List != null && m_List.size() > 0) {
							// On page 1, the adapter is emptied before adding, so a refresh
							// replaces the list rather than appending to it. The map is cleared
							// too, but loadData puts every key back on the next call, including
							// date while load is true.
							if (ptrlistView.pageIndex == 1) {
								m_Map.clear();
								m_BaseSimpleAdapter.clear();
							}
							m_BaseSimpleAdapter.addListItem(m_List);

						}
					}
				}
				// Runs whenever the envelope parsed, even with zero rows, and passes the total
				// count so the list view can set its paging or empty state.
				ptrlistView.setListViewState(ptrlistView, m_TotalCount);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			ptrlistView.showFailEmptyView(ptrlistView);
		}
	};

	@Override
	public View getView(int position, View convertView) {
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_point_detail, null);
			hodler = new ViewHodler();
			hodler.tvName1 = (TextView) convertView.findViewById(R.id.tv_item_point_detail_date);
			hodler.tvName2 = (TextView) convertView.findViewById(R.id.tv_item_point_detail_money);
			hodler.tvName3 = (TextView) convertView.findViewById(R.id.tv_item_point_detail_point);
			hodler.tvName4 = (TextView) convertView.findViewById(R.id.tv_item_point_detail_detail);
			hodler.listBottomLine = convertView.findViewById(R.id.list_bottom_line);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// Columns follow the header set in initView. Consumption rows show time, amount and
		// points; distribution rows show the user's mobile, time and points. tvName4 always holds
		// the availability text.
		PointsRecordModel model = (PointsRecordModel) m_BaseSimpleAdapter.getItem(position);
        // 根据是否是消费积分还是分销积分来分别填充数据
		if (pointType == 100) {
			hodler.tvName1.setText(model.getSettleTime());
			hodler.tvName2.setText(model.getTotalAmount());
			hodler.tvName3.setText(String.valueOf(model.getIntegral()));
			hodler.tvName4.setText(model.getAvailableState());
		} else {
			hodler.tvName1.setText(model.getMobile());
			hodler.tvName2.setText(model.getSettleTime());
			hodler.tvName3.setText(String.valueOf(model.getIntegral()));
			hodler.tvName4.setText(model.getAvailableState());
		}

		// An isAvailable value of 1 colours the state text red; any other value, including 0,
		// colours it green.
		if (model.getIsAvailable() == 1) {
			hodler.tvName4.setTextColor(Color.RED);
		} else {
			hodler.tvName4.setTextColor(Color.GREEN);
		}

		// The bottom divider shows only on the last row, or when the adapter holds at most one
		// item. For example, with 5 rows, positions 0 to 3 hide it and position 4 shows it.
		if ((position == m_BaseSimpleAdapter.getCount() - 1)
				|| (m_BaseSimpleAdapter.getCount() <= 1)) {
			hodler.listBottomLine.setVisibility(View.VISIBLE);
		} else {
			hodler.listBottomLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds a row's four text views and its divider. It is stored as the row view's tag, so
	 * recycled rows skip the findViewById lookups.
	 */
	class ViewHodler {
		TextView tvName1;
		TextView tvName2;
		TextView tvName3;
		TextView tvName4;
		View listBottomLine;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself as disabled, so rows are not selectable, which matches the
		// empty onItemClick.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;

		default:
			break;
		}
	}

	@Override
	public void dateResult(String year, String month) {
		// The year and month arguments are not read here; loadData takes both back from
		// dateChangeView. Setting pageIndex to 1 and clearing the adapter makes the filtered
		// result start a fresh list.
		load = true;
		ptrlistView.pageIndex = 1;
		m_BaseSimpleAdapter.clear();
		loadData();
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

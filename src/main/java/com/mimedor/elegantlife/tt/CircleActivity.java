/*
 * Shows a paged, pull-to-refresh grid of activity circles for the city and district stored in
 * preferences, and opens a circle's detail screen when a tile is tapped. initData starts a refresh
 * on the grid, and each pull handler sets m_PageIndex and then calls loadData. loadData sends
 * page, size and location to the service, and m_HttpCallBack merges the returned page into
 * m_BaseSimpleAdapter, which renders each tile through getView. m_PageIndex is shared by the pull
 * handlers and the callback. setPullToRefreshView swaps the grid for a no-data, error or loading
 * panel, or shows the grid again.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.EmptyViewHelper;
import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.NetHelper;
import com.android.components.PreferencesHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.BaseSimpleAdapter.IBaseSimpleAdapterListener;
import com.android.widget.PullToRefreshBase;
import com.android.widget.PullToRefreshBase.Mode;
import com.android.widget.PullToRefreshBase.OnLastItemVisibleListener;
import com.android.widget.PullToRefreshBase.OnRefreshListener2;
import com.android.widget.PullToRefreshGridView;
import com.mimedor.elegantlife.models.ActivityCircleModels;
import com.mimedor.elegantlife.models.ListDataModels;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleActivity extends BaseActivity implements OnClickListener,
		OnRefreshListener2<GridView>, OnLastItemVisibleListener,
		IBaseSimpleAdapterListener {
	/** 刷新状态 */
	private class PullToRefreshState {
		/** 无数据 */
		public final static int NODATA = 2;
		/** 发生错误 */
		public final static int ERROR = 1;
		/** 数据加载中 */
		public final static int LOADING = 3;
		/** 数据加载完成 */
		public final static int SUCCESS = 4;
	}

	/** 视图容器 */
	private static class viewHolder {
		/** 圈子图像 */
		public ImageView iv_circleimage;
		/** 圈子名称 */
		public TextView tv_circlename;
		/** 列表项布局 */
		public RelativeLayout rlyt_circle;
		/** 无数据提示 */
		public RelativeLayout rlyr_nodatatip;
	}

	/** 自动刷新加载数据GridView控件 */
	private PullToRefreshGridView prgv_circle;

	/** 上下文 */
	private Context m_Context;
	/** 圈子列表适配器 */
	private BaseSimpleAdapter<ActivityCircleModels> m_BaseSimpleAdapter = null;
	/** 活动圈子项实体类 */
	private ActivityCircleModels m_ActivityCircleModel;
	/** 指定区域值提示 */
	private View m_EmptyView;
	/** 指定区域值提示帮助类 */
	private EmptyViewHelper m_EmptyViewHelper = new EmptyViewHelper();
	/** 指定区域值提示布局 */
	private RelativeLayout rlyt_datatip;
	/** 数据当前页码 */
	private int m_PageIndex = 1;
	/** 数据页面显示数量 */
	private int m_PageSize = 10;
	/** 图像存放URL地址 */
	private String m_ImageUrl;
	/** 时间格式化 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_circle,
				R.layout.title_item);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.circle, menu);
		return true;
	}

	@Override
	protected void initView() {
		// Kept so the anonymous listeners and getView can inflate layouts and build intents with
		// this activity.
		m_Context = this;
		setTitle("全部圈子");
		prgv_circle = (PullToRefreshGridView) this
				.findViewById(R.id.prgv_circle);
		rlyt_datatip = (RelativeLayout) this.findViewById(R.id.rlyt_datatip);

		// The adapter starts empty; items reach it only through addListItem in onSuccess.
		m_BaseSimpleAdapter = new BaseSimpleAdapter<ActivityCircleModels>(this);
		prgv_circle.setAdapter(m_BaseSimpleAdapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		prgv_circle.setOnRefreshListener(this);
		// This activity is the adapter's listener, and its getView and isEnabled implement
		// IBaseSimpleAdapterListener.
		m_BaseSimpleAdapter.setAdapterListener(this);
		prgv_circle.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The circle id comes from the tag that getView puts on rlyt_circle; a null tag
				// means no id was assigned to this tile, so the tap does nothing.
				Object rlyt_circle_Tag = view
						.findViewById(R.id.rlyt_circle).getTag();
				if (rlyt_circle_Tag != null) {
					int m_Id = (Integer) rlyt_circle_Tag;
					Bundle m_Bundle = new Bundle();
					// The id travels as a string under "circleid", so id 42 is sent as "42".
					m_Bundle.putString("circleid", String.valueOf(m_Id));
					Intent m_Intent = new Intent(m_Context,
							CircleActivityActivity.class);
					m_Intent.putExtras(m_Bundle);
					startActivity(m_Intent,false);
				}
			}
		});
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

	/**
	 * 加载数据
	 */
	private void loadData() {
		// When offline, the pull indicator is stopped, the error panel with its retry button
		// replaces the grid, and a network toast is shown.
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			// The second page, for example, sends pageindex "2" and pagesize "10".
			m_Map.put("pageindex", String.valueOf(m_PageIndex));
			m_Map.put("pagesize", String.valueOf(m_PageSize));
			m_Map.put("cityname",
					PreferencesHelper.getString(this, "LOCATIONCITY"));
			m_Map.put("districtname",
					PreferencesHelper.getString(this, "LOCATIONAREA"));
			RequestHelper.getInstance(this).requestServiceData(
					"IActivityBaseDataApi.GetActivityCircleList", m_Map,
					m_HttpCallBack);
		} else {
			prgv_circle.onRefreshComplete();
			setPullToRefreshView(PullToRefreshState.ERROR);
			ToastHelper.showNetErrorToast();
		}
	}

	/** 请求回调接口 */
	private HttpCallBack m_HttpCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// If the response does not parse to a ListDataModels, nothing in the view is changed.
			ListDataModels m_DataResult = p_RequestData
					.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				// A zero total or a missing data block shows the no-data panel and turns pulling
				// off entirely.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					List<ActivityCircleModels> m_List = p_RequestData
							.getEntityListResult(ActivityCircleModels.class,
									m_DataResult.getDataResult());
					if (m_List != null && m_List.size() > 0) {
						// Page 1 replaces the current items; later pages are appended after them.
						if (m_PageIndex == 1) {
							m_BaseSimpleAdapter.clear();
						}
						setPullToRefreshView(PullToRefreshState.SUCCESS);
						// With a total of 25 and a page size of 10: page 1 checks 25 > 10 and page
						// 2 checks 25 > 20, so both pull directions stay on. Page 3 checks 25 >
						// 30, which fails, so the end marker is added and only pull-down remains.
						if (m_TotalCount > m_PageIndex * m_PageSize) {
							prgv_circle.setMode(Mode.BOTH);
						} else {
							// The marker with id -1 goes after the last real item, and getView
							// draws it as the no-more-data tile.
							m_ActivityCircleModel = new ActivityCircleModels();
							m_ActivityCircleModel.setId(-1);
							m_List.add(m_List.size(), m_ActivityCircleModel);
							prgv_circle.setMode(Mode.PULL_FROM_START);
						}
						m_BaseSimpleAdapter.addListItem(m_List);
					}
				} else {
					setPullToRefreshView(PullToRefreshState.NODATA);
					prgv_circle.setMode(Mode.DISABLED);
				}
				// Reached for every parsed result, so the pull indicator stops on success, on an
				// empty list and on no data.
				prgv_circle.onRefreshComplete();
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// A failed request stops the pull indicator and steps a pull-up page number back so
			// the same page is requested again; the current items stay as they are.
			if (m_PageIndex > 1) {
				m_PageIndex--;
			}
			prgv_circle.onRefreshComplete();
		}
	};

	@Override
	protected void initData() {
		// Starts the first load without the user pulling.
		prgv_circle.autoRefresh();
	}

	@Override
	public View getView(int position, View convertView) {
		View view = convertView;
		viewHolder m_ViewHolder;
		if (view == null) {
			view = LayoutInflater.from(m_Context).inflate(
					R.layout.list_item_circle, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_circleimage = (ImageView) view
					.findViewById(R.id.iv_circleimage);
			m_ViewHolder.tv_circlename = (TextView) view
					.findViewById(R.id.tv_circlename);
			m_ViewHolder.rlyt_circle = (RelativeLayout) view
					.findViewById(R.id.rlyt_circle);
			m_ViewHolder.rlyr_nodatatip = (RelativeLayout) view
					.findViewById(R.id.rlyr_nodatatip);

			ViewGroup.LayoutParams m_ItemParams = m_ViewHolder.rlyt_circle
					.getLayoutParams();
			WindowManager wm = getWindowManager();
			int m_DisplayWidth = wm.getDefaultDisplay().getWidth();
			// Two square tiles share the screen width minus 30 dp. If dip2px(30) returns 90 on a
			// 1080-pixel-wide display, each tile is (1080-90)/2 = 495 pixels square.
			m_ItemParams.width = (m_DisplayWidth - AdaptDistinguishabilityHelper
					.dip2px(30.0F)) / 2;
			m_ItemParams.height = m_ItemParams.width;
			m_ViewHolder.rlyt_circle.setLayoutParams(m_ItemParams);

			// The no-data tip gets the same square size, so the end marker lines up with the real
			// tiles.
			m_ItemParams = m_ViewHolder.rlyr_nodatatip.getLayoutParams();
			m_ItemParams.width = (m_DisplayWidth - AdaptDistinguishabilityHelper
					.dip2px(30.0F)) / 2;
			m_ItemParams.height = m_ItemParams.width;
			m_ViewHolder.rlyr_nodatatip.setLayoutParams(m_ItemParams);
			view.setTag(m_ViewHolder);
		} else {
			// A recycled tile reuses its holder. Visibility, text and tag are set again below for
			// every item, so stale values from the previous item are overwritten.
			m_ViewHolder = (viewHolder) view.getTag();
		}
		m_ActivityCircleModel = (ActivityCircleModels) m_BaseSimpleAdapter
				.getItem(position);
		if (m_ActivityCircleModel != null) {
			// An id of -1 is the end marker from onSuccess: the circle layout is hidden and only
			// the tip is shown.
			if (m_ActivityCircleModel.getId() == -1) {
				m_ViewHolder.rlyt_circle.setVisibility(View.GONE);
				m_ViewHolder.rlyr_nodatatip.setVisibility(View.VISIBLE);
			} else {
				m_ViewHolder.rlyt_circle.setVisibility(View.VISIBLE);
				m_ViewHolder.rlyr_nodatatip.setVisibility(View.GONE);
				m_ImageUrl = m_ActivityCircleModel.getCirclePic();
				if (!StringHelper.isEmpty(m_ImageUrl)) {
					m_ViewHolder.iv_circleimage.setTag(m_ImageUrl);
					// show returning false means the image is not ready, so the loading drawable
					// fills the tile in the meantime.
					if (!ImageHelper.getInstance().show(
							m_ViewHolder.iv_circleimage, m_ImageUrl)) {
						m_ViewHolder.iv_circleimage
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_loading_400_400));
					}
					ImageHelper.getInstance().show(m_ViewHolder.iv_circleimage,
							m_ImageUrl);
				}
				m_ViewHolder.tv_circlename.setText(m_ActivityCircleModel
						.getCircleName());
				// Read back by the item click listener in setListener to open this circle.
				m_ViewHolder.rlyt_circle.setTag(m_ActivityCircleModel.getId());
			}
		}
		// Keeps the tile from taking the touch itself, so the grid's item click listener receives
		// it.
		view.setClickable(false);
		view.setFocusable(false);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position is enabled, including the end marker tile.
		return true;
	}

	/**
	 * Paging is driven by onPullUpToRefresh, so this callback does nothing.
	 */
	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down always restarts at page 1, so onSuccess clears the old items before adding
		// the new ones.
		m_PageIndex = 1;
		// The last-updated label shows month-day and hour:minute from the device clock.
		String label = "上次更新："
				+ mDateFormat.format(new Date(System.currentTimeMillis()));
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Advances to the next page before requesting it; onFailure steps it back if the request
		// fails.
		m_PageIndex++;
		loadData();
	}

	/**
	 * 无数据或错误提示
	 */
	private void setPullToRefreshView(int p_PullToRefreshState) {
		// Clears any earlier panel so only one is shown; SUCCESS leaves the container empty and
		// hidden.
		rlyt_datatip.removeAllViews();
		switch (p_PullToRefreshState) {
		case PullToRefreshState.NODATA:
			m_EmptyView = m_EmptyViewHelper.createNoneDataView(m_Context);
			View heardRefreshImageViewNode = m_EmptyView
					.findViewById(R.id.iv_nonedatarefresh);
			heardRefreshImageViewNode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry shows the loading panel and reloads the current m_PageIndex.
					setPullToRefreshView(PullToRefreshState.LOADING);
					loadData();
				}
			});
			prgv_circle.setVisibility(View.GONE);
			rlyt_datatip.setVisibility(View.VISIBLE);
			rlyt_datatip.addView(m_EmptyView);
			break;
		case PullToRefreshState.ERROR:
			m_EmptyView = m_EmptyViewHelper.createFailView(m_Context);
			View heardRefreshImageViewError = m_EmptyView
					.findViewById(R.id.iv_failrefresh);
			heardRefreshImageViewError
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							setPullToRefreshView(PullToRefreshState.LOADING);
							loadData();
						}
					});
			prgv_circle.setVisibility(View.GONE);
			rlyt_datatip.setVisibility(View.VISIBLE);
			rlyt_datatip.addView(m_EmptyView);
			break;
		case PullToRefreshState.LOADING:
			m_EmptyView = m_EmptyViewHelper.createLoadingView(m_Context);
			prgv_circle.setVisibility(View.GONE);
			rlyt_datatip.setVisibility(View.VISIBLE);
			rlyt_datatip.addView(m_EmptyView);
			break;
		case PullToRefreshState.SUCCESS:
			prgv_circle.setVisibility(View.VISIBLE);
			rlyt_datatip.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Item taps are handled by the anonymous listener registered in setListener, so this method is
	 * left empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

	}
}

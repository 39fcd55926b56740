/*
 * Shows two lists of circles: a horizontally scrolling row of recommended circles and a grid of
 * the signed-in user's favorite circles, each fetched page by page from the server. A pull-down
 * refresh resets both page indexes and asks for page one of each, and the broadcast receiver does
 * the same. Without a network, the last cached JSON payloads are drawn instead. Each response is
 * parsed into ActivityCircleModels, appended to its BaseSimpleAdapter and stored in CacheHelper
 * under a fixed key. A trailing model whose id is -1 is drawn as an add button rather than a
 * circle, and the fields m_ActivityCircleModel, m_Map and m_CallBack are shared scratch state that
 * each call overwrites.
 */
package com.mimedor.elegantlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.CacheHelper;
import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.PreferencesHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.BorderScrollView;
import com.android.widget.MyGridView;
import com.android.widget.PullToRefreshBase;
import com.android.widget.PullToRefreshHorizontalScrollView;
import com.android.widget.PullToRefreshScrollView;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ActivityCircleModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.tt.CircleActivity;
import com.mimedor.elegantlife.tt.CircleActivityActivity;
import com.mimedor.elegantlife.tt.LoginActivity;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleFragment extends BaseFragment implements View.OnClickListener {

	private TextView tv_frgmenttitle;
	private PullToRefreshScrollView ps_circle;
	private PullToRefreshHorizontalScrollView pshs_circle;
	private MyGridView gv_recommendcircle;
	private MyGridView gv_favcircle;
	private BaseSimpleAdapter<ActivityCircleModels> m_RecomCircleAdapter;
	private BaseSimpleAdapter<ActivityCircleModels> m_FavCircleAdapter;
	/**
	 * Shared scratch model, overwritten by both getView callbacks, setEmptyFavCircle and
	 * showFavCircle; it only holds whichever item was touched last and carries no state between
	 * calls.
	 */
	private ActivityCircleModels m_ActivityCircleModel;
	/**
	 * Replaced with a new map on every request, so a request's parameters are never carried into
	 * the next one.
	 */
	private Map<String, String> m_Map;
	private HttpCallBack m_CallBack;
	// 推荐推荐圈子的一些参数
	private int m_RecomCirclePageIndex = 1;
	private int m_RecomCirclePageSize = 6;
	// 我的圈子的一些参数
	private int m_FavCirclePageIndex = 1;
	/**
	 * Favorites come ten per page and recommendations six per page; both sizes feed the last-page
	 * and column-count arithmetic below.
	 */
	private int m_FavCirclePageSize = 10;
	private String m_RecomCircleImageUrl;
	private String m_MyCircleImageUrl;
	// 没有推荐圈子内容提示
	private View view_nocontenttip_recomcircle;
	/**
	 * Formats the time of the last pull-down as month-day hour:minute for the refresh header
	 * label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	// 定义CacheHelper
	private CacheHelper m_CacheHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.fragment_circle,
				false, true);
	}

	@Override
	public void initView() {
		tv_frgmenttitle = (TextView) findViewById(R.id.tv_frgmenttitle);
		tv_frgmenttitle.setText("雅聚");
		ps_circle = (PullToRefreshScrollView) findViewById(R.id.ps_circle);
		ps_circle.setStyle(1);
		pshs_circle = (PullToRefreshHorizontalScrollView) findViewById(R.id.pshs_circle);
		gv_recommendcircle = (MyGridView) findViewById(R.id.gv_recommendcircle);
		// Both adapters start empty and are filled only through addListItem in the show methods
		// and setEmptyFavCircle.
		m_RecomCircleAdapter = new BaseSimpleAdapter<ActivityCircleModels>(
				getActivity());
		gv_recommendcircle.setAdapter(m_RecomCircleAdapter);
		gv_recommendcircle.setFocusable(false);
		gv_favcircle = (MyGridView) findViewById(R.id.gv_favcircle);
		m_FavCircleAdapter = new BaseSimpleAdapter<ActivityCircleModels>(
				getActivity());
		gv_favcircle.setAdapter(m_FavCircleAdapter);
		gv_favcircle.setFocusable(false);
		view_nocontenttip_recomcircle = (View) findViewById(R.id.view_nocontenttip_recomcircle);
		// Registered here and unregistered in onDestroyView, so each initView must be matched by
		// one onDestroyView.
		registerReceiver();
		// Must be set before showCacheData or either show method runs, since they read and write
		// this cache.
		m_CacheHelper = CacheHelper.get(getActivity());
	}

	/**
	 * Replays each cached payload through the same show method a live response uses, skipping a
	 * key whose cached string is empty. loadData resets both page indexes to 1 first, so the
	 * cached data replaces the lists.
	 */
	private void showCacheData() {
		String m_CacheJsonData = m_CacheHelper.getAsString("RECOMCIRCLECACHEKEY");
		if (!StringHelper.isEmpty(m_CacheJsonData)) {
			showRecommendCircle(m_CacheJsonData);
		}
		m_CacheJsonData = m_CacheHelper.getAsString("FAVCIRCLECACHEKEY");
		if (!StringHelper.isEmpty(m_CacheJsonData)) {
			showFavCircle(m_CacheJsonData);
		}
	}

	@Override
	public void initData() {
		ps_circle.autoRefresh();
	}

	@Override
	public void setListener() {
		// 下拉刷新
		ps_circle
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BorderScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<BorderScrollView> refreshView) {
						String label = "上次更新：" + mDateFormat.format(new Date(System.currentTimeMillis()));
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<BorderScrollView> refreshView) {
						// Pull-up only pages the favorites; if the request fails, onFailure steps
						// this index back so a retry asks for the same page.
						m_FavCirclePageIndex++;
						getFavCircle();
					}
				});
		pshs_circle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HorizontalScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				// Pulling the horizontal row advances only the recommended page index, and a
				// failed request rolls it back the same way.
				m_RecomCirclePageIndex++;
				getRecommendCircle();
			}
		});
		m_RecomCircleAdapter
				.setAdapterListener(new BaseSimpleAdapter.IBaseSimpleAdapterListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView,
							int position, long id) {

					}

					@Override
					public View getView(int position, View convertView) {
						View view = convertView;
						recomViewHolder m_ViewHolder;
						// A view is inflated only when there is no recycled view; otherwise the
						// holder stored in its tag is reused.
						if (view == null) {
							view = LayoutInflater.from(getActivity()).inflate(
									R.layout.list_item_recommendcircle, null);
							m_ViewHolder = new recomViewHolder();
							m_ViewHolder.iv_recommendcircleimage = (ImageView) view
									.findViewById(R.id.iv_recommendcircleimage);
							m_ViewHolder.tv_recommendcirclename = (TextView) view
									.findViewById(R.id.tv_recommendcirclename);
							m_ViewHolder.rlyt_recommendcircle = (RelativeLayout) view
									.findViewById(R.id.rlyt_recommendcircle);
							view.setTag(m_ViewHolder);
						} else {
							m_ViewHolder = (recomViewHolder) view.getTag();
						}
						m_ActivityCircleModel = (ActivityCircleModels) m_RecomCircleAdapter
								.getItem(position);
						if (m_ActivityCircleModel != null) {
							m_RecomCircleImageUrl = m_ActivityCircleModel.getCirclePic();
							if (!StringHelper.isEmpty(m_RecomCircleImageUrl)) {
								// The image view is tagged with its URL. When ImageHelper.show
								// returns false, the loading placeholder is set first.
								m_ViewHolder.iv_recommendcircleimage
										.setTag(m_RecomCircleImageUrl);
								if (!ImageHelper.getInstance().show(
										m_ViewHolder.iv_recommendcircleimage,
										m_RecomCircleImageUrl)) {
									m_ViewHolder.iv_recommendcircleimage
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_loading_400_400));
								}
								ImageHelper.getInstance().show(
										m_ViewHolder.iv_recommendcircleimage,
										m_RecomCircleImageUrl);
							}
							m_ViewHolder.tv_recommendcirclename
									.setText(m_ActivityCircleModel.getCircleName());
							// The circle id is kept as the tag of the inner layout so the grid's
							// item click listener can read it back without the adapter.
							m_ViewHolder.rlyt_recommendcircle
									.setTag(m_ActivityCircleModel.getId());
						}
						// The item view is neither clickable nor focusable, so the tap goes to the
						// grid and gv_recommendcircle's OnItemClickListener runs.
						view.setClickable(false);
						view.setFocusable(false);
						return view;
					}

					@Override
					public boolean isEnabled(int position) {
						return true;
					}
				});
		gv_recommendcircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads back the Integer id tagged in getView and opens that circle's detail
				// screen.
				int m_Id = (Integer) view.findViewById(R.id.rlyt_recommendcircle)
						.getTag();
				showCircleDetail(m_Id);
			}

		});
		m_FavCircleAdapter.setAdapterListener(new BaseSimpleAdapter.IBaseSimpleAdapterListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				
			}

			@Override
			public View getView(int position, View convertView) {
				View view = convertView;
				favViewHolder m_ViewHolder;
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.list_item_index_circle, null);
					m_ViewHolder = new favViewHolder();
					m_ViewHolder.iv_circleimage = (ImageView) view.findViewById(R.id.iv_circleimage);
					m_ViewHolder.tv_circlename = (TextView) view.findViewById(R.id.tv_circlename);
					m_ViewHolder.rlyt_circle = (RelativeLayout) view.findViewById(R.id.rlyt_circle);
					m_ViewHolder.iv_btn_add_to = (ImageView) view.findViewById(R.id.iv_btn_add_to);
					// Each favorite cell is square and half of the screen width less dip2px(50).
					// For example, with a 1080px display and dip2px(50) returning 150, the width
					// and height are (1080 - 150) / 2 = 465.
					ViewGroup.LayoutParams m_FavItemParams = m_ViewHolder.rlyt_circle.getLayoutParams();
					WindowManager wm = getActivity().getWindowManager();
					int m_DisplayWidth = wm.getDefaultDisplay().getWidth();
					m_FavItemParams.width = (m_DisplayWidth - (AdaptDistinguishabilityHelper.dip2px(50))) / 2;
					m_FavItemParams.height = m_FavItemParams.width;
					m_ViewHolder.rlyt_circle.setLayoutParams(m_FavItemParams);
					// The add button gets the same square size, so the trailing id -1 cell lines
					// up with the circle cells.
					m_FavItemParams = m_ViewHolder.iv_btn_add_to.getLayoutParams();
					m_FavItemParams.width = (m_DisplayWidth - (AdaptDistinguishabilityHelper.dip2px(50))) / 2;
					m_FavItemParams.height = m_FavItemParams.width;
					m_ViewHolder.iv_btn_add_to.setLayoutParams(m_FavItemParams);
					// The listener is attached once per inflated view, because it does not depend
					// on the item's position. Signed-out users are sent to LoginActivity and
					// signed-in users to CircleActivity.
					m_ViewHolder.iv_btn_add_to.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!CustomerHelper.isLogin()) {
								Intent m_Intent = new Intent(getActivity(),LoginActivity.class);
								startActivity(m_Intent, false);
							} else {
								Intent m_Intent = new Intent(getActivity(),CircleActivity.class);
								startActivity(m_Intent, false);
							}
						}
					});
					view.setTag(m_ViewHolder);
				} else {
					m_ViewHolder = (favViewHolder) view.getTag();
				}
				m_ActivityCircleModel = (ActivityCircleModels) m_FavCircleAdapter.getItem(position);
				if (m_ActivityCircleModel != null) {
					// An id of -1 marks the trailing "add" entry: the circle layout is hidden and
					// only the add button shows. Both visibilities are set in every branch because
					// the view may be recycled from the other kind.
					if (m_ActivityCircleModel.getId() == -1) {
						m_ViewHolder.rlyt_circle.setVisibility(View.GONE);
						m_ViewHolder.iv_btn_add_to.setVisibility(View.VISIBLE);
					} else {
						m_ViewHolder.rlyt_circle.setVisibility(View.VISIBLE);
						m_ViewHolder.iv_btn_add_to.setVisibility(View.GONE);
						m_MyCircleImageUrl = m_ActivityCircleModel.getCirclePic();
						if (!StringHelper.isEmpty(m_MyCircleImageUrl)) {
							m_ViewHolder.iv_circleimage.setTag(m_MyCircleImageUrl);
							if (!ImageHelper.getInstance().show(m_ViewHolder.iv_circleimage, m_MyCircleImageUrl)) {
								m_ViewHolder.iv_circleimage.setImageDrawable(getResources().getDrawable(
												R.drawable.ic_loading_400_400));
							}
							ImageHelper.getInstance().show(m_ViewHolder.iv_circleimage, m_MyCircleImageUrl);
						}
						m_ViewHolder.tv_circlename.setText(m_ActivityCircleModel.getCircleName());
						m_ViewHolder.rlyt_circle.setTag(m_ActivityCircleModel.getId());
					}
				}
				view.setClickable(false);
				view.setFocusable(false);
				return view;
			}

			@Override
			public boolean isEnabled(int position) {
				return true;
			}
		});
		gv_favcircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same lookup as the recommended grid, using the id tagged on rlyt_circle.
				int m_Id = (Integer) view.findViewById(R.id.rlyt_circle)
						.getTag();
				showCircleDetail(m_Id);
			}

		});
		// Tapping the recommended header is handled by this fragment's onClick.
		findViewById(R.id.rlyt_recommend).setOnClickListener(this);
	}
	
	/**
	 * The id is passed as a string extra under "circleid".
	 */
	private void showCircleDetail(int p_Id) {
		Intent m_Intent = new Intent(getActivity(),CircleActivityActivity.class);
		Bundle m_Bundle = new Bundle();
		m_Bundle.putString("circleid", String.valueOf(p_Id));
		m_Intent.putExtras(m_Bundle);
		startActivity(m_Intent, false);
	}
	
	/**
	 * Online, both lists restart at page 1. Favorites are requested only for a signed-in user;
	 * otherwise the grid shows just the add entry. Offline, the cached payloads are replayed, the
	 * refresh indicator is stopped and a network error toast is shown.
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			m_RecomCirclePageIndex = 1;
			getRecommendCircle();
			m_FavCirclePageIndex = 1;
			if (CustomerHelper.isLogin()) {
				getFavCircle();
			} else {
				setEmptyFavCircle();
			}
		} else {
			m_RecomCirclePageIndex = 1;
			m_FavCirclePageIndex = 1;
			showCacheData();
			ps_circle.onRefreshComplete();
			ToastHelper.showNetErrorToast();
		}
	}
	
	/**
	 * Replaces the favorites with a single id -1 entry and limits the scroll view to
	 * pull-from-start mode, so there is no pull-up paging with nothing to page.
	 */
	private void setEmptyFavCircle() {
		List<ActivityCircleModels> m_List = new ArrayList<ActivityCircleModels>();
		m_ActivityCircleModel = new ActivityCircleModels();
		m_ActivityCircleModel.setId(-1);
		m_List.add(m_ActivityCircleModel);
		m_FavCircleAdapter.clear();
		m_FavCircleAdapter.addListItem(m_List);
		ps_circle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * Asks for recommended circles (isrecommend = 1) near the city and district stored in
	 * preferences under LOCATIONCITY and LOCATIONAREA.
	 */
	private void getRecommendCircle() {
		m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", String.valueOf(m_RecomCirclePageIndex));
		m_Map.put("pagesize", String.valueOf(m_RecomCirclePageSize));
		m_Map.put("isrecommend", String.valueOf(1));
		m_Map.put("cityname",
				PreferencesHelper.getString(getActivity(), "LOCATIONCITY"));
		m_Map.put("districtname",
				PreferencesHelper.getString(getActivity(), "LOCATIONAREA"));
		m_CallBack = new HttpCallBack() {

			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				showRecommendCircle(p_RequestData.getJsonResultStr());
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
				// Only a page past the first is rolled back; page 1 stays at 1. Both refresh
				// indicators are stopped because either control may have started this request.
				if (m_RecomCirclePageIndex > 1) {
					m_RecomCirclePageIndex--;
				}
				pshs_circle.onRefreshComplete();
				ps_circle.onRefreshComplete();
			}
		};
		RequestHelper.getInstance(getActivity()).requestServiceData(
				"IActivityBaseDataApi.GetActivityCircleList", m_Map, m_CallBack);
	}

	/**
	 * If the payload does not parse, nothing else happens: the cache is left as it was and the
	 * refresh indicators are not completed here.
	 */
	private void showRecommendCircle(String p_DataResult) {
		ListDataModels m_DataResult = JsonHelper.json2Entity(
				ListDataModels.class, p_DataResult);
		if (m_DataResult != null) {
			int m_TotalCount = m_DataResult.getTotalCount();
			if (m_TotalCount > 0 && !StringHelper.isEmpty(m_DataResult.getDataResult())) {
				try {
					List<ActivityCircleModels> m_List = JsonHelper
							.json2List(ActivityCircleModels.class,
									m_DataResult.getDataResult());
					if (m_List != null) {
						android.view.ViewGroup.LayoutParams params = gv_recommendcircle.getLayoutParams();
						// The grid is laid out as one row whose width grows by dip2px(125) per
						// item: page 1 sets it from scratch and later pages add to it.
						if (m_RecomCirclePageIndex == 1) {
							m_RecomCircleAdapter.clear();
							params.width = m_List.size() * AdaptDistinguishabilityHelper.dip2px(125);
							view_nocontenttip_recomcircle.setVisibility(View.GONE);
							pshs_circle.setVisibility(View.VISIBLE);
						} else {
							params.width += m_List.size() * AdaptDistinguishabilityHelper.dip2px(125);
						}
						m_RecomCircleAdapter.addListItem(m_List);
						gv_recommendcircle.setLayoutParams(params);
						// The column count is the number of items loaded so far, capped at the
						// total. For example, page 2 of size 6 with a total of 9 gives min(12, 9)
						// = 9 columns, keeping every item on one row.
						int i = m_RecomCirclePageIndex * m_RecomCirclePageSize > m_TotalCount ? m_TotalCount : m_RecomCirclePageIndex * m_RecomCirclePageSize;
						gv_recommendcircle.setNumColumns(i);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (m_RecomCirclePageIndex == 1) {
				view_nocontenttip_recomcircle.setVisibility(View.VISIBLE);
				pshs_circle.setVisibility(View.GONE);
			}
			// The raw payload is cached even when it held no items, so an offline replay shows the
			// same empty state.
			m_CacheHelper.remove("RECOMCIRCLECACHEKEY");
			m_CacheHelper.put("RECOMCIRCLECACHEKEY", p_DataResult);
			pshs_circle.onRefreshComplete();
			ps_circle.onRefreshComplete();
		}
	}

	/**
	 * Reads the user id from CustomerHelper.CurrentCustomer, so it runs only after a sign-in
	 * check; favoritestype 2 selects circle favorites.
	 */
	private void getFavCircle() {
		m_Map = new HashMap<String, String>();
		m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("pageindex", String.valueOf(m_FavCirclePageIndex));
		m_Map.put("pagesize", String.valueOf(m_FavCirclePageSize));
		m_Map.put("favoritestype", String.valueOf(2));
		m_CallBack = new HttpCallBack() {

			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				showFavCircle(p_RequestData.getJsonResultStr());
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
				// A failed page past the first is rolled back; only the vertical refresh indicator
				// is stopped because favorites do not use the horizontal one.
				if (m_FavCirclePageIndex > 1) {
					m_FavCirclePageIndex--;
				}
				ps_circle.onRefreshComplete();
			}
		};
		RequestHelper.getInstance(getActivity()).requestServiceData(
				"IFavoritesBaseDataApi.GetFavoritesList", m_Map, m_CallBack);
	}

	private void showFavCircle(String p_DataResult) {
		ListDataModels m_DataResult = JsonHelper.json2Entity(
				ListDataModels.class, p_DataResult);
		if (m_DataResult != null) {
			int m_TotalCount = m_DataResult.getTotalCount();
			if (m_TotalCount > 0 && !StringHelper.isEmpty(m_DataResult.getDataResult())) {
				try {
					List<ActivityCircleModels> m_List = JsonHelper
							.json2List(ActivityCircleModels.class,
									m_DataResult.getDataResult());
					if (m_List != null) {
							// Page 1 replaces the grid; later pages append to it.
							if (m_FavCirclePageIndex == 1) {
								m_FavCircleAdapter.clear();
							}
							// Reaching the total ends paging: the id -1 add entry is appended and
							// pull-up is turned off. For example, with a total of 23 and a page
							// size of 10, page 3 gives 30 >= 23, while pages 1 and 2 keep BOTH
							// mode for further pull-ups.
							if (m_FavCirclePageIndex * m_FavCirclePageSize >= m_TotalCount) {
								m_ActivityCircleModel = new ActivityCircleModels();
								m_ActivityCircleModel.setId(-1);
								m_List.add(m_List.size(), m_ActivityCircleModel);
								ps_circle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								ps_circle.setMode(PullToRefreshBase.Mode.BOTH);
							}
						m_FavCircleAdapter.addListItem(m_List);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// A total of zero or an empty data string leaves only the add entry.
				setEmptyFavCircle();
			}
			m_CacheHelper.remove("FAVCIRCLECACHEKEY");
			m_CacheHelper.put("FAVCIRCLECACHEKEY", p_DataResult);
			ps_circle.onRefreshComplete();
		}
	}

	/**
	 * Any of the three registered actions (city change, sign-in or sign-out, favorite change)
	 * reloads both lists from page 1.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	};

	private void registerReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("SelectLocationCityBroadcastReceiver");
		m_Filter.addAction("LoginOrLogoutBroadcastReceiver");
		m_Filter.addAction("FavBroadcastReceiver");
		getActivity().registerReceiver(myReceiver, m_Filter);
	}

	@Override
	public void onDestroyView() {
		// Unregistered before the base class tears the view down; this pairs with the registration
		// in initView.
		getActivity().unregisterReceiver(myReceiver);
		super.onDestroyView();
	}

	/**
	 * Caches the recommended item's subviews in the view tag so recycled views skip findViewById.
	 */
	private static class recomViewHolder {
		public ImageView iv_recommendcircleimage;
		public RelativeLayout rlyt_recommendcircle;
		public TextView tv_recommendcirclename;
	}

	/**
	 * Same caching for a favorite cell, plus the add button shown for the id -1 entry.
	 */
	private static class favViewHolder {
		public ImageView iv_circleimage;
		public RelativeLayout rlyt_circle;
		public TextView tv_circlename;
		public ImageView iv_btn_add_to;
	}

	/**
	 * Only the recommended header is routed here, and it opens CircleActivity without any sign-in
	 * check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_recommend:
			Intent m_Intent = new Intent(getActivity(),
					CircleActivity.class);
			startActivity(m_Intent, false);
			break;
		default:
			break;
		}
	}

}

/*
 * Shows one circle's detail screen: a paged list of that circle's activities plus a favorite
 * toggle in the title bar, with the circle taken from the "circleid" extra. initView sets up the
 * list and adapter, registers two broadcast receivers and works out the customer id. It also
 * checks the favorite state for logged-in users. Pull-to-refresh and load-more both call loadData,
 * whose shared m_CallBack fills the adapter page by page, and getView renders each row with its
 * own buttons. Opening a row records current_id and current_index, so that onResume or a broadcast
 * can later refetch just that activity through updateSingleRow and patch its counts in place.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.NetHelper;
import com.android.components.PreferencesHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ShareData;
import com.android.components.ShareHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.components.UtilHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.ActivityModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.objects.EnumApproveType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity acts as its own click listener, as the adapter's row factory and as the
 * pull-to-refresh listener; setListener wires all three.
 */
public class CircleActivityActivity extends BaseActivity implements View.OnClickListener,
		BaseSimpleAdapter.IBaseSimpleAdapterListener, PullToRefreshListView.IPullToRefreshListViewListener {
	private Context m_Context;
	private ImageView iv_titlerightcustomop;
	private Drawable m_Drawable;
	private String m_ActivityImageUrl;
	private String m_ActivityLogoUrl;
	/**
	 * Lets only one approve request run at a time; every path through the approve click (success,
	 * failure, no network) clears it again.
	 */
	private boolean isClick = false;
	/**
	 * Set while updateSingleRow is working; onResume skips its own row refresh while it is set and
	 * clears it instead.
	 */
	private boolean isupdate = false;
	/**
	 * Id of the activity last opened from a row; -1 means none, so onResume refreshes nothing
	 * until a row has been tapped.
	 */
	private int current_id = -1;
	/**
	 * Adapter position of that same row; updateSingleRow patches the model at this index, not at
	 * the scanned list position.
	 */
	private int current_index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes the content layout and the title bar layout to the base class.
		super.onCreate(savedInstanceState, R.layout.activity_circleactivity, R.layout.title_item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity, menu);
		return true;
	}

	@Override
	protected void initView() {
		// Kept so anonymous listeners and callbacks can reach the activity as a Context.
		m_Context = this;
		setTitle("圈子详情");
		// The title icon starts with the not-favorited look; the favorite check swaps it only when
		// the server says the circle is a favorite.
		Drawable m_Drawable = getResources().getDrawable(R.drawable.ic_collection_activation);
		iv_titlerightcustomop = (ImageView) findViewById(R.id.iv_titlerightcustomop);
		iv_titlerightcustomop.setBackgroundDrawable(m_Drawable);
		Bundle m_Bundle = this.getIntent().getExtras();
		// Without extras m_CircleId stays null, and loadData then sends no circleid filter.
		if (m_Bundle != null) {
			m_CircleId = m_Bundle.getString("circleid");
		}

		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pr_circileactivity);
		m_PullToRefreshListView.setStyle(1);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<ActivityModels>(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);

		// Ten rows per page; m_CallBack compares the server total with pageIndex times this value
		// to decide whether load-more stays enabled.
		m_PullToRefreshListView.pageSize = 10;
		// Both receivers are unregistered in onDestroy.
		registerReceiver();
		registerSelectLocationCityReceiver();
		// Logged-in users are identified by user id, guests by the guid from local settings; this
		// value goes into the list and favorite requests.
		m_CustomerId = CustomerHelper.isLogin() ? String.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper
				.getInstance(this).getCustomerSetInfo().getGuid();
		// Guests get no favorite check, so the icon is never made visible through this path for
		// them.
		if (CustomerHelper.isLogin()) {
			isFavorites();
		}
	}

	// 判断是否收藏
	private void isFavorites() {
		// Without a network nothing is requested and the icon's visibility is left unchanged.
		if (NetHelper.isNetworkConnected()) {
			m_Map = new HashMap<String, String>();
			m_Map.put("customerid", m_CustomerId);
			m_Map.put("favoritestype", "2"); // 圈子类别
			m_Map.put("favoritesid", m_CircleId);
			RequestHelper.getInstance(this).requestServiceData("IFavoritesBaseDataApi.IsFavorites", m_Map,
					new HttpCallBack() {

						@Override
						public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
							// Boolean.valueOf is true only for "true" ignoring case; any other
							// value, or null, counts as not favorited.
							m_Isfavorite = Boolean.valueOf(p_RequestData.getValue("Result"));
							if (m_Isfavorite) {
								iv_titlerightcustomop.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.ic_collection_inactive));
							}
							// The icon is shown only after a successful check.
							iv_titlerightcustomop.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(String p_ErrorMsg) {
						}
					});
		}
	}

	@Override
	protected void initData() {
		// Starts the first load; pull and load-more then reach loadData through onRefresh and
		// onLoadMore.
		m_PullToRefreshListView.autoRefresh();
	}

	@Override
	protected void setListener() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		iv_titlerightcustomop.setOnClickListener(this);
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
	}

	/**
	 * One callback is shared by first-page and later-page requests; pageIndex tells them apart.
	 */
	private HttpCallBack m_CallBack = new HttpCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			List<ActivityModels> m_List = null;
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				// With zero rows or no data, nothing is added.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					m_List = p_RequestData.getEntityListResult(ActivityModels.class, m_DataResult.getDataResult());
				}

				m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, m_TotalCount);

				// Page 1 is a refresh, so old rows are cleared before adding; later pages append.
				if (m_PullToRefreshListView.pageIndex == 1) {
					m_BaseSimpleAdapter.clear();
				}

				if (m_List != null && m_List.size() > 0) {
					if (m_PullToRefreshListView.pageIndex == 1) {
						m_PullToRefreshListView.setPullLoadEnable(true);
					}
					m_BaseSimpleAdapter.addListItem(m_List);
				}

				// Example with a total of 23 and pageSize 10: page 1 gives 23 > 10 and page 2
				// gives 23 > 20, so load-more stays on; page 3 gives 23 > 30 false, so it is
				// disabled.
				if (m_TotalCount > m_PullToRefreshListView.pageIndex * m_PullToRefreshListView.pageSize) {
					m_PullToRefreshListView.setPullLoadEnable(true);
				} else {
					m_PullToRefreshListView.setPullLoadEnable(false);
				}
			} else {
				// A response without a list model is treated like a failed request.
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	};

	// 请求活动列表
	private void loadData() {
		// Each call builds a fresh parameter map in the shared m_Map field, using the list's
		// current pageIndex.
		if (NetHelper.isNetworkConnected()) {
			m_Map = new HashMap<String, String>();
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			m_Map.put("islogin", String.valueOf(CustomerHelper.isLogin()));
			m_Map.put("customerid", m_CustomerId);
			if (!StringHelper.isEmpty(m_CircleId)) {
				m_Map.put("circleid", m_CircleId);
			}
			// City and district come from saved preferences; a location-change broadcast reloads
			// the list through onRefresh.
			m_Map.put("cityname", PreferencesHelper.getString(this, "LOCATIONCITY"));
			m_Map.put("districtname", PreferencesHelper.getString(this, "LOCATIONAREA"));
			RequestHelper.getInstance(this).requestServiceData("IActivityBaseDataApi.GetActivityList", m_Map, m_CallBack);
		} else {
			// Offline: a network toast plus the failure/empty view, and no request is sent.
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
		case R.id.iv_titlerightcustomop:
			// Only logged-in users can toggle the favorite; guests are sent to the login screen
			// instead.
			if (CustomerHelper.isLogin()) {
				m_Map = new HashMap<String, String>();
				m_Map.put("customerid", m_CustomerId);
				m_Map.put("favoritestype", "2"); // 圈子类别
				m_Map.put("favoritesid", m_CircleId);
				RequestHelper.getInstance(this).requestServiceData("IFavoritesBaseDataApi.AddOrCancelFavorites", m_Map,
						new HttpCallBack() {

							@Override
							public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
								// The response body is not read; the new state is the inverse of
								// m_Isfavorite, and the toast and icon follow from it.
								m_Isfavorite = !m_Isfavorite;
								ToastHelper.showToast(m_Isfavorite ? "添加收藏成功" : "取消收藏成功");
								iv_titlerightcustomop.setBackgroundDrawable(getResources().getDrawable(
										m_Isfavorite ? R.drawable.ic_collection_inactive : R.drawable.ic_collection_activation));

								// Broadcasts the change under the "FavBroadcastReceiver" action so
								// listening screens can react.
								sendBroadcast(new Intent("FavBroadcastReceiver"));
							}

							@Override
							public void onFailure(String p_ErrorMsg) {
							}
						});
			} else {
				Intent m_Intent = new Intent(this, LoginActivity.class);
				startActivity(m_Intent, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(final int position, View convertView) {
		View view = convertView;
		viewHolder m_ViewHolder = null;
		// Inflates and fills a holder only for a new view; recycled views reuse the holder stored
		// in their tag.
		if (view == null) {
			view = LayoutInflater.from(m_Context).inflate(R.layout.list_item_activity, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_businesslogo = (ImageView) view.findViewById(R.id.iv_businesslogo);
			m_ViewHolder.tv_articlesummary = (TextView) view.findViewById(R.id.tv_articlesummary);
			m_ViewHolder.iv_activityimage = (ImageView) view.findViewById(R.id.iv_activityimage);
			m_ViewHolder.tv_activitytitle = (TextView) view.findViewById(R.id.tv_activitytitle);
			m_ViewHolder.tv_articlesummary = (TextView) view.findViewById(R.id.tv_articlesummary);
			m_ViewHolder.tv_info = (TextView) view.findViewById(R.id.tv_info);
			m_ViewHolder.tv_prise = (TextView) view.findViewById(R.id.tv_prise);
			m_ViewHolder.tv_publisher = (TextView) view.findViewById(R.id.tv_publisher);
			m_ViewHolder.tv_share = (TextView) view.findViewById(R.id.tv_share);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
		}
		final ActivityModels m_Model = (ActivityModels) m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			m_ActivityImageUrl = m_Model.getActivityPic();
			// Tags the view with its image URL; when ImageHelper.show returns false the activity
			// image is cleared, and the logo falls back to the launcher icon.
			m_ViewHolder.iv_activityimage.setTag(m_ActivityImageUrl);
			if (!ImageHelper.getInstance().show(m_ViewHolder.iv_activityimage, m_ActivityImageUrl)) {
				m_ViewHolder.iv_activityimage.setImageDrawable(null);
			}
			ImageHelper.getInstance().show(m_ViewHolder.iv_activityimage, m_ActivityImageUrl);

			m_ActivityLogoUrl = m_Model.getBusinessLogo();
			m_ViewHolder.iv_businesslogo.setTag(m_ActivityLogoUrl);
			if (!ImageHelper.getInstance().show(m_ViewHolder.iv_businesslogo, m_ActivityLogoUrl)) {
				m_ViewHolder.iv_businesslogo.setImageResource(R.drawable.ic_launcher);
			}

			ImageHelper.getInstance().show(m_ViewHolder.iv_businesslogo, m_ActivityLogoUrl);

			// Counts and flags are read from the model, which the approve callback and
			// updateSingleRow keep up to date, so recycled rows redraw current values.
			m_ViewHolder.tv_prise.setText(m_Model.getApproveCount());
			m_ViewHolder.tv_info.setText(m_Model.getReviewsCount());
			m_ViewHolder.tv_activitytitle.setText(m_Model.getSubject());
			m_ViewHolder.tv_publisher.setText(m_Model.getBusinessName());
			m_ViewHolder.tv_articlesummary.setText(m_Model.getSummary());
			setTvPriseBg(m_ViewHolder.tv_prise, m_Model.getIsApprove());
			m_ViewHolder.iv_activityimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the tapped row so onResume can refresh its counts after the detail
					// page closes.
					current_id = m_Model.getId();
					current_index = position;
					boolean m_IsLogin = CustomerHelper.isLogin();
					String m_CustomerId = m_IsLogin ? String.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper
							.getInstance(m_Context).getCustomerSetInfo().getGuid();

					// Order matters: getShareData encodes the map while it holds only id and
					// isshare, and only then are islogin and customerid added and isshare removed
					// for the detail page request.
					Map<String, String> m_MapParams = new HashMap<String, String>();
					m_MapParams.put("id", String.valueOf(m_Model.getId()));
					m_MapParams.put("isshare", String.valueOf(1));

					Bundle m_Bundle = new Bundle();
					m_Bundle.putSerializable("sharedata", getShareData(m_Model, m_MapParams));
					m_Bundle.putBoolean("isshare", true);

					m_MapParams.put("islogin", String.valueOf(m_IsLogin));
					m_MapParams.put("customerid", String.valueOf(m_CustomerId));
					m_MapParams.remove("isshare");

					CommonFun.showPageByH5(m_Context, "活动详情", "/Mobile/Article/ActivityInfo", m_MapParams, m_Bundle);

				}
			});
			m_ViewHolder.tv_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					current_id = m_Model.getId();
					current_index = position;
					// The comments screen receives both the activity id and the row position.
					Intent m_Intent = new Intent(m_Context, CommentsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", m_Model.getId());
					bundle.putInt("index", position);
					m_Intent.putExtras(bundle);
					startActivity(m_Intent, false);
				}
			});
			m_ViewHolder.tv_prise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isClick) {
						isClick = true;
						final TextView m_tv_prise = (TextView) v;
						final String m_IsPrise = m_tv_prise.getTag() == "false" ? "true" : "false";
						// The requested state is kept in s and only applied locally after the
						// server call succeeds.
						if (NetHelper.isNetworkConnected()) {
							Map<String, String> m_Map = new HashMap<String, String>();

							m_Map.put("id", String.valueOf(m_Model.getId()));

							m_Map.put("islogin", String.valueOf(CustomerHelper.isLogin()));
							m_Map.put("customerid", CustomerHelper.isLogin() ? String
									.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper.getInstance(
									m_Context).getCustomerSetInfo().getGuid());
							m_Map.put("approvetype",
									String.valueOf(EnumApproveType.APP活动点赞.toValue()));
							final String s = m_IsPrise;
							RequestHelper.getInstance(m_Context).requestServiceData("IActivityBaseDataApi.AddOrCancelApprove",
									m_Map, new HttpCallBack() {

										@Override
										public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
											// Result carries the new approve count; it is shown
											// and also written back to the model with the new
											// state.
											String count = p_RequestData.getValue("Result");
											m_tv_prise.setText(count);
											setTvPriseBg(m_tv_prise, s);
											m_Model.setIsApprove(s);
											m_Model.setApproveCount(count);
											isClick = false;
										}

										@Override
										public void onFailure(String p_ErrorMsg) {
											isClick = false;
										}
									});
						} else {
							isClick = false;
							ToastHelper.showNetErrorToast();
						}
					}
				}
			});
			m_ViewHolder.tv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ShareHelper m_ShareHelper = new ShareHelper(null, m_Context, null);

					Map<String, String> m_MapParams = new HashMap<String, String>();
					m_MapParams.put("id", String.valueOf(m_Model.getId()));
					// Guests share with a customerid of 0 instead of the guid used elsewhere.
					m_MapParams.put("customerid",
							String.valueOf(CustomerHelper.isLogin() ? CustomerHelper.CurrentCustomer.getUserId() : 0));
					m_MapParams.put("isshare", String.valueOf(1));
					m_ShareHelper.handleShare(getShareData(m_Model, m_MapParams));
				}
			});
		}
		// The row itself takes no taps; together with isEnabled returning false and the empty
		// onItemClick, only the row's child views react.
		view.setClickable(false);
		return view;
	}

	/**
	 * Builds share content from the row's model: title, summary and activity picture, plus a
	 * target URL of the web host and the detail path.
	 */
	private ShareData getShareData(final ActivityModels p_Model, Map<String, String> p_MapParams) {
		ShareData m_ShareData = new ShareData();
		m_ShareData.setTitle(p_Model.getSubject());
		m_ShareData.setSummary(p_Model.getSummary());
		m_ShareData.setImageurl(p_Model.getActivityPic());

		// When the encoded string is empty the URL is the bare path; otherwise it is sent as the
		// param query value.
		String m_Params = CommonFun.getAESParams(p_MapParams);
		m_ShareData.setTargeturl(UtilHelper.getWebHost("http://www.shop.example")
				+ (!m_Params.equals("") ? String.format("%s?param=%s", "/Mobile/Article/ActivityInfo", m_Params)
						: "/Mobile/Article/ActivityInfo"));
		return m_ShareData;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Holds the row's child views so recycled rows skip repeated findViewById calls.
	 */
	private static class viewHolder {
		public TextView tv_publisher;// 商家
		public TextView tv_activitytitle;
		public TextView tv_articlesummary;// 文章简述
		public TextView tv_share;// 分享
		public TextView tv_info;// 评论
		public TextView tv_prise;// 点赞
		public ImageView iv_activityimage;
		public ImageView iv_businesslogo;
	}

	/**
	 * "true" selects the current praise icon and any other value the plain one; bounds must be set
	 * because setCompoundDrawables draws with the drawable's own bounds. The tag records the state
	 * shown.
	 */
	private void setTvPriseBg(TextView p_Tv, String p_IsPrise) {
		if (p_IsPrise.equals("true")) {
			m_Drawable = getResources().getDrawable(R.drawable.ic_praise_cur);
			m_Drawable.setBounds(0, 0, m_Drawable.getMinimumWidth(), m_Drawable.getMinimumHeight());
			p_Tv.setCompoundDrawables(m_Drawable, null, null, null);
			p_Tv.setTag("true");
		} else {
			m_Drawable = getResources().getDrawable(R.drawable.ic_praise);
			m_Drawable.setBounds(0, 0, m_Drawable.getMinimumWidth(), m_Drawable.getMinimumHeight());
			p_Tv.setCompoundDrawables(m_Drawable, null, null, null);
			p_Tv.setTag("false");
		}
	}

	/**
	 * Shared by several request builders; each one replaces it with a new map.
	 */
	private Map<String, String> m_Map;
	private String m_CircleId;
	private boolean m_Isfavorite;
	private BaseSimpleAdapter<ActivityModels> m_BaseSimpleAdapter = null;
	private PullToRefreshListView m_PullToRefreshListView = null;

	/**
	 * "ActivityBroadcastReceiver" broadcasts carry an IsPrise extra; updateSingleRow applies it to
	 * the tracked row when it is non-null.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String _isPrise = intent.getExtras().getString("IsPrise");
			updateSingleRow(_isPrise);
		}
	};

	private BroadcastReceiver mySelectLocationCityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};
	/**
	 * Set once in initView and reused by the list and favorite requests.
	 */
	String m_CustomerId;

	private void registerReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("ActivityBroadcastReceiver");
		registerReceiver(myReceiver, m_Filter);
	}

	private void registerSelectLocationCityReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("SelectLocationCityBroadcastReceiver");
		registerReceiver(mySelectLocationCityReceiver, m_Filter);
	}

	/**
	 * Sets isupdate first so a following onResume skips a duplicate refresh.
	 */
	private void updateSingleRow(final String isPrise) {
		isupdate = true;

		if (m_PullToRefreshListView != null) {
			int start = m_PullToRefreshListView.getFirstVisiblePosition();
			int end = m_PullToRefreshListView.getLastVisiblePosition();
			// Positions below 1 are skipped; with first visible 0 and last visible 5, positions 1
			// to 5 are checked.
			if (start <= 0)
				start = 1;
			for (int i = start; i <= end; i++)
				if (current_id == ((ActivityModels) m_PullToRefreshListView.getItemAtPosition(i)).getId()) {
					if (NetHelper.isNetworkConnected()) {
						Map<String, String> m_Map = new HashMap<String, String>();
						m_Map.put("id", String.valueOf(current_id));
						m_Map.put("islogin", String.valueOf(CustomerHelper.isLogin()));
						m_Map.put("customerid", CustomerHelper.isLogin() ? String
								.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper.getInstance(this)
								.getCustomerSetInfo().getGuid());
						RequestHelper.getInstance(this).requestServiceData("IActivityBaseDataApi.GetActivityInfoByID", m_Map,
								new HttpCallBack() {

									@Override
									public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
										// The model patched is the one at current_index, recorded
										// when the row was opened.
										ActivityModels m_Model = (ActivityModels) m_BaseSimpleAdapter
												.getItem(current_index);
										ActivityModels model = p_RequestData.getEntityResult(ActivityModels.class);
										m_Model.setReviewsCount(model.getReviewsCount());
										m_Model.setApproveCount(model.getApproveCount());
										// A null isPrise (the onResume path) keeps the model's
										// approve flag and refreshes only the counts.
										if (isPrise != null) {
											m_Model.setIsApprove(isPrise);
										}
										m_BaseSimpleAdapter.notifyDataSetChanged();
										isupdate = false;
									}

									@Override
									public void onFailure(String p_ErrorMsg) {
										isupdate = false;

									}
								});
					} else {
						isupdate = false;
						ToastHelper.showNetErrorToast();
					}
					return;

				}
		}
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
	public void onResume() {
		super.onResume();
		// Returning from the comments or detail page with a tracked row refreshes that row; if an
		// update already set isupdate, this resume only clears the flag.
		if (!isupdate && current_id > 0) {
			updateSingleRow(null);
		} else {
			isupdate = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the two registrations made in initView.
		unregisterReceiver(myReceiver);
		unregisterReceiver(mySelectLocationCityReceiver);
	}
}

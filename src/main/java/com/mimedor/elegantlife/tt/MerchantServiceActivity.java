/*
 * Shows a paged, pull-to-refresh list of merchant services, either as keyword search results or
 * filtered through a top menu of category, district and sort choices. initView reads the launch
 * extras and wires up the list, adapter and menu. initData then fetches districts and categories,
 * and the category callback starts the first page load; search mode loads at once instead. Every
 * page request goes through loadData, whose reply lands in m_CallBack and then showInfomationList,
 * and upData resets to page one before reloading. The menu listener, the city-change broadcast and
 * the refresh callbacks all share the index fields that loadData reads, so those fields must be
 * set before it runs.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.Prefs;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.android.widget.RoundedCornerImageView;
import com.android.widget.TopCategoryMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CategoryModels;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, list refresh listener and row view factory for the adapter.
 */
public class MerchantServiceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener {

	private BaseSimpleAdapter<MerchantServiceModels> m_BaseSimpleAdapter = null;
	public PullToRefreshListView m_PullToRefreshListView = null;
	private List<CategoryModels> m_CategoryList;
	private List<CategoryModels> m_CategoryList2;
	private List<CityModel> m_LocationList;
	private List<String> m_SortList;
	private Context m_Context;
	/**
	 * Set from the "issearch" extra. When true the menu is hidden and the search icon is never
	 * looked up, so setListener and initData skip it.
	 */
	private Boolean m_IsSearch;
	/**
	 * Stays empty outside search mode. When it is non-empty, loadData sends it in place of the
	 * category and district filters.
	 */
	private String m_KeyWord = "";

	private TopCategoryMenu tcm;
	/**
	 * Zero-based index into m_SortList, sent as order sort + 1, so the first sort option becomes
	 * order 1.
	 */
	private int sort;
	private ImageView iv_titlerightcustomop;
	private String tabTitle = "";
	/**
	 * Position of the chosen category in m_CategoryList.
	 */
	private int cateIndex = 0;
	/**
	 * Position of the chosen child category in m_CategoryList2, used only in two-column menu mode.
	 */
	private int cateIndex2 = 0;
	/**
	 * Position in m_LocationList. Index 0 is the synthetic "all" entry and sends no district
	 * filter.
	 */
	private int loctaionIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes the content layout and the title bar layout to the base class.
		super.onCreate(savedInstanceState, R.layout.activity_merchant_service, R.layout.title_item);
	}

	@Override
	public void initView() {
		// 初始化变量
		m_Context = this;

		// 接受传递参数
		Bundle m_Bundle = getIntent().getExtras();

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (m_Bundle != null) {
			// getBoolean returns false when the extra is absent.
			m_IsSearch = m_Bundle.getBoolean("issearch");
			tabTitle = m_Bundle.getString("title");
			// 判断是否为搜索
			if (m_IsSearch) {
				m_KeyWord = m_Bundle.getString("keyword");
				tv_title.setText("服务搜索结果");
			} else {
				// 加载搜索按钮
				iv_titlerightcustomop = (ImageView) findViewById(R.id.iv_titlerightcustomop);
				iv_titlerightcustomop.setImageResource(R.drawable.ic_search);
				iv_titlerightcustomop.setVisibility(View.VISIBLE);
				
				tv_title.setText(tabTitle);
			}
		}

		// 创建listView
		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_merchantservice);
		// The page size of 10 is used both in the request and in the more-pages check in
		// showInfomationList.
		m_PullToRefreshListView.setStyle(1);
		// 创建adapter
		m_BaseSimpleAdapter = new BaseSimpleAdapter<MerchantServiceModels>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		m_PullToRefreshListView.pageSize = 10;
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		// 注册广播
		registerReceiver();

		// 加载菜单
		tcm = (TopCategoryMenu) findViewById(R.id.top_menu);
		tcm.setOnMenuState(otms);
		tcm.setTvCategory("全部分类");
		tcm.setTvLocation("定位");
		tcm.setTvSort("默认排序");
		// In search mode the menu is hidden and the first page is requested right away, because no
		// category load will trigger it.
		if (m_IsSearch) {
			tcm.setVisibility(View.GONE);
			loadData();
		}
		// 初始化list
		m_LocationList = new ArrayList<CityModel>();
		m_SortList = new ArrayList<String>();
		m_SortList.add("默认排序");
		m_SortList.add("热门商品");
		m_SortList.add("折扣最优");
		tcm.setSortData(m_SortList);
	}

	@Override
	public void setListener() {
		// 返回按钮
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		if (!m_IsSearch) {
			//搜索按钮
			iv_titlerightcustomop.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// Only browse mode fetches districts and categories. Both calls are asynchronous, and a
		// successful category load starts the first page.
		if (!m_IsSearch) {
			loadLocationList();
			// 加载服务分类
			loadCategory();
		}
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
	}

	/**
	 * 加载定位
	 */
	public void loadLocationList() {
		Map<String, String> m_Map = new HashMap<String, String>();
		// Districts are requested as children of the current city id stored in preferences.
		m_Map.put("parentid", String.valueOf(Prefs.getCurrentCityID(m_Context, CityModel.ID)));
		m_Map.put("isenable", "false");
		RequestHelper.getInstance(m_Context).requestServiceData("ISystemBaseDataApi.GetAreaListByParentIdToApi", m_Map, new HttpCallBack() {
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				try {
					JSONArray jsonArr = new JSONArray(p_RequestData.getJsonResultStr());
					// 定位结果数据
					m_LocationList.clear();
					// Entry 0 is a synthetic "all" item with number 0, which loadData treats as no
					// district filter.
					m_LocationList.add(0, new CityModel(0, "全部"));
					// 解析API结果
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsons = jsonArr.getJSONObject(i);
						CityModel model = new CityModel();
						model.setName(jsons.getString("AreaName"));
						// The ID arrives as a string and is parsed with Integer.parseInt, so it
						// must be a decimal integer string.
						model.setNumber(Integer.parseInt(jsons.getString("ID")));
						m_LocationList.add(model);
					}

					// Always true because the "all" entry was just added, so the location label
					// resets to that entry.
					if (m_LocationList.size() > 0) {
						tcm.setTvLocation(m_LocationList.get(0).getName());
					}
					// 绑定数据到定位列表
					tcm.setLocationData(m_LocationList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
				ToastHelper.showToast(p_ErrorMsg);
			}
		});
	}

	/**
	 * 加载服务分类
	 */
	public void loadCategory() {
		Map<String, String> m_Map = new HashMap<String, String>();
		// Requests only the categories of the service merchant type.
		m_Map.put("categorytype", String.valueOf(EnumMerchantType.服务商家.toValue()));
		RequestHelper.getInstance(m_Context).requestServiceData("IBusinessBaseData.GetBusinessCategory", m_Map, new HttpCallBack() {
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				m_CategoryList = p_RequestData.getEntityListResult(CategoryModels.class);
				if (m_CategoryList != null && m_CategoryList.size() != 0) {
					try {
						// For a specific tab, the menu switches to single-column mode and shows
						// that tab's name. m_CategoryList is then replaced by the children of the
						// top-level category whose name matches. If no name matches, the loop ends
						// without loading a page.
						if (!tabTitle.equals("全部")) {
							tcm.setSingeMenu();
							tcm.setTvCategory(tabTitle);
							for (int i = 0; i < m_CategoryList.size(); i++) {
								if (m_CategoryList.get(i).getCategoryName().equals(tabTitle)) {
									// After this replacement, cateIndex refers to the child list,
									// which is what loadData reads in single mode.
									m_CategoryList = JsonHelper.json2List(CategoryModels.class, m_CategoryList.get(i).getChildren());
									// 顶部菜单
									tcm.setCategoryData(m_CategoryList);
									// 显示数据
									loadData();
									return;
								}
							}
						} else {
							// 顶部菜单
							tcm.setCategoryData(m_CategoryList);
							// 默认右边显示第一个子类
							m_CategoryList2 = JsonHelper.json2List(CategoryModels.class, m_CategoryList.get(0).getChildren());
							tcm.setCategoryData2(m_CategoryList2);
							// 显示数据
							loadData();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
				ToastHelper.showToast(p_ErrorMsg);
			}
		});
	}

	/**
	 * Resets to page 1, clears the rows and shows the loading view before requesting, so a filter
	 * change replaces the list instead of appending to it.
	 */
	public void upData() {
		m_PullToRefreshListView.pageIndex = 1;
		m_BaseSimpleAdapter.clear();
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);

		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			String cateId = "";
			// A keyword search ignores category and district, and category is sent as an empty
			// string.
			if (!m_KeyWord.equals("")) {
				m_Map.put("keyword", m_KeyWord);
			} else {
				//判断是否有二级分类
				if (!tcm.isCategorySingle()) {
					cateId = String.valueOf(m_CategoryList2.get(cateIndex2).getId());
				}else {
					cateId = String.valueOf(m_CategoryList.get(cateIndex).getId());
				}
				//判断定位
				 if (m_LocationList.size() > 0 && loctaionIndex > 0) {
					 m_Map.put("districtname", m_LocationList.get(loctaionIndex).getName());
				 }
			}
			m_Map.put("order", String.valueOf(sort + 1));
			m_Map.put("category", cateId);
			// A customer id of "0" is sent when no customer is signed in.
			m_Map.put("customerid", CustomerHelper.CurrentCustomer == null ? "0" : String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("cityname", Prefs.getCurrentCity(m_Context, CityModel.CurrentCity));
			m_Map.put("lngx", Prefs.getIngString(this, "Longitude"));
			m_Map.put("laty", Prefs.getLatString(this, "Latitude"));
			
			// pageIndex is read from the list view. upData is the only place here that sets it, to
			// 1.
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			RequestHelper.getInstance(this).requestServiceData("IBusinessBaseData.GetBusinessServiceListByPage", m_Map, m_CallBack);
		} else {
			//无网络提示
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}

	/**
	 * Shared by every page request made through loadData.
	 */
	private HttpCallBack m_CallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				List<MerchantServiceModels> m_List = null;
				// Rows are parsed only when the total is positive and data is present. Otherwise a
				// null list is passed, so the list state still updates without adding rows.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null)
					m_List = p_RequestData.getEntityListResult(MerchantServiceModels.class, m_DataResult.getDataResult());
				showInfomationList(m_List, m_TotalCount);
			} else {
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	};

	private void showInfomationList(List<MerchantServiceModels> p_List, int p_TotalCount) {
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			// The first page clears stale rows, such as those left from before a pull refresh,
			// before adding new ones.
			if (m_PullToRefreshListView.pageIndex == 1) {
				m_BaseSimpleAdapter.clear();
				m_PullToRefreshListView.setPullLoadEnable(true);
			}
			m_BaseSimpleAdapter.addListItem(p_List);
		}
		// For example, with total 25 and page size 10, after page 2 the check is 25 > 20, so
		// loading more stays on; after page 3 it is 25 > 30, so it is turned off.
		if (p_TotalCount > m_PullToRefreshListView.pageIndex * m_PullToRefreshListView.pageSize) {
			m_PullToRefreshListView.setPullLoadEnable(true);
		} else {
			m_PullToRefreshListView.setPullLoadEnable(false);
		}
	}

	@Override
	public View getView(int position, View convertView) {
		viewHolder holder;
		// Reuses the holder stored in the row's tag, so the findViewById lookups run once per
		// inflated row.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = getLayoutInflater().inflate(R.layout.list_item_index_service, null);
			holder.iv_servicetimage = (RoundedCornerImageView) convertView.findViewById(R.id.iv_servicetimage);
			holder.tv_servicename = (TextView) convertView.findViewById(R.id.tv_servicename);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_servicedetaildesc = (TextView) convertView.findViewById(R.id.tv_servicedetaildesc);
			holder.tv_servicecurrentprice = (TextView) convertView.findViewById(R.id.tv_servicecurrentprice);
			holder.tv_serviceprice = (TextView) convertView.findViewById(R.id.tv_serviceprice);
			holder.llyt_service = (LinearLayout) convertView.findViewById(R.id.llyt_service);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		MerchantServiceModels m_Model = (MerchantServiceModels) m_BaseSimpleAdapter.getItem(position);
		//加载图片
		if(m_Model != null){
			String m_ImageUrl = m_Model.getServicePic();
			ImageLoader.getInstance().displayImage(m_ImageUrl, holder.iv_servicetimage, ImageLoaderHelper.options_400_400);
		}

		// 添加对应的数据并显示

		holder.llyt_service.setTag(m_Model);
		// The description and prices are read from the same model that was stored on the row
		// layout just above.
		holder.tv_servicename.setText(String.valueOf(m_Model.getServiceName()));
		holder.tv_servicedetaildesc.setText(String.valueOf(m_Model.getServiceIntroduction()));
		holder.tv_servicecurrentprice.setText("¥" + m_Model.getCurrentPrice());
		
		holder.tv_serviceprice.setText("¥" + m_Model.getOriginalPrice());
		// 原价加删除线
		holder.tv_serviceprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

		//售出数
		m_Model.getSalesCount();
		// Formats to two decimals, so 3.456 becomes "3.46".
		String range = String.format("%.2f", m_Model.getRange());
		// 距离超过50km时不显示
		if (!(m_Model.getRange() > 50)) {
			holder.tv_location.setText(new StringBuilder(String.valueOf(range)).append(" km").toString());
		} else {
			holder.tv_location.setText("");
		}
		
		// The click reads the model from the view's tag instead of the position, so a reused row
		// opens the item it currently shows.
		holder.llyt_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantServiceModels m_Model = (MerchantServiceModels) v.getTag();
				// 服务详情页面
				CommonFun m_CommonFun = new CommonFun();
				m_CommonFun.showMerchantServiceDetai(m_Context, m_Model);

			}
		});
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
	}

	/**
	 * Rows are never enabled as list items, so onItemClick stays empty and clicks reach the inner
	 * layout's listener instead.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Both refresh and load-more call loadData with whatever pageIndex the list view holds.
	 */
	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	private static class viewHolder {
		RoundedCornerImageView iv_servicetimage;
		TextView tv_servicename;
		TextView tv_location;
		TextView tv_servicedetaildesc;
		TextView tv_servicecurrentprice;
		TextView tv_serviceprice;
		LinearLayout llyt_service;
	}

	/**
	 * state 0 is the category menu, 1 the district menu and 2 the sort menu.
	 */
	public TopCategoryMenu.OnTopMenuState otms = new TopCategoryMenu.OnTopMenuState() {
		@Override
		public void selecor(int state, int index) {
			switch (state) {
			case 0:
				tcm.setTvCategory(m_CategoryList.get(index).getCategoryName());
				// In two-column mode, picking a left category only refills the right list and
				// resets its selection to 0, and nothing reloads until the three-argument selecor
				// fires. In single mode, the pick is stored and the list reloads.
				if (!tcm.isCategorySingle()) {
					try {
						// 解析listViewTwo
						m_CategoryList2 = JsonHelper.json2List(CategoryModels.class, m_CategoryList.get(index).getChildren());
						// 绑定数据到右列表
						tcm.setCategoryData2(m_CategoryList2);
						tcm.setCategoryCurrentIndex2(0);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					cateIndex = index;
					upData();
				}
				break;
			case 1:
				tcm.setTvLocation(m_LocationList.get(index).getName());
				loctaionIndex = index;
				// Reloads only once categories have loaded, because loadData reads the category
				// lists.
				if (m_CategoryList != null && m_CategoryList.size() > 0) {
					upData();
				}
				break;
			case 2:
				sort = index;
				tcm.setTvSort(m_SortList.get(index));
				if (m_CategoryList != null && m_CategoryList.size() > 0) {
					upData();
				}
				break;
			}
		}

		@Override
		public void selecor(int state, int leftIndex, int rightIndex) {
			// Both indexes are committed together before the reload.
			cateIndex = leftIndex;
			cateIndex2 = rightIndex;
			upData();
		}

		@Override
		public void closeMenu() {

			// Restores the menu to the committed cateIndex and cateIndex2, undoing any left-column
			// browsing that was never confirmed.
			tcm.setDefaultState();
			tcm.setCategoryCurrentIndex(cateIndex);
			tcm.setTvCategory(m_CategoryList.get(cateIndex).getCategoryName());
			if (!tcm.isCategorySingle()) {
				try {
					// 解析listViewTwo
					m_CategoryList2 = JsonHelper.json2List(CategoryModels.class, m_CategoryList.get(cateIndex).getChildren());

					// 绑定数据到右列表
					tcm.setCategoryData2(m_CategoryList2);
					tcm.setCategoryCurrentIndex2(cateIndex2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		// Custom action string that this activity listens for to learn about a city change.
		m_Filter.addAction("SelectLocationCityBroadcastReceiver");
		registerReceiver(myReceiver, m_Filter);
	}

	/**
	 * 注销广播
	 */
	private void unRegisterReaceiver() {
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a city change the district resets to "all" and, in browse mode, the district list
			// is fetched again. upData runs before that new list arrives, but index 0 sends no
			// district anyway.
			loctaionIndex = 0;
			if (!m_IsSearch) {
				loadLocationList();
			}
			upData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.iv_titlerightcustomop:
			Bundle m_Bundle = new Bundle();
			// Opens the search screen with search type "1".
			m_Bundle.putString("searchtype", "1");
			Intent m_Intent = new Intent(m_Context, SearchActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
			break;
		}
	}

	/**
	 * 页面销毁监听
	 */
	@Override
	protected void onDestroy() {
		// Unregisters before the base class tears the activity down.
		unRegisterReaceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session hooks here are paired with those in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

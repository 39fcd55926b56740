/*
 * Builds the shop home screen inside one pull-to-refresh scroll view: an advert banner, eight
 * category shortcuts, a special-product list, category product blocks and a hot-merchant block.
 * initView binds the views and registers a login/logout receiver, and setListener wires the clicks
 * and the refresh listener. initData then starts a refresh that runs refreshData through
 * onRefresh. When online, refreshData sends three independent requests, and each callback clears
 * and rebuilds only its own container. The special-product and hot-merchant responses are also
 * cached for offline use. The category shortcuts are filled from a menu list that the
 * category-product response stores in UserInstance.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.CacheHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.AdvertisementView;
import com.android.widget.BorderScrollView;
import com.android.widget.ImportHotMerchant;
import com.android.widget.ImportHotMerchantProduct;
import com.android.widget.PullToRefreshBase;
import com.android.widget.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.models.ProductIndexCategoryModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.MerchantActivity;
import com.mimedor.elegantlife.tt.MerchantProductActivity;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.SearchActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品首页
 */
public class MerchantProductIndexFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<BorderScrollView> {

	private PullToRefreshScrollView ps_merchantproductindex;
	private AdvertisementView m_AdvertisementView;// 广告对象
	private ImageView ivTop;

	/**
	 * Pattern month-day hour:minute, used only for the "last updated" label on the pull header.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private LinearLayout llyt_hotproductmerchant, llyt_specialproduct;

	private CacheHelper m_CacheHelper;
	/**
	 * These interface names serve as request method names and as cache keys; the hot-merchant key
	 * gets a "_Product" suffix when it is cached.
	 */
	private String m_ProductInterface = "IProductBaseDataApi.GetProductListByPage";// 商品接口
	private String m_BusinessInfoInterface = "IBusinessBaseData.GetBusinessInfoListByAreaName";// 商家接口
	// 首页获取分类商品数据接口
	private String m_IndexProductInterface = "IProductBaseDataApi.GetCategoryAndProductListByPage";
	/**
	 * Placeholder views for the hot-merchant and special-product sections; each is hidden once its
	 * response has been handled.
	 */
	private View pl_hotmerchantmerchant, pl_specialmerchantproduct;
	private View view_nocontenttip_hotproductmerchant,
			view_nocontenttip_specialmerchantproduct;
	private LinearLayout llyt_hotmerchantproduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container,
				R.layout.fragment_productindex, false, true);
	}

	@Override
	public void onRefresh(PullToRefreshBase<BorderScrollView> refreshView) {
		// The label is set on every pull, before any request returns, so it records when the
		// refresh started rather than when data arrived.
		String label = "上次更新：" + mDateFormat.format(new Date(System.currentTimeMillis()));
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		refreshData();
	}

	@Override
	public void initView() {
		// Registering here pairs with unRegisterReceiver in onDestroyView; each view creation
		// registers once and each view destruction unregisters once.
		registerReceiver();
		m_AdvertisementView = (AdvertisementView) findViewById(R.id.ad_article);
		// 修改广告高度
		AdaptDistinguishabilityHelper.setHeight(getActivity(),
				m_AdvertisementView, 0.5f);
		ivTop = (ImageView) findViewById(R.id.iv_round_top);
		ivTop.setOnClickListener(this);
		llyt_hotproductmerchant = (LinearLayout) findViewById(R.id.llyt_hotproductmerchant);
		llyt_hotproductmerchant.setFocusable(false);
		llyt_specialproduct = (LinearLayout) findViewById(R.id.llyt_specialmerchantproduct);
		llyt_specialproduct.setFocusable(false);

		ps_merchantproductindex = (PullToRefreshScrollView) findViewById(R.id.ps_merchantproductindex);
		ps_merchantproductindex.setStyle(1);
		ps_merchantproductindex
				.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(
							PullToRefreshScrollView scrollView, int x, int y,
							int oldx, int oldy) {
						// 滚动超过一定距离时显示置顶按钮
						if (oldy > 2000) {
							// The threshold test uses the previous offset oldy. Scrolling 2100 to
							// 1900 keeps the button visible, and the next event, with oldy at
							// 1900, hides it. The visibility checks skip redundant setVisibility
							// calls on every scroll event.
							if (ivTop.getVisibility() == View.GONE) {
								ivTop.setVisibility(View.VISIBLE);
							}
						} else {
							if (ivTop.getVisibility() == View.VISIBLE) {
								ivTop.setVisibility(View.GONE);
							}
						}
					}
				});

		pl_hotmerchantmerchant = findViewById(R.id.pl_hotproductmerchant);
		pl_specialmerchantproduct = findViewById(R.id.pl_specialmerchantproduct);
		view_nocontenttip_hotproductmerchant = findViewById(R.id.view_nocontenttip_hotproductmerchant);
		view_nocontenttip_specialmerchantproduct = findViewById(R.id.view_nocontenttip_specialmerchantproduct);

		// The cache is only read or written after this point, so refreshData must not run before
		// initView.
		m_CacheHelper = CacheHelper.get(getActivity());
		llyt_hotmerchantproduct = (LinearLayout) findViewById(R.id.llyt_hotmerchantproduct);
	}

	@Override
	public void initData() {
		// This only starts the pull view's refresh. The actual loading depends on the listener
		// that setListener registers, which leads to onRefresh and then refreshData.
		ps_merchantproductindex.autoRefresh();
	}

	private void refreshData() {
		// Online, the three requests run independently and their callbacks may arrive in any
		// order. Each one touches only its own container.
		if (NetHelper.isNetworkConnected()) {
			// 专场商品
			getSpecialMerchantData();

			// 首页分类商品
			getIndexProduct();

			// 热门商家
			getHotMerchantData();
		} else {// 无网络
			// 专场商品
			String m_Cache = m_CacheHelper.getAsString(m_ProductInterface);

			// Offline, only the hot-merchant JSON that getHotMerchantData cached is redrawn. A
			// missing or empty cache leaves the section as it is.
			m_Cache = m_CacheHelper.getAsString(m_BusinessInfoInterface
					+ "_Product");
			if (m_Cache != null && !m_Cache.equals("")) {
				llyt_hotproductmerchant.removeAllViews();
				operateHotMerchantData(m_Cache);
			}

			ToastHelper.showNetErrorToast();
			// No request is sent on this path, so the spinner has to be stopped here or it would
			// keep spinning.
			ps_merchantproductindex.onRefreshComplete();
		}
	}

	@Override
	public void setListener() {
		ps_merchantproductindex.setOnRefreshListener(this);
		findViewById(R.id.rlyt_hotmerchant).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		findViewById(R.id.tv_all_productindex).setOnClickListener(this);
		// Every slot starts with the Integer tag 0. A tap before the menu arrives therefore opens
		// the all-categories list through startMerchantProductActivity.
		tvMenu[0] = (TextView) findViewById(R.id.tv_cosmetics);
		tvMenu[0].setTag(0);
		tvMenu[0].setOnClickListener(this);
		tvMenu[1] = (TextView) findViewById(R.id.tv_baby);
		tvMenu[1].setTag(0);
		tvMenu[1].setOnClickListener(this);
		tvMenu[2] = (TextView) findViewById(R.id.tv_health);
		tvMenu[2].setTag(0);
		tvMenu[2].setOnClickListener(this);
		tvMenu[3] = (TextView) findViewById(R.id.tv_shoes);
		tvMenu[3].setTag(0);
		tvMenu[3].setOnClickListener(this);
		tvMenu[4] = (TextView) findViewById(R.id.tv_nutrition);
		tvMenu[4].setTag(0);
		tvMenu[4].setOnClickListener(this);
		tvMenu[5] = (TextView) findViewById(R.id.tv_three_c);
		tvMenu[5].setTag(0);
		tvMenu[5].setOnClickListener(this);
		tvMenu[6] = (TextView) findViewById(R.id.tv_top_level);
		tvMenu[6].setTag(0);
		tvMenu[6].setOnClickListener(this);
		tvMenu[7] = (TextView) findViewById(R.id.tv_more);
		tvMenu[7].setTag(0);
		tvMenu[7].setOnClickListener(this);
		// The slots exist from here on, so a menu loaded earlier can fill them.
		setMenu();
	}

	/**
	 * Eight slots: indexes 0 to 6 take categories from the menu list, and index 7 is the fixed
	 * "more" entry.
	 */
	private TextView[] tvMenu = new TextView[8];

	public void setMenu() {
		// The menu is applied only when it has at least seven entries; entries past the seventh
		// are ignored. With fewer entries, the slots keep their layout text and tag 0.
		if (UserInstance.getUserInstance().getMenuList() != null
				&& UserInstance.getUserInstance().getMenuList().size() >= 7) {
			for (int i = 0; i < tvMenu.length - 1; i++) {
				ProductIndexCategoryModels model = (ProductIndexCategoryModels) UserInstance
						.getUserInstance().getMenuList().get(i);
				tvMenu[i].setText(model.getCategoryName());
				// The category ID stored as the tag is what onClick later passes as typeid.
				tvMenu[i].setTag(model.getID());
			}
			tvMenu[7].setText("全部分类");
		}
	}

	public void getIndexProduct() {
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", "1");
		m_Map.put("pagesize", "20");
		m_Map.put("menu", "1");
		// A guest user is sent as customer ID "0".
		m_Map.put(
				"customerid",
				CustomerHelper.CurrentCustomer == null ? "0" : String
						.valueOf(CustomerHelper.CurrentCustomer.getUserId()));

		HttpCallBack m_CallBack = new HttpCallBack() {

			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				operateSpecialProductIndexData(p_RequestData.getJsonResultStr());
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
			}

		};

		// 查询接口数据
		RequestHelper.getInstance(getActivity()).requestServiceData(
				m_IndexProductInterface, m_Map, m_CallBack);
	}

	private void operateSpecialProductIndexData(String p_DataResult) {

		try {
			List<ProductIndexCategoryModels> m_List = JsonHelper.json2List(
					ProductIndexCategoryModels.class, p_DataResult);
			if (null != m_List) {
				llyt_hotmerchantproduct.removeAllViews();
				for (int i = 0; i < m_List.size(); i++) {
					// ID 为 0 的项携带菜单分类数据
					if (m_List.get(i).getID() == 0) {
						UserInstance.getUserInstance().setMenuList(
								JsonHelper.json2List(
										ProductIndexCategoryModels.class,
										m_List.get(i).getCategoryName()));
						m_List.remove(i);
						i--;
					} else {
						ProductIndexCategoryModels model = m_List.get(i);
						llyt_hotmerchantproduct
								.addView(new ImportHotMerchantProduct(
										getActivity(), model));
					}
				}
				// Called after the loop so that a menu found anywhere in the response is applied
				// once the whole list has been processed.
				setMenu();
			}
		} catch (IOException e) {
			// A parse failure is only printed; any blocks added before it stay on screen.
			e.printStackTrace();
		}

	}

	private void getSpecialMerchantData() {
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", "1");
		m_Map.put("pagesize", "10");
		m_Map.put(
				"customerid",
				CustomerHelper.CurrentCustomer == null ? "0" : String
						.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		// Asks for the first ten special, recommended products. The versionmodel value is sent as
		// a fixed string.
		m_Map.put("isspecial", "1");
		m_Map.put("isspecialrecommend", "1");
		m_Map.put("versionmodel", "1.6");

		HttpCallBack m_CallBack = new HttpCallBack() {

			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {

				llyt_specialproduct.removeAllViews();
				pl_specialmerchantproduct.setVisibility(View.VISIBLE);
				// Only the special-product request, on success or failure, ends the spinner. The
				// index-product and hot-merchant requests finish on their own and do not end it.
				ps_merchantproductindex.onRefreshComplete();
				// The previous cache entry is replaced with the raw response; the offline path in
				// refreshData does not read it back.
				m_CacheHelper.remove(m_ProductInterface);
				m_CacheHelper.put(m_ProductInterface,
						p_RequestData.getJsonResultStr());

				operateSpecialMerchantData(p_RequestData.getJsonResultStr());
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
				llyt_specialproduct.getChildCount();
				pl_specialmerchantproduct.setVisibility(View.GONE);
				ps_merchantproductindex.onRefreshComplete();
			}

		};

		// 查询接口数据
		RequestHelper.getInstance(getActivity()).requestServiceData(
				m_ProductInterface, m_Map, m_CallBack);
	}

	private void operateSpecialMerchantData(String p_DataResult) {
		ListDataModels m_DataResult = JsonHelper.json2Entity(
				ListDataModels.class, p_DataResult);
		// If the response cannot be parsed, neither the placeholder nor the no-content tip
		// changes.
		if (m_DataResult != null) {
			int m_TotalCount = m_DataResult.getTotalCount();
			if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
				View v;
				try {
					List<MerchantProductModels> m_List = JsonHelper.json2List(
							MerchantProductModels.class,
							m_DataResult.getDataResult());

					if (m_List == null || m_TotalCount <= 0)
						return;
					for (int i = 0; i < m_List.size(); i++) {
						final MerchantProductModels m_MerchantModels = m_List
								.get(i);
						v = LayoutInflater.from(getActivity()).inflate(
								R.layout.list_item_index_special, null);
						TextView tv_mechantname = (TextView) v
								.findViewById(R.id.tv_special_name);
						TextView tv_price = (TextView) v
								.findViewById(R.id.tv_special_price);
						ImageView iv_mechantimage = (ImageView) v
								.findViewById(R.id.iv_special_image);

						// The image height is set from the helper with factor 0.48f before the
						// image loads, so every row keeps the same height.
						AdaptDistinguishabilityHelper.setHeight(getActivity(),
								iv_mechantimage, 0.48f);
						String imaUrl = m_MerchantModels.getProductPhoto();
						ImageLoader.getInstance().displayImage(imaUrl,
								iv_mechantimage,
								ImageLoaderHelper.options_600_300);

						tv_mechantname.setText(String.valueOf(m_MerchantModels
								.getProductName()));
						// The price gets a yen prefix; a price of 19.9 shows as "¥ 19.9".
						tv_price.setText(String.valueOf("¥ "
								+ m_MerchantModels.getProductPrice()));
						// The model is kept as the row's tag, and the click handler reads it back
						// from the clicked view instead of capturing a loop variable.
						v.setTag(m_MerchantModels);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MerchantProductModels m_Model = (MerchantProductModels) v
										.getTag();
								CommonFun m_CommonFun = new CommonFun();
								m_CommonFun.showProductDetail(getActivity(),
										m_Model);
							}
						});
						llyt_specialproduct.addView(v);
					}

					pl_specialmerchantproduct.setVisibility(View.GONE);
					view_nocontenttip_specialmerchantproduct
							.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				// When the total count is zero or there is no data, the no-content tip replaces
				// the list, and the container keeps whatever the caller left in it.
				view_nocontenttip_specialmerchantproduct
						.setVisibility(View.VISIBLE);
				pl_specialmerchantproduct.setVisibility(View.GONE);
			}
		}
	}

	private void getHotMerchantData() {
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", "1");
		m_Map.put("pagesize", "20");
		// Asks for up to twenty recommended merchants of a single merchant type. The onClick
		// handler for the hot-merchant header sends the same type value.
		m_Map.put("businesstype",
				String.valueOf(EnumMerchantType.实物商家.toValue()));
		m_Map.put("isrecommend", "1");

		HttpCallBack m_CallBack = new HttpCallBack() {

			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				llyt_hotproductmerchant.removeAllViews();

				// 只保存商品数据
				m_CacheHelper.remove(m_BusinessInfoInterface + "_Product");
				m_CacheHelper.put(m_BusinessInfoInterface + "_Product",
						p_RequestData.getJsonResultStr());

				operateHotMerchantData(p_RequestData.getJsonResultStr());
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
			}

		};

		// 查询接口数据
		RequestHelper.getInstance(getActivity()).requestServiceData(
				m_BusinessInfoInterface, m_Map, m_CallBack);
	}

	private void operateHotMerchantData(String p_DataResult) {
		ListDataModels m_DataResult = JsonHelper.json2Entity(
				ListDataModels.class, p_DataResult);
		if (m_DataResult != null) {
			int m_TotalCount = m_DataResult.getTotalCount();
			if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
				// The whole data string goes into one ImportHotMerchant view, which does its own
				// parsing. Callers clear the container first, both online and offline, so repeated
				// refreshes do not stack blocks.
				llyt_hotproductmerchant.addView(new ImportHotMerchant(
						getActivity(), m_DataResult.getDataResult()));
				pl_hotmerchantmerchant.setVisibility(View.GONE);
				view_nocontenttip_hotproductmerchant.setVisibility(View.GONE);
			} else {
				view_nocontenttip_hotproductmerchant.setVisibility(View.VISIBLE);
				pl_hotmerchantmerchant.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_round_top:// 置顶
			ps_merchantproductindex.getRefreshableView().fullScroll(
					View.FOCUS_UP);
			break;
		case R.id.iv_search:// 搜索
			Bundle m_Bundle = new Bundle();
			m_Bundle.putString("searchtype", "0");
			Intent m_Intent = new Intent(getActivity(), SearchActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
			break;
		case R.id.tv_all_productindex:// 全部分类
		// The "more" slot shares the all-categories path and ignores its tag.
		case R.id.tv_more:// 更多
			startMerchantProductActivity("全部分类", 0);
			break;
		case R.id.rlyt_hotmerchant:// 热门商家
			m_Bundle = new Bundle();
			m_Bundle.putString("title", "全部商家");
			m_Bundle.putString("businesstype",
					String.valueOf(EnumMerchantType.实物商家.toValue()));
			m_Intent = new Intent(getActivity(), MerchantActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
			break;
		case R.id.tv_cosmetics:
			// The tag is the category ID that setMenu stored, or the placeholder 0. A 0 sends the
			// user to the all-categories list.
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;
		case R.id.tv_baby:
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;
		case R.id.tv_health:
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;
		case R.id.tv_shoes:
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;
		case R.id.tv_nutrition:
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;
		case R.id.tv_three_c:
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;
		case R.id.tv_top_level:
			startMerchantProductActivity(((TextView) v).getText().toString(),
					(Integer) v.getTag());
			break;

		default:
			break;
		}
	}

	public void startMerchantProductActivity(String title, int typeid) {
		Bundle m_Bundle;
		Intent m_Intent;
		// A typeid of 0 always opens the all-categories list under that fixed title, whatever text
		// the tapped view showed.
		if (typeid == 0) {
			title = "全部分类";
		}
		m_Bundle = new Bundle();
		// The extra key is spelled "isserach", so any code reading this bundle must use that exact
		// spelling.
		m_Bundle.putBoolean("isserach", false);
		m_Bundle.putString("title", title);
		m_Bundle.putInt("typeid", typeid);
		m_Intent = new Intent(getActivity(), MerchantProductActivity.class);
		m_Intent.putExtras(m_Bundle);
		startActivity(m_Intent, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is removed together with the views, because its handler touches
		// m_AdvertisementView.
		unRegisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls use the same page name so the analytics library can match each
		// page visit.
		MobclickAgent.onPageStart("商城页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城页");
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("LoginOrLogoutBroadcastReceiver");
		getActivity().registerReceiver(myReceiver, m_Filter);
	}

	/**
	 * 注销广播
	 */
	private void unRegisterReceiver() {
		// myReceiver is set when the field is declared, so this check only matters if the field is
		// later cleared.
		if (myReceiver != null)
			getActivity().unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"LoginOrLogoutBroadcastReceiver")) {
				// A login or logout only reloads the advert banner; the product and merchant
				// sections keep their current content until the next pull.
				m_AdvertisementView.refresh();
			}
		}
	};

}

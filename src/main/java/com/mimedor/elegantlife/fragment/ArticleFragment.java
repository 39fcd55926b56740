/*
 * Hosts a tabbed pager of article lists: one tab for each article class from the server, plus a
 * leading "最新" tab. onCreateView sets up the tab strip, the pager and a drop-down menu, then calls
 * loadData. The success callback builds two parallel lists, one of class models and one of
 * ArticleFragments, and hands them to FragmentAdapter, the tab strip and the menu. A page change
 * on the strip updates the menu's current index, and a menu choice moves the pager, which keeps
 * the two in step.
 */
package com.mimedor.elegantlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.FragmentAdapter;
import com.android.widget.PagerSlidingTabStrip;
import com.android.widget.PopNewsPullMenu;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.ArticleClassModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.tt.ArticleActivity;
import com.mimedor.elegantlife.tt.ArticleCategoryActivity;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 热点资讯fragment
 * 
 */
public class ArticleFragment extends Fragment implements View.OnClickListener
{
	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private PopNewsPullMenu popPullMenu;
	private FragmentAdapter fragmentAdapter = null;
	private ArrayList<Fragment> listFragment = null;
	/**
	 * Parallel to listFragment: entry i names the tab whose page is fragment i.
	 */
	private ArrayList<ArticleClassModels> listCateSub = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate rather than onCreateView, so both lists outlive a destroyed view and
		// are reused when loadData runs again.
		listFragment = new ArrayList<Fragment>();
		listCateSub = new ArrayList<ArticleClassModels>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_article_tab, null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// Converts 0 dip to pixels, which is 0 on any screen, so pages sit with no gap between
		// them.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setDividerColor(0xffeeeeee);
		tabs.setIndicatorColor(getResources().getColor(R.color.main_tab_text_c));
		tabs.setTextCheckColor(getResources().getColor(R.color.main_tab_text_c));
		tabs.setTabPaddingLeftRight(48);
		tabs.setUnderlineColor(getResources()
				.getColor(R.color.main_tab_text_s));
		tabs.setTextColor(0xff646160);
		tabs.setIndicatorHeight(8);
		tabs.setUnderlineHeight(2);
		// Sets the scroll offset to the screen width divided by 2.8; for example, a width of 1080
		// px gives (int) 385.7 = 385.
		tabs.setScrollOffset((int) (getResources().getDisplayMetrics().widthPixels / 2.8));
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the drop-down menu marking the page the user swiped to.
				popPullMenu.setCurrentIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		popPullMenu = new PopNewsPullMenu(getActivity());
		popPullMenu
				.setOnNewsPullMenuSelec(new PopNewsPullMenu.OnNewsPullMenuSelec() {
					@Override
					public void selec(int position) {
						// A menu choice is applied through the pager, which then moves the tab
						// strip too.
						pager.setCurrentItem(position);
					}
				});

		view.findViewById(R.id.tv_more_news).setOnClickListener(this);
		view.findViewById(R.id.tv_more_types).setOnClickListener(this);
		view.findViewById(R.id.ib_article_tab_pullmenu).setOnClickListener(
				this);
		// Runs each time the view is created, so every return to this tab fetches the classes
		// again.
		loadData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_news:
			Intent intent = new Intent(getActivity(), ArticleActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_more_types:
			getActivity().startActivity(new Intent(getActivity(), ArticleCategoryActivity.class));
			break;
		case R.id.ib_article_tab_pullmenu:
			// The button toggles the menu, and the menu opens anchored below the tab strip.
			if (popPullMenu.isShowing())
				popPullMenu.dismiss();
			else
				popPullMenu.showAsDropDown(tabs);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载资讯文章
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			// Only page 1 with a page size of 20 is requested, and no later page is fetched.
			m_Map.put("pageindex", String.valueOf(1));
			m_Map.put("pagesize", String.valueOf(20));
			RequestHelper.getInstance(getActivity()).requestServiceData(
					"IArticleBaseDataApi.GetArticleClassListByPage", m_Map, m_HttpCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack m_HttpCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData
					.getEntityResult(ListDataModels.class);
			// A null entity result does nothing, with no toast and no tabs.
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				// A zero total count or missing data is reported with the parse-failure toast.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					// The lists are fields created in onCreate, and coming back to the tab fetches
					// again: they start empty so the tabs are not doubled. Each tab stays at the
					// same index as its fragment.
					listCateSub.clear();
					listFragment.clear();
					listCateSub.addAll(p_RequestData
							.getEntityListResult(ArticleClassModels.class,
									m_DataResult.getDataResult()));
					for (int i = 0; i < listCateSub.size(); i++) {
						ArticleClassModels model = listCateSub.get(i);
						// Each page gets its class id, which ArticleFragments sends as the classid
						// request parameter.
						listFragment
								.add(new ArticleFragments(model.getId()));
					}
					// Inserting at index 0 in both lists keeps them paired. With 3 classes
					// returned, there are 4 tabs and tab 0 is "最新", backed by ArticleFragments(0),
					// which requests index-shown articles.
					listCateSub.add(0, new ArticleClassModels(0, "最新", ""));
					listFragment.add(0, new ArticleFragments(0));
					if (listCateSub.size() > 0) {
						popPullMenu.setDatas(listCateSub);
						// Built on the child fragment manager because these pages are nested
						// inside this fragment, and rebuilt after each successful load.
						fragmentAdapter = new FragmentAdapter(
								getChildFragmentManager(), listFragment,
								listCateSub);
						pager.setAdapter(fragmentAdapter);
						tabs.setViewPager(pager);
					}
				} else {
					ToastHelper.showToast("JSON解析失败");
				}
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// The failure text from the request layer is shown as given.
			ToastHelper.showToast(p_ErrorMsg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页资讯fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页资讯fragment");
	}
}

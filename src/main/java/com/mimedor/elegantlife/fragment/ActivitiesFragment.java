/*
 * Hosts a three-page ViewPager of activity, merchant and sort fragments under three text tabs,
 * with an underline that slides between tabs, plus city and search buttons. onCreateView inflates
 * the layout, then viewInit wires the views and click handlers and dataInit builds the pages. Tab
 * clicks only change the current page; the page-change listener then moves the underline and
 * recolors the tabs, so both stay in step whether the user taps a tab or swipes. onResume
 * refreshes the city label from Prefs.
 */
package com.mimedor.elegantlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.Prefs;
import com.android.widget.MianFragmentAdapter;
import com.android.widget.MyViewPager;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.tt.CityChooseActivity;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment extends BaseFragment implements View.OnClickListener {
	private View activitiesView;
	private LinearLayout tab_layout;
	private TextView activities_tab_activity, activities_tab_merchant,
			activities_tab_sort, tv_city_btn;
	private MyViewPager activities_viewpager;
	private MianFragmentAdapter viewpagerAdapter;
	private View tab_line;
	private List<Fragment> fragmentList;

	/**
	 * Underline offsets in pixels: currentX is where the line now sits, nextX its target and moveX
	 * the distance per tab.
	 */
	private int currentX;
	private int moveX;
	private int nextX;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activitiesView = inflater.inflate(R.layout.fragment_activities, null);
		viewInit();
		dataInit();
		return activitiesView;
	}

	private void viewInit() {
		tab_line = activitiesView.findViewById(R.id.tab_line);
		activities_tab_activity = (TextView) activitiesView
				.findViewById(R.id.activities_tab_activity);
		activities_tab_merchant = (TextView) activitiesView
				.findViewById(R.id.activities_tab_merchant);
		activities_tab_sort = (TextView) activitiesView
				.findViewById(R.id.activities_tab_sort);

		activities_viewpager = (MyViewPager) activitiesView
				.findViewById(R.id.activities_viewpager);
		activities_viewpager.addOnPageChangeListener(listener);

		activities_tab_activity.setOnClickListener(this);
		activities_tab_merchant.setOnClickListener(this);
		activities_tab_sort.setOnClickListener(this);
		tv_city_btn = (TextView) activitiesView.findViewById(R.id.tv_city_btn);
		tv_city_btn.setOnClickListener(this);
		activitiesView.findViewById(R.id.iv_search).setOnClickListener(this);
		tab_layout = (LinearLayout) activitiesView
				.findViewById(R.id.tab_layout);
	}

	private void dataInit() {

		// The width is read after a 300 ms delay because the layout has not been measured during
		// onCreateView; until then moveX stays 0 and a page change leaves the line where it is.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// One third of the tab row minus 10 px; for a 1080 px row this gives 350, so
				// selecting page 2 targets x = 700.
				moveX = tab_layout.getWidth() / 3 - 10;
			}
		}, 300);

		fragmentList = new ArrayList<Fragment>();

		fragmentList.clear();
		fragmentList.add(new ActivitiesActivityFragment());
		fragmentList.add(new ActivitiesMerchantFragment());
		fragmentList.add(new ActivitiesSortFragment());

		viewpagerAdapter = new MianFragmentAdapter(getChildFragmentManager(),
				fragmentList);
		activities_viewpager.setAdapter(viewpagerAdapter);
		// A limit of 3 covers both neighbours of any page, so all three fragments stay alive while
		// switching.
		activities_viewpager.setOffscreenPageLimit(3);
		activities_viewpager.setCurrentItem(0);
		tabSelectColor(0);
	}

	/**
	 * Any index other than 0 or 1 highlights the sort tab; in each branch exactly one tab gets the
	 * selected color.
	 */
	private void tabSelectColor(int i) {
		if (i == 0) {
			activities_tab_activity.setTextColor(getResources().getColor(
					R.color.main_tab_text_c));
			activities_tab_merchant.setTextColor(getResources().getColor(
					R.color.main_tab_text_n));
			activities_tab_sort.setTextColor(getResources().getColor(
					R.color.main_tab_text_n));
		} else if (i == 1) {
			activities_tab_activity.setTextColor(getResources().getColor(
					R.color.main_tab_text_n));
			activities_tab_merchant.setTextColor(getResources().getColor(
					R.color.main_tab_text_c));
			activities_tab_sort.setTextColor(getResources().getColor(
					R.color.main_tab_text_n));
		} else {
			activities_tab_activity.setTextColor(getResources().getColor(
					R.color.main_tab_text_n));
			activities_tab_merchant.setTextColor(getResources().getColor(
					R.color.main_tab_text_n));
			activities_tab_sort.setTextColor(getResources().getColor(
					R.color.main_tab_text_c));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_btn:
			// Opens city selection with request code 100; the label is re-read from Prefs in
			// onResume when this fragment resumes.
			startActivityForResult(new Intent()
					.setClass(getActivity(), CityChooseActivity.class), 100);
			break;
		case R.id.iv_search:
			Bundle m_Bundle = new Bundle();
			m_Bundle.putString("searchtype", "1");// 活动首页搜索
			Intent m_Intent = new Intent(getActivity(), SearchActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent,false);
			break;
		case R.id.activities_tab_activity:
			// Only the page changes here; the underline and tab colors follow from onPageSelected.
			activities_viewpager.setCurrentItem(0);
			break;
		case R.id.activities_tab_merchant:
			activities_viewpager.setCurrentItem(1);
			break;
		case R.id.activities_tab_sort:
			activities_viewpager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// tv_city_btn stays null until onCreateView has run viewInit.
		if (null != tv_city_btn) {
			tv_city_btn.setText(Prefs.getCurrentCity(getActivity(),
					CityModel.CurrentCity));
		}
		super.onResume();
		MobclickAgent.onPageStart("活动外层导航页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动外层导航页");
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			nextX = moveX * position;
			// TranslateAnimation moves only the drawing, not the view's layout position, so
			// fillAfter keeps the line at nextX and currentX records that point as the next start.
			Animation animation = new TranslateAnimation(currentX, nextX, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);
			tab_line.startAnimation(animation);
			currentX = nextX;
			// Same effect as tabSelectColor(position) for pages 0 to 2; any other position leaves
			// the colors unchanged.
			switch (position) {
			case 0:
				tabSelectColor(0);
				break;
			case 1:
				tabSelectColor(1);
				break;
			case 2:
				tabSelectColor(2);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}

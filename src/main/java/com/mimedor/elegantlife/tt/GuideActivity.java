/*
 * First-launch guide made of swipeable pages, one per entry in PAGE_COLORS, with a matching row of
 * dots. initView builds every page and dot up front, the pager adapter hands out those same View
 * objects, and the page listener recolours the dots. Only the last page's button leads into
 * MainActivity.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动几张引导图，最后一页"立即体验"进入首页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/** 每页的底色（引导图的占位） */
	private static final int[] PAGE_COLORS = { 0xFFF3E5F5, 0xFFE8EAF6, 0xFFFFF3E0 };

	/**
	 * Holds the page count; GuidePagerAdapter serves the pages from m_PageList by position.
	 */
	private ViewPager view_pager;
	private LinearLayout v_indicator;
	private List<View> m_PageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_guide, 0);
	}

	@Override
	protected void initView() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		v_indicator = (LinearLayout) findViewById(R.id.v_indicator);
		m_PageList = new ArrayList<View>();
		LayoutInflater m_Inflater = LayoutInflater.from(this);
		// Converts 8dp to pixels for the dot size; at density 2.0 a dot is 16px with 8px margins
		// on each side.
		int m_DotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		for (int i = 0; i < PAGE_COLORS.length; i++) {
			View m_Page = m_Inflater.inflate(R.layout.item_guide, null);
			m_Page.findViewById(R.id.iv).setBackgroundColor(PAGE_COLORS[i]);
			View btn_go = m_Page.findViewById(R.id.btn_go);
			// Only the last page has the button into the app.
			if (i == PAGE_COLORS.length - 1) {
				btn_go.setVisibility(View.VISIBLE);
				btn_go.setOnClickListener(this);
			} else {
				btn_go.setVisibility(View.GONE);
			}
			m_PageList.add(m_Page);

			// One dot is added per page, so the dot index matches the page index that selectDot
			// receives.
			View m_Dot = new View(this);
			LinearLayout.LayoutParams m_Params = new LinearLayout.LayoutParams(m_DotSize, m_DotSize);
			m_Params.leftMargin = m_DotSize / 2;
			m_Params.rightMargin = m_DotSize / 2;
			v_indicator.addView(m_Dot, m_Params);
		}
		view_pager.setAdapter(new GuidePagerAdapter());
		// The first page is coloured here because the page listener does not report the page that
		// is shown at start.
		selectDot(0);
	}

	@Override
	protected void setListener() {
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int p_Position) {
				selectDot(p_Position);
			}

			@Override
			public void onPageScrolled(int p_Position, float p_Offset, int p_OffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int p_State) {
			}
		});
	}

	/** 当前页的圆点为紫色，其余为灰色 */
	private void selectDot(int p_Position) {
		// Loops over every dot so the previously selected one is reset.
		for (int i = 0; i < v_indicator.getChildCount(); i++) {
			v_indicator.getChildAt(i).setBackgroundColor(i == p_Position ? 0xFF8E44AD : 0xFFCCCCCC);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:// 立即体验
			startActivity(new Intent(this, MainActivity.class), true);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the pre-built page Views instead of inflating new ones.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return m_PageList.size();
		}

		@Override
		public boolean isViewFromObject(View p_View, Object p_Object) {
			// Identity check, because instantiateItem returns the page View itself as its key.
			return p_View == p_Object;
		}

		@Override
		public Object instantiateItem(ViewGroup p_Container, int p_Position) {
			View m_Page = m_PageList.get(p_Position);
			// Adds the same View instance each time; destroyItem removes it from the container.
			p_Container.addView(m_Page);
			return m_Page;
		}

		@Override
		public void destroyItem(ViewGroup p_Container, int p_Position, Object p_Object) {
			p_Container.removeView((View) p_Object);
		}
	}
}

/*
 * Paged article list. A category id in the extras limits it to one category and its name becomes
 * the title; otherwise it lists all articles. initData shows a loading view and requests a page;
 * the shared callback then either replaces the rows (page 1) or appends them. Pull-to-refresh and
 * load-more both reuse loadData and rely on the list's own pageIndex, and tapping a row opens the
 * article through CommonFun.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.ArticleModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯列表页：有extras "categoryid"/"categoryname"时只列该分类的文章，否则列全部文章；点击文章打开H5详情
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener,
		AdapterView.OnItemClickListener {

	/**
	 * Owns the paging state (pageIndex and pageSize) that loadData sends.
	 */
	private PullToRefreshListView ptrl_allarticle;
	private BaseSimpleAdapter<ArticleModels> m_BaseSimpleAdapter;
	private CommonFun m_CommonFun;
	/** 分类编号，空表示全部文章 */
	private String m_CategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_article, R.layout.title_item);
	}

	@Override
	protected void initView() {
		m_CommonFun = new CommonFun();
		// Stays null when there are no extras, which falls back to the default title.
		String m_CategoryName = null;
		Bundle m_Bundle = getIntent().getExtras();
		if (m_Bundle != null) {
			m_CategoryId = m_Bundle.getString("categoryid");
			m_CategoryName = m_Bundle.getString("categoryname");
		}
		setTitle(StringHelper.isEmpty(m_CategoryName) ? "热点资讯" : m_CategoryName);

		ptrl_allarticle = (PullToRefreshListView) findViewById(R.id.ptrl_allarticle);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<ArticleModels>(this);
		ptrl_allarticle.setAdapter(m_BaseSimpleAdapter);
		// Every request asks for ten articles per page.
		ptrl_allarticle.pageSize = 10;
		ptrl_allarticle.setStyle(1);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		ptrl_allarticle.SetPullToRefreshListViewListener(this);
		ptrl_allarticle.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		ptrl_allarticle.showLoadingEmptyView(ptrl_allarticle);
		loadData();
	}

	/**
	 * When offline, it shows the network toast and the failure view instead of sending the
	 * request; no request is made.
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			// The classid parameter is sent only when a category id is present; without it the
			// server returns all categories.
			if (!StringHelper.isEmpty(m_CategoryId)) {
				m_Map.put("classid", m_CategoryId);
			}
			m_Map.put("pageindex", String.valueOf(ptrl_allarticle.pageIndex));
			m_Map.put("pagesize", String.valueOf(ptrl_allarticle.pageSize));
			RequestHelper.getInstance(this).requestServiceData("IArticleBaseDataApi.GetArticleListByPage", m_Map,
					m_HttpCallBack);
		} else {
			ToastHelper.showNetErrorToast();
			ptrl_allarticle.showFailEmptyView(ptrl_allarticle);
		}
	}

	private HttpCallBack m_HttpCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A body that can't be read as a paged result shows the failure view and leaves the
			// current rows alone.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult == null) {
				ptrl_allarticle.showFailEmptyView(ptrl_allarticle);
				return;
			}
			int m_TotalCount = m_DataResult.getTotalCount();
			// The total count is passed to the list so it can set its state from how many articles
			// exist.
			ptrl_allarticle.setListViewState(ptrl_allarticle, m_TotalCount);
			// On page 1 the old rows are cleared first, so a refresh replaces the list while later
			// pages append to it.
			if (ptrl_allarticle.pageIndex == 1) {
				m_BaseSimpleAdapter.clear();
			}
			// A total of 0 or a missing data array adds nothing; after a page-1 clear this leaves
			// the list empty.
			if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
				List<ArticleModels> m_List = p_RequestData.getEntityListResult(ArticleModels.class,
						m_DataResult.getDataResult());
				if (m_List != null) {
					m_BaseSimpleAdapter.addListItem(m_List);
				}
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			ptrl_allarticle.showFailEmptyView(ptrl_allarticle);
		}
	};

	/**
	 * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private static class viewHolder {
		public TextView tv_articletitle_two;
		public TextView tv_articletime_two;
		public ImageView iv_articleimage_two;
	}

	@Override
	public View getView(int p_Position, View p_ConvertView) {
		viewHolder m_ViewHolder;
		// A new row is inflated only when there is no recycled view to reuse.
		if (p_ConvertView == null) {
			p_ConvertView = LayoutInflater.from(this).inflate(R.layout.list_item_allarticle_two, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.tv_articletitle_two = (TextView) p_ConvertView.findViewById(R.id.tv_articletitle_two);
			m_ViewHolder.tv_articletime_two = (TextView) p_ConvertView.findViewById(R.id.tv_articletime_two);
			m_ViewHolder.iv_articleimage_two = (ImageView) p_ConvertView.findViewById(R.id.iv_articleimage_two);
			p_ConvertView.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) p_ConvertView.getTag();
		}
		ArticleModels m_Model = (ArticleModels) m_BaseSimpleAdapter.getItem(p_Position);
		// A null item leaves whatever the recycled row last showed.
		if (m_Model != null) {
			m_ViewHolder.tv_articletitle_two.setText(m_Model.getSubject());
			m_ViewHolder.tv_articletime_two.setText(m_Model.getAddTimeFormat());
			ImageLoader.getInstance().displayImage(m_Model.getPicUrl(), m_ViewHolder.iv_articleimage_two,
					ImageLoaderHelper.options_400_400);
		}
		return p_ConvertView;
	}

	@Override
	public boolean isEnabled(int p_Position) {
		// Every row can be tapped.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_Id) {
		// getItemAtPosition skips the list's header, so the row's own article comes back.
		Object m_Item = p_Parent.getItemAtPosition(p_Position);
		if (m_Item instanceof ArticleModels) {
			m_CommonFun.showArticleDetail(this, (ArticleModels) m_Item);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more send the same request; which page is fetched comes from pageIndex,
		// as left by the list.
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("资讯列表页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯列表页");
	}
}

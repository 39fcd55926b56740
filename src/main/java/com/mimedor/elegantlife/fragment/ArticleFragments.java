/*
 * Shows a paged, pull-to-refresh list of articles for one class id, using the loading and paging
 * of its base list class. onCreateView restores the class id from the arguments before handing the
 * layout to the base class's five-argument onCreateView. setRequestParams builds each page's query
 * from the class id and the list view's page counters. getView binds each row and puts the click
 * handling on an inner layout, because list items themselves are disabled.
 */
package com.mimedor.elegantlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.CacheHelper;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.android.widget.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.ArticleModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.R;

import java.util.HashMap;

/**
 * 资讯列表Fragment
 * 
 */
public class ArticleFragments extends BaseListFragment<ArticleModels> implements
		BaseSimpleAdapter.IBaseSimpleAdapterListener, AdapterView.OnItemClickListener {
	/** 类型编号 **/
	private int classId;

	/**
	 * Used when the framework recreates the fragment. classId then comes back from the arguments
	 * in onCreateView.
	 */
	public ArticleFragments() {

	}

	/**
	 * The id is also stored in the arguments, so a copy made through the no-argument constructor
	 * can read it back in onCreateView.
	 */
	public ArticleFragments(int classId) {
		this.classId = classId;
		Bundle m_Bundle = new Bundle();
		m_Bundle.putInt("classid", classId);
		setArguments(m_Bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without arguments, classId keeps its default of 0, which selects the index-shown
		// articles in setRequestParams.
		if (getArguments() != null) {
			classId = getArguments().getInt("classid");
		}
		return super.onCreateView(inflater, container, R.layout.fragment_articles,
				false, true);
	}

	@Override
	public void initView() {
		m_CommonFun = new CommonFun();

		m_PullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.ptrl_indexarticle);

		m_BaseSimpleAdapter = new BaseSimpleAdapter<ArticleModels>(
				getActivity());
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		// Ten articles per page, sent as pagesize with each request.
		m_PullToRefreshListView.pageSize = 10;
		m_PullToRefreshListView.setStyle(1);
		m_PullToRefreshListView.isShowEmptyView(false);
		m_CacheHelper = CacheHelper.get(getActivity());
	}

	@Override
	public void initData() {
		// A fetch runs only when the adapter is empty.
		if (m_BaseSimpleAdapter.getCount() == 0) {
			getArticleData();
		}
	}

	@Override
	public void setListener() {
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
	}

	private void getArticleData() {
		loadListData(dataApi, ArticleModels.class);
	}

	private String dataApi = "IArticleBaseDataApi.GetArticleListByPage";

	@Override
	protected void setRequestParams() {
		// A new map for each request keeps a key from one mode, such as isindexshow, out of the
		// next request.
		m_Map = new HashMap<String, String>();
		// Class 0, the "最新" tab, sends isindexshow=1 instead of a class id. For example, classId 7
		// on page 2 sends classid=7, pageindex=2 and pagesize=10.
		if (classId == 0) {
			m_Map.put("isindexshow", "1");
		} else {
			m_Map.put("classid", String.valueOf(classId));
		}
		m_Map.put("pageindex",
				String.valueOf(m_PullToRefreshListView.pageIndex));
		m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
	}

	private CommonFun m_CommonFun;

	private ArticleModels m_Model;

	private class viewHolder {
		public RelativeLayout rlyt_articleittem;
		public RoundedCornerImageView iv_articleimage;
		public TextView tv_articletitle;
	}

	private String m_ImageUrl;

	@Override
	public View getView(int position, View convertView) {
		viewHolder m_ViewHolder = null;
		View view = convertView;
		// m_Model is one field shared by all rows and is overwritten on every bind, so click
		// handling cannot rely on it.
		m_Model = (ArticleModels) m_BaseSimpleAdapter.getItem(position);
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item_article, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_articleimage = (RoundedCornerImageView) view
					.findViewById(R.id.iv_articleimage);
			m_ViewHolder.tv_articletitle = (TextView) view
					.findViewById(R.id.tv_articletitle);
			m_ViewHolder.rlyt_articleittem = (RelativeLayout) view
					.findViewById(R.id.rlyt_articleittem);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
		}
		if (m_Model != null) {
			m_ImageUrl = m_Model.getPicUrl();
			ImageLoader.getInstance().displayImage(m_ImageUrl,
					m_ViewHolder.iv_articleimage,
					ImageLoaderHelper.options_600_300);
			AdaptDistinguishabilityHelper.setHeight(getActivity(),
					m_ViewHolder.rlyt_articleittem, 0.5f);
			// Appending an empty string shows "null" instead of throwing on a null subject.
			m_ViewHolder.tv_articletitle.setText(m_Model.getSubject() + "");
			view.setClickable(false);
			// The tag carries this row's own model, which the click listener reads back because
			// m_Model may already belong to another row.
			m_ViewHolder.rlyt_articleittem.setTag(m_Model);
			m_ViewHolder.rlyt_articleittem
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							m_Model = (ArticleModels) v.getTag();
							m_CommonFun.showArticleDetail(getActivity(),
									m_Model);
						}
					});
		}
		return view;
	}

	/**
	 * 是否可以点击
	 */
	@Override
	public boolean isEnabled(int position) {
		// Every list item is disabled, so taps are handled only by the inner layout's listener and
		// onItemClick stays empty.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("文章列表页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("文章列表页");
	}
}

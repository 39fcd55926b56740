/*
 * Shows a two-column grid of article categories loaded page by page from the server, with
 * pull-down to reload from page 1 and pull-up to append the next page. initData starts a refresh
 * on the grid, and the pull handlers set m_PageIndex before calling loadData. m_HttpCallBack then
 * fills the adapter, swaps between the grid and a status panel in rlyt_datatip, and chooses which
 * pull directions stay enabled. The adapter calls back into getView to build each square cell, and
 * tapping a cell opens ArticleActivity with that category's id and name. m_PageIndex is shared by
 * the pull handlers, the callback and the retry icons, so whatever it holds when loadData runs
 * decides which page is requested.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.AsynImageLoaderHelper;
import com.android.components.EmptyViewHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshBase;
import com.android.widget.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.ArticleClassModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章分类
 */
public class ArticleCategoryActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, 
		PullToRefreshBase.OnLastItemVisibleListener, BaseSimpleAdapter.IBaseSimpleAdapterListener 
{
	/*
	 * page control
	 */
	private Context m_Context;
	/**
	 * Grid of categories; it is hidden whenever rlyt_datatip is showing a status view.
	 */
	private PullToRefreshGridView prgv_articlecategory;// 下拉刷新控件（GridView）
	/**
	 * Holds at most one failure, no-data or loading view built by setPullToRefreshView, and is
	 * visible only while the grid is hidden.
	 */
	private RelativeLayout rlyt_datatip;// 下拉刷新控件显示状态属性容器
	private EmptyViewHelper m_EmptyViewHelper = new EmptyViewHelper();
	private View m_EmptyView;// 下拉刷新控件状态显示视图
	/**
	 * Holds the loaded ArticleClassModels rows and hands cell building back to this activity
	 * through IBaseSimpleAdapterListener, which is registered in setListener.
	 */
	private BaseSimpleAdapter<ArticleClassModels> m_BaseSimpleAdapter = null;// Data
													// Adapter
													// Object
	private int m_PageIndex = 1;// 下拉刷新控件当前页（用于下拉刷新）
	/**
	 * Used to tell whether more pages remain: after page 2 with size 10, a total count of 25 is
	 * greater than 20, so pull-up stays enabled.
	 */
	private int m_PageSize = 10;// 下拉刷新控件每页数量 
	/*
	 * data control
	 */
	private ArticleClassModels m_Model;// 临时文章类别对象
	private AsynImageLoaderHelper m_AsynImageLoad;
	private String m_ImageUrl;// 文章分类图片链接 
	/*
	 * utility control
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activity_article_category holds the activities tab's plain GridView; this screen's grid pulls to refresh.
		super.onCreate(savedInstanceState, R.layout.activity_article_allcategory, R.layout.title_item);
	}

	/**
	 * Looks up the grid and status container and attaches the adapter; setListener and initData
	 * use these fields, so they must already be set.
	 */
	@Override
	protected void initView() {
		m_Context = ArticleCategoryActivity.this; 
		setTitle("全部分类");
		
		prgv_articlecategory = ((PullToRefreshGridView) findViewById(R.id.prgv_articlecategory));
		rlyt_datatip = ((RelativeLayout) findViewById(R.id.rlyt_datatip));

		m_BaseSimpleAdapter = new BaseSimpleAdapter<ArticleClassModels>(this);
		prgv_articlecategory.setAdapter(m_BaseSimpleAdapter); 
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);  
		prgv_articlecategory.setOnRefreshListener(this); 
		prgv_articlecategory.setOnLastItemVisibleListener(this); 
		m_BaseSimpleAdapter.setAdapterListener(this);
		
		//设置刷新列表样式
		prgv_articlecategory.setStyle(1);
	}

	@Override
	protected void initData() 
	{
		// Starts a refresh straight away so the first page loads without the user having to pull.
		prgv_articlecategory.autoRefresh();
	}

	/**
	 * 加载列表数据
	 */
	private void loadData() 
	{
		// Sends the current m_PageIndex and m_PageSize; the result arrives later in
		// m_HttpCallBack. When offline it stops the refresh animation and shows the error panel,
		// whose retry icon calls loadData again.
		if (NetHelper.isNetworkConnected())
		{ 
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("pageindex", String.valueOf(m_PageIndex)); 
			m_Map.put("pagesize", String.valueOf(m_PageSize));  
			RequestHelper.getInstance(this).requestServiceData("IArticleBaseDataApi.GetArticleClassListByPage", m_Map, m_HttpCallBack); 
		} 
		else 
		{
			prgv_articlecategory.onRefreshComplete();
			setPullToRefreshView(PullToRefreshState.ERROR); 
			ToastHelper.showNetErrorToast();
		}
	}
	
	/**
	 * 数据回调控件
	 */
	private HttpCallBack m_HttpCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) 
		{
			// A null parse result skips every branch, including onRefreshComplete.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class); 
			if (m_DataResult != null) 
			{
				int m_TotalCount = m_DataResult.getTotalCount();   
				// A total of 0 or a missing data payload shows the no-data panel and disables
				// pulling, so its retry icon is then the only way to reload.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null)
				{
					List<ArticleClassModels> m_List = p_RequestData.getEntityListResult(ArticleClassModels.class, m_DataResult.getDataResult());
					if (m_List != null && m_List.size() > 0) 
					{ 
						// Page 1 means a pull-down or retry, so the old rows are cleared and
						// replaced instead of having the fresh first page appended after them.
						if (m_PageIndex == 1) 
						{
							m_BaseSimpleAdapter.clear();
						} 
						m_BaseSimpleAdapter.addListItem(m_List);
						
						setPullToRefreshView(PullToRefreshState.SUCCESS);
						
						//下拉刷新模式
						if (m_TotalCount > (m_PageIndex * m_PageSize)) 
						{ 
							// Rows remain beyond m_PageIndex * m_PageSize, so both pull-down and
							// pull-up are allowed.
							prgv_articlecategory.setMode(PullToRefreshBase.Mode.BOTH);  
						}
						else 
						{ 
							// Every row has been loaded, so only pull-down stays enabled, which
							// prevents requesting a page past the end.
							prgv_articlecategory.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  
						}
					} 
				}
				else 
				{ 
					setPullToRefreshView(PullToRefreshState.NODATA); 
					prgv_articlecategory.setMode(PullToRefreshBase.Mode.DISABLED);  
				} 
				// Ends the pull animation for both the data and the no-data branch.
				prgv_articlecategory.onRefreshComplete();  
			}
		}

		// Shows the error panel only on the first page or when a status panel is already up, so a
		// failed pull-up leaves the loaded grid in place. The page index is then stepped back: if
		// loading page 3 fails it returns to 2, and the next pull-up asks for 3 again.
		@Override
		public void onFailure(String p_ErrorMsg) 
		{ 
			prgv_articlecategory.onRefreshComplete();
			if (m_PageIndex == 1 || rlyt_datatip.getVisibility() == View.VISIBLE)
			{
				setPullToRefreshView(PullToRefreshState.ERROR);
			}
			if (m_PageIndex > 1)
			{
				m_PageIndex--;
			}
		}
	};

	/******************************************************************************
	 * 
	 * Event control <br>
	 * <p>
	 * onClick <br>
	 * onPullDownToRefresh <br>
	 * onPullUpToRefresh <br>
	 * 
	 *****************************************************************************/

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.iv_back:
			back();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) 
	{
		// Resetting to 1 makes the success callback clear the adapter before adding rows.
		m_PageIndex = 1;
		// Builds a label such as "上次更新：" followed by the current time in MM-dd HH:mm form.
		String label = "上次更新："+ mDateFormat.format(new Date(System.currentTimeMillis()));
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) 
	{ 
		// Advanced before the request; onFailure undoes it if the load fails.
		m_PageIndex++; 
		loadData();
	}

	@Override
	public void onLastItemVisible() {
	}
	
	/**
	 * Reuses convertView and its viewHolder tag when one is given, and only inflates and sizes the
	 * cell when there is none.
	 */
	@Override
	public View getView(int position, View convertView)
	{ 
		viewHolder m_ViewHolder= null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this).inflate(R.layout.list_item_articlecategory, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_articlecategoryimage = (ImageView)convertView.findViewById(R.id.iv_articlecategoryimage);
			m_ViewHolder.tv_articlecategoryname = (TextView)convertView.findViewById(R.id.tv_articlecategoryname);
			m_ViewHolder.rlyt_articlecategory = (RelativeLayout)convertView.findViewById(R.id.rlyt_articlecategory);
			
			ViewGroup.LayoutParams m_ItemParams = m_ViewHolder.rlyt_articlecategory.getLayoutParams(); 
			//获取当前控件的布局对象    
			WindowManager wm = getWindowManager(); 
			int m_DisplayWidth = wm.getDefaultDisplay().getWidth();
			// Each cell is half of the screen width minus 30dp and is kept square: on a 1080px
			// screen where 30dp comes to 90px, width and height are (1080 - 90) / 2 = 495px.
			m_ItemParams.width = (m_DisplayWidth - AdaptDistinguishabilityHelper.dip2px(30.0F))/2;// 设置当前控件布局的宽度
			m_ItemParams.height = m_ItemParams.width;  
			m_ViewHolder.rlyt_articlecategory.setLayoutParams(m_ItemParams);// 将设置好的布局参数应用到控件中
			
			convertView.setTag(m_ViewHolder);
		}
		else
		{
			m_ViewHolder = (viewHolder)convertView.getTag();
		}

		m_Model = (ArticleClassModels)m_BaseSimpleAdapter.getItem(position);
		if (m_Model  != null)
		{ 
			m_ImageUrl = m_Model.getClassPic();
			ImageLoader.getInstance().displayImage(m_ImageUrl, m_ViewHolder.iv_articlecategoryimage, ImageLoaderHelper.options_400_400);
			m_ViewHolder.tv_articlecategoryname.setText(m_Model.getClassName());
			// Stores this row's model on the clickable layout so the listener below gets the row
			// it was bound to.
			m_ViewHolder.rlyt_articlecategory.setTag(m_Model);
			m_ViewHolder.rlyt_articlecategory.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					// Reads the model from the tag because by click time m_Model holds whichever
					// row was bound last.
					m_Model = (ArticleClassModels)v.getTag();  
					Bundle m_Bundle = new Bundle(); 
					// ArticleActivity receives the category id as a string under "categoryid", and
					// the name under "categoryname".
					m_Bundle.putString("categoryid", String.valueOf(m_Model.getId())); 
					m_Bundle.putString("categoryname", m_Model.getClassName()); 
					Intent m_Intent = new Intent(m_Context, ArticleActivity.class);
					m_Intent.putExtras(m_Bundle);
					startActivity(m_Intent, false); 
				}  
			});
		} 
		return convertView;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Every position is reported as enabled.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
	}

	/**
	 * Caches the three child views of a cell in the convertView tag, so recycled cells skip the
	 * findViewById lookups.
	 */
	private static class viewHolder  
	{
		public ImageView iv_articlecategoryimage;
		public RelativeLayout rlyt_articlecategory;
		public TextView tv_articlecategoryname; 
	}
	
	/**
	 * Codes passed to setPullToRefreshView; LOADING is only used by the retry icons on the error
	 * and no-data panels.
	 */
	private class PullToRefreshState 
	{
		public static final int ERROR = 1;
		public static final int NODATA = 2;
		public static final int LOADING = 3;
		public static final int SUCCESS = 4;
	}
	
	/************************************************************************
	 * 
	 * Set pull_to_refresh_view <br>
	 */
	private void setPullToRefreshView(int p_PullToRefreshState) 
	{
		// Clears the previous status view first so repeated calls never stack panels.
		rlyt_datatip.removeAllViews();
		
		switch (p_PullToRefreshState)
		{
		case PullToRefreshState.ERROR :
			m_EmptyView = m_EmptyViewHelper.createFailView(m_Context);
			View view =  m_EmptyView.findViewById(R.id.iv_failrefresh);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Shows the loading panel, then reloads with whatever m_PageIndex currently
					// holds.
					setPullToRefreshView(PullToRefreshState.LOADING);
					loadData();
				}
			});
			prgv_articlecategory.setVisibility(View.GONE);
			rlyt_datatip.setVisibility(View.VISIBLE);
			rlyt_datatip.addView(m_EmptyView);
			break;
		case PullToRefreshState.NODATA :
			m_EmptyView = m_EmptyViewHelper.createNoneDataView(m_Context);
			view = m_EmptyView.findViewById(R.id.iv_nonedatarefresh); 
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					setPullToRefreshView(PullToRefreshState.LOADING);
					loadData();
				}
			});
			prgv_articlecategory.setVisibility(View.GONE);
			rlyt_datatip.setVisibility(View.VISIBLE);
			rlyt_datatip.addView(m_EmptyView);
			break;
		case PullToRefreshState.LOADING : 
			m_EmptyView = m_EmptyViewHelper.createLoadingView(m_Context);
			prgv_articlecategory.setVisibility(View.GONE);
			rlyt_datatip.setVisibility(View.VISIBLE);
			rlyt_datatip.addView(m_EmptyView);
			break;
		// Adds no view; it only brings the grid back and hides the container.
		case PullToRefreshState.SUCCESS :
			prgv_articlecategory.setVisibility(View.VISIBLE);
			rlyt_datatip.setVisibility(View.GONE); 
			break; 
		}
	}

	/**
	 * Opens the MobclickAgent analytics session for this screen; onPause closes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Shows the products of one zone as a paged pull-to-refresh list with two products per row. The
 * title and zone id come from the launching intent. loadData sends the current page index, a page
 * size of 10 and the id to the service, and the callback parses the paged result and passes it to
 * showInfomationList. That method pairs the products and appends them, or replaces the list on
 * page one. getView fills both halves of a row from a pair, each half opens the product's H5
 * detail page when tapped, and refresh and load-more both just call loadData again.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.PointProductModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:专区商品列表 活动
 * </p>
 */
public class ZoneProductActivity extends BaseActivity implements PullToRefreshListView.IPullToRefreshListViewListener,
		BaseSimpleAdapter.IBaseSimpleAdapterListener, AdapterView.OnItemClickListener {
	/**
	 * Each adapter item is a list of one or two products that together form one row.
	 */
	private BaseSimpleAdapter<List<List<PointProductModels>>> m_BaseSimpleAdapter = null;
	private PullToRefreshListView m_PullToRefreshListView = null;
	private int ID = 0;
	/** 商品图片地址保存变量 **/
	private String m_ProductImageUrl_One, m_ProductImageUrl_Two;
	/**
	 * Reused across requests; every load overwrites the same three keys.
	 */
	private Map<String, String> m_Map;

	/** 回调接口 */
	private HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// The page wrapper carries the total count and the raw item data, which is then parsed
			// again into product models.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				// 填充积分兑换商品
				List<PointProductModels> m_List = null;
				// A total of zero or missing data passes a null list on, so the list state is
				// still updated with the count.
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					m_List = p_RequestData.getEntityListResult(PointProductModels.class, m_DataResult.getDataResult());
				}
				showInfomationList(m_List, m_TotalCount);
			} else {
				// A result that cannot be parsed is shown the same way as a failed request.
				m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
			}

		}

		/** 获取数据错误回调信息 **/
		@Override
		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	};

	/** 控制按钮单击事件 **/
	private View.OnClickListener mCKListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				back();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_zone_product, R.layout.title_item);
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		TextView title = (TextView) this.findViewById(R.id.tv_title);
		title.setText(bundle.getString("title"));
		m_PullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.list_view_zoneproducts);
		m_BaseSimpleAdapter = new BaseSimpleAdapter<List<List<PointProductModels>>>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.setOnItemClickListener(this);
		m_PullToRefreshListView.setStyle(1);
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		// Ten products per page, which become five rows of two.
		m_PullToRefreshListView.pageSize = 10;
		regiestListener();

	}

	@Override
	public void initData() {
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		loadData();
	}

	/** 拉取数据 **/
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null) {
				m_Map = new HashMap<String, String>();
			}
			// The zone id is read from the extras again on every load, so all pages use the same
			// id.
			ID = getIntent().getExtras().getInt("id");
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			m_Map.put("id", String.valueOf(ID));
			RequestHelper.getInstance(this).requestServiceData("IProductBaseDataApi.GetRelationProductListByPage", m_Map,
					m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}

	/** 填充积分兑换商品列表数据 **/
	private void showInfomationList(List<PointProductModels> p_List, int p_TotalCount) {
		// Runs before the null check, so the list view learns the total count even when the page
		// brought no items.
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			List<List<PointProductModels>> m_Adpater = new ArrayList<List<PointProductModels>>();
			List<PointProductModels> m_AdpaterItem = new ArrayList<PointProductModels>();
			// Products are packed into groups of two in order, with a final single if the count is
			// odd. With five products a to e: a and b fill the first group; c finds it full, so
			// [a,b] is added and a new group starts with c; d joins it; e finds it full, so [c,d]
			// is added; and e, being last, is added alone, giving three rows.
			for (int i = 0; i < p_List.size(); i++) {
				if (m_AdpaterItem.size() < 2) {
					m_AdpaterItem.add(p_List.get(i));
					if (i == p_List.size() - 1) {
						m_Adpater.add(m_AdpaterItem);
					}
				} else {
					m_Adpater.add(m_AdpaterItem);
					m_AdpaterItem = new ArrayList<PointProductModels>();
					m_AdpaterItem.add(p_List.get(i));
					if (i == p_List.size() - 1) {
						m_Adpater.add(m_AdpaterItem);
					}
				}
			}
			// Page one replaces the adapter contents, so a refresh does not duplicate rows, while
			// later pages are appended.
			if (m_PullToRefreshListView.pageIndex == 1) {
				m_BaseSimpleAdapter.clear();
			}
			m_BaseSimpleAdapter.addListItem(m_Adpater);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView) {
		View view = convertView;
		final viewHolder m_ViewHolder;
		// The holder caches the eight child views, so a recycled row needs no further lookups.
		if (view == null) {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_zoneproducts, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_productpic_one = (ImageView) view.findViewById(R.id.iv_zoneproductpic_one);
			m_ViewHolder.iv_productpic_two = (ImageView) view.findViewById(R.id.iv_zoneproductpic_two);
			m_ViewHolder.llyt_product_one = (LinearLayout) view.findViewById(R.id.llyt_zoneproduct_one);
			m_ViewHolder.llyt_product_two = (LinearLayout) view.findViewById(R.id.llyt_zoneproduct_two);
			m_ViewHolder.tv_productname_one = (TextView) view.findViewById(R.id.tv_zoneproductname_one);
			m_ViewHolder.tv_productname_two = (TextView) view.findViewById(R.id.tv_zoneproductname_two);
			m_ViewHolder.tv_productprice_one = (TextView) view.findViewById(R.id.tv_zoneproductprice_one);
			m_ViewHolder.tv_productprice_two = (TextView) view.findViewById(R.id.tv_zoneproductprice_two);
			view.setTag(m_ViewHolder);
		} else {
			// A recycled row may still show a second product from its previous pair, so that half
			// is hidden before the new pair is bound.
			m_ViewHolder = (viewHolder) view.getTag();
			// 优先将第二个商品布局隐藏
			m_ViewHolder.llyt_product_two.setVisibility(View.INVISIBLE);
		}
		List<PointProductModels> m_Model = (List<PointProductModels>) m_BaseSimpleAdapter.getItem(position);
		// The groups built by showInfomationList are never empty, so index 0 always exists.
		if (m_Model != null) {
			// 图片加载
			m_ProductImageUrl_One = m_Model.get(0).getProductPhoto();
			// The URL is stored as the image tag before loading; when show returns false, a
			// placeholder drawable is set instead.
			m_ViewHolder.iv_productpic_one.setTag(m_ProductImageUrl_One);
			boolean m_ShowResult = ImageHelper.getInstance().show(m_ViewHolder.iv_productpic_one, m_ProductImageUrl_One);
			if (!m_ShowResult) {
				m_ViewHolder.iv_productpic_one.setImageDrawable(this.getResources().getDrawable(
						R.drawable.ic_loading_400_400));
			}
			// 商品名称显示
			m_ViewHolder.tv_productname_one.setText(String.valueOf(m_Model.get(0).getProductName()));
			// The product id rides on the layout's tag and is read back in the click handler, so
			// the listener does not need to hold the model.
			m_ViewHolder.llyt_product_one.setTag(m_Model.get(0).getProductID());
			m_ViewHolder.llyt_product_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int m_Id = (Integer) v.getTag();
					goProductDetail(m_Id);
				}
			});
			// 积分显示
			m_ViewHolder.tv_productprice_one.setText("兑换积分:" + m_Model.get(0).getMinNeedIntegral() + "起");
			// Only a full pair fills the second half and makes it visible; a single product leaves
			// that half as it was.
			if (m_Model.size() == 2) {
				m_ViewHolder.llyt_product_two.setVisibility(View.VISIBLE);
				// 图片加载
				m_ProductImageUrl_Two = m_Model.get(1).getProductPhoto();
				m_ViewHolder.iv_productpic_two.setTag(m_ProductImageUrl_Two);
				m_ShowResult = ImageHelper.getInstance().show(m_ViewHolder.iv_productpic_two, m_ProductImageUrl_Two);
				if (!m_ShowResult) {
					m_ViewHolder.iv_productpic_two.setImageDrawable(this.getResources().getDrawable(
							R.drawable.ic_loading_400_400));
				}
				ImageHelper.getInstance().show(m_ViewHolder.iv_productpic_two, m_Model.get(1).getProductPhoto());
				// 商品名称显示
				m_ViewHolder.tv_productname_two.setText(String.valueOf(m_Model.get(1).getProductName()));
				// 积分显示
				m_ViewHolder.tv_productprice_two.setText("兑换积分:" + m_Model.get(1).getMinNeedIntegral() + "起");
				m_ViewHolder.llyt_product_two.setTag(m_Model.get(1).getProductID());
				m_ViewHolder.llyt_product_two.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int m_Id = (Integer) v.getTag();
						goProductDetail(m_Id);
					}
				});
			}
			view.setClickable(false);
		}
		return view;
	}

	/** 单击查看商品详情 **/
	private void goProductDetail(int p_Id) {
		// With no signed-in customer the id 0 is sent. The shop id is fixed at 1, and the product
		// id goes both into the page parameters and into the bundle.
		int m_UserId = CustomerHelper.CurrentCustomer != null ? CustomerHelper.CurrentCustomer.getUserId() : 0;
		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("id", String.valueOf(p_Id));
		m_MapParams.put("customerid", String.valueOf(m_UserId));
		m_MapParams.put("shopid", String.valueOf(1));
		Bundle m_Bundle = new Bundle();
		m_Bundle.putInt("id", p_Id);
		CommonFun.showPageByH5(this, "商品详情", "/Mobile/Product/ProductDetail", m_MapParams, m_Bundle);
	}

	/** 回调接口注册 **/
	private void regiestListener() {
		this.findViewById(R.id.iv_back).setOnClickListener(mCKListener);
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never enabled as list items, so taps reach only the two product layouts, and
		// onItemClick stays empty.
		return false;
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more share loadData; which page is fetched depends on the list view's
		// pageIndex at the time of the call.
		this.loadData();
	}

	@Override
	public void onLoadMore() {
		this.loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	/**
	 * Holds the two halves of a row: the container, image, name and points text for each product.
	 */
	@SuppressWarnings("unused")
	private static class viewHolder {
		public LinearLayout llyt_product_one;
		public LinearLayout llyt_product_two;
		/** 图片 **/
		public ImageView iv_productpic_one;
		public ImageView iv_productpic_two;
		/** 商品名称 **/
		public TextView tv_productname_one;
		public TextView tv_productname_two;
		/** 价格 **/
		public TextView tv_productprice_one;
		public TextView tv_productprice_two;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelAllRequest is called with this activity after the superclass has handled the
		// destroy.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

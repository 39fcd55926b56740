/*
 * Shows a paged, pull-to-refresh list of products laid out two per row, fetched from the remote
 * "IProductBaseDataApi.GetProductListByPage" service either by search keyword or by the category
 * and sort order chosen in a MerchantCategoryView tab. initView reads the intent extras to pick
 * search or category mode, and setListener and initData then read the fields it set. loadData
 * builds the request from the tab's order and category, the list's page index and size, and the
 * current customer, and hands the reply to m_CallBack. m_CallBack passes the parsed products to
 * showInfomationList, which groups them into pairs for the adapter, and getView renders each pair
 * as one row.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.ExpandTabBindData;
import com.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantProductActivity extends BaseActivity implements
        View.OnClickListener,
        PullToRefreshListView.IPullToRefreshListViewListener,
        BaseSimpleAdapter.IBaseSimpleAdapterListener {

    /**
     * Request parameters reused by every loadData call; it is created once, so keys put by an
     * earlier call stay in the map.
     */
    private Map<String, String> m_Map;
    private Context m_Context;
    private CommonFun m_CommonFun;
    private MerchantProductModels m_Model;
    private String m_KeyWord = "";
    /**
     * Stays false when the intent carries no extras, which puts the screen in category mode.
     */
    private boolean issearch;// 搜索或是分类
    /**
     * Pair for the row getView is currently binding; it is overwritten on every getView call, so
     * it is only meaningful inside that method.
     */
    private List<MerchantProductModels> m_ModelList;
    /**
     * Each adapter item is one row holding one or two products, as built by showInfomationList.
     */
    private BaseSimpleAdapter<List<List<MerchantProductModels>>> m_BaseSimpleAdapter = null;
    private PullToRefreshListView m_PullToRefreshListView = null;
    private String currentTypeTitle = "";
    /**
     * Total reported by the server for the current query; it is passed to the list so it can set
     * its state.
     */
    private int m_TotalCount = 0;
    private String m_ProductImageUrl_One, m_ProductImageUrl_Two;
    private MerchantCategoryView extab_merchantcategory_product;
    private ImageView iv_round_cart, iv_round_top;
    /**
     * Defaults to 0 when the intent has no "typeid" extra.
     */
    private int currentTypeId = 0;
    /**
     * One callback shared by every loadData request, whether it comes from the first load, a tab
     * selection, a refresh or a load-more.
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {

        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            // If the reply cannot be parsed into ListDataModels, nothing else happens here and the
            // list keeps whatever empty view it was showing.
            ListDataModels m_DataResult = p_RequestData
                    .getEntityResult(ListDataModels.class);
            if (m_DataResult != null) {
                m_TotalCount = m_DataResult.getTotalCount();
                List<MerchantProductModels> m_List = null;
                // m_List stays null when the total is 0 or there is no data, and
                // showInfomationList then only updates the list state.
                if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
                    m_List = p_RequestData
                            .getEntityListResult(
                                    MerchantProductModels.class,
                                    m_DataResult
                                            .getDataResult());
                }
                /* 控制回到顶部的按钮 */
                if (m_PullToRefreshListView.pageIndex > 2
                        && iv_round_top.getVisibility() == View.GONE) {
                    // The back-to-top button appears once the list's page index is above 2, and
                    // nothing in this class hides it again.
                    iv_round_top.setVisibility(View.VISIBLE);
                }
                showInfomationList(m_List, m_TotalCount);
            }
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            // Any request failure swaps the list to its failure empty view.
            m_PullToRefreshListView
                    .showFailEmptyView(m_PullToRefreshListView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses BaseActivity's overload that takes the content layout and the title bar layout.
        super.onCreate(savedInstanceState, R.layout.activity_merchant_product,
                R.layout.title_item);
    }

    @Override
    public void initView() {
        m_Context = this;
        m_CommonFun = new CommonFun();
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        iv_round_cart = (ImageView) findViewById(R.id.iv_round_cart);
        iv_round_top = (ImageView) findViewById(R.id.iv_round_top);
        extab_merchantcategory_product = (MerchantCategoryView) findViewById(R.id.extab_merchantcategory_product);
        // With no extras, issearch stays false, the title text is left unset and currentTypeTitle
        // stays empty.
        Bundle m_Bundle = getIntent().getExtras();
        if (m_Bundle != null) {
            issearch = m_Bundle.getBoolean("issearch");
            // Search mode hides the cart button, and later steps also hide the category tab and
            // skip its data.
            if (issearch) {
                tv_title.setText("商品搜索结果");
                m_KeyWord = m_Bundle.getString("keyword");
                iv_round_cart.setVisibility(View.GONE);
            } else {
                /* 从分类过来 */
                currentTypeTitle = getIntent().getStringExtra("title");
                // The category mode title and id are later pushed into the tab in setListener.
                currentTypeId = getIntent().getIntExtra("typeid", 0);
                tv_title.setText(currentTypeTitle);
                // The title-bar search icon is shown only in category mode; its click is handled
                // in onClick and opens SearchActivity.
                ImageView iv_titlerightcustomop = (ImageView) findViewById(R.id.iv_titlerightcustomop);
                iv_titlerightcustomop.setVisibility(View.VISIBLE);
                iv_titlerightcustomop.setImageResource(R.drawable.ic_search);
                iv_titlerightcustomop.setOnClickListener(this);
            }
        }
        m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_merchantproducts);
        m_PullToRefreshListView.setStyle(1);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<List<List<MerchantProductModels>>>(
                this);
        m_BaseSimpleAdapter.setAdapterListener(this);
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        // Each request asks for 10 products, which showInfomationList turns into rows of two.
        m_PullToRefreshListView.pageSize = 10;
        if (issearch) {
            // The tab is only hidden, not removed, so loadData still reads its order and category
            // in search mode.
            extab_merchantcategory_product.setVisibility(View.GONE);
        }
        m_PullToRefreshListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        switch (scrollState) {
                            case SCROLL_STATE_IDLE:
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                    }
                });
    }

    @Override
    public void setListener() {
        iv_round_cart.setOnClickListener(this);
        iv_round_top.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Only category mode reacts to tab selections: it restarts at page 1 and reloads.
        if (!issearch) {
            extab_merchantcategory_product
                    .setIOnSelectListener(new ExpandTabBindData.IOnSelectListener() {
                        @Override
                        public void onSelect() {
                            // Resetting to page 1 makes the request fetch the first page and makes
                            // showInfomationList replace the rows. Clearing the adapter first
                            // removes the old rows while the new ones load.
                            m_PullToRefreshListView.pageIndex = 1;
                            m_BaseSimpleAdapter.clear();
                            m_PullToRefreshListView
                                    .showLoadingEmptyView(m_PullToRefreshListView);
                            loadData();
                        }
                    });
        }
        // Runs in both modes; in search mode the values passed are an empty title and id 0.
        extab_merchantcategory_product.setCurrentClassTitle(currentTypeTitle);
        extab_merchantcategory_product.setCurrentClassId(currentTypeId);
    }

    @Override
    public void initData() {
        // The loading view shows until the first reply arrives or a tab selection triggers a load.
        m_PullToRefreshListView
                .showLoadingEmptyView(m_PullToRefreshListView);
        if (!issearch) {
            setExpandData();
        }
        /* 全部分类或有搜索关键字时才加载 */
        if (currentTypeTitle.equals("全部分类") || !m_KeyWord.equals("")) {
            // A first load happens here only for the "全部分类" category or a non-empty keyword. Other
            // categories request nothing at this point; in category mode a tab selection starts
            // the load through onSelect.
            loadData();
        }
    }

    private void loadData() {
        // When offline, no request is sent; a toast is shown and the list shows its failure view.
        if (NetHelper.isNetworkConnected()) {
            if (m_Map == null)
                m_Map = new HashMap<String, String>();
            // Order and category are read from the tab on every call, so a new selection takes
            // effect on the next request.
            m_Map.put("order",
                    extab_merchantcategory_product.getOrder());
            m_Map.put("category",
                    extab_merchantcategory_product.getCategoryId());
            // The page index is read from the list view at request time, so whatever sets
            // pageIndex before the call decides which page is fetched.
            m_Map.put("pageindex",
                    String.valueOf(m_PullToRefreshListView.pageIndex));
            m_Map.put("pagesize",
                    String.valueOf(m_PullToRefreshListView.pageSize));
            // Sends "0" when no customer is logged in, otherwise the logged-in user's id.
            m_Map.put(
                    "customerid",
                    CustomerHelper.CurrentCustomer == null ? "0"
                            : String.valueOf(CustomerHelper.CurrentCustomer
                            .getUserId()));
            // The keyword is added only when non-empty; because m_Map is reused, once added it is
            // sent with every later request.
            if (m_KeyWord != null && !m_KeyWord.equals("")) {
                m_Map.put("keyword", m_KeyWord);
            }
            // The reply is delivered to m_CallBack, which handles both success and failure.
            RequestHelper.getInstance(this).requestServiceData(
                    "IProductBaseDataApi.GetProductListByPage", m_Map,
                    m_CallBack);
        } else {
            ToastHelper.showNetErrorToast();
            m_PullToRefreshListView
                    .showFailEmptyView(m_PullToRefreshListView);
        }
    }

    /**
     * 设置分类数据
     */
    private void setExpandData() {
        // Sort options keyed 1 to 3, passed to the tab together with the service name used to load
        // the category list.
        Map<Integer, String> m_SortList = new HashMap<Integer, String>();
        m_SortList.put(1, "默认排序");
        m_SortList.put(2, "热门商品");
        m_SortList.put(3, "折扣最优");
        extab_merchantcategory_product.setExpandTab(
                "IProductBaseDataApi.GetProductCategory", m_SortList, null);
    }

    private void showInfomationList(List<MerchantProductModels> p_List,
                                    int p_TotalCount) {
        // This is called before the empty check, so the list still receives the total count when a
        // page brings no products.
        m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,
                p_TotalCount);
        if (p_List == null || p_List.size() <= 0) {
            return;
        }
        // Splits the products into rows of at most two. For five products A to E: i=0 and i=1 fill
        // [A,B]; at i=2 the row is full, so [A,B] is stored and [C] starts; i=3 gives [C,D]; at
        // i=4 [C,D] is stored and [E] starts, and since E is last, [E] is stored. The result is
        // [[A,B],[C,D],[E]], so no row is ever empty.
        List<List<MerchantProductModels>> m_Adpater = new ArrayList<List<MerchantProductModels>>();
        List<MerchantProductModels> m_AdpaterItem = new ArrayList<MerchantProductModels>();
        for (int i = 0; i < p_List.size(); i++) {
            if (m_AdpaterItem.size() < 2) {
                m_AdpaterItem.add(p_List.get(i));
                if (i == p_List.size() - 1) {
                    m_Adpater.add(m_AdpaterItem);
                }
            } else {
                m_Adpater.add(m_AdpaterItem);
                m_AdpaterItem = new ArrayList<MerchantProductModels>();
                m_AdpaterItem.add(p_List.get(i));
                if (i == p_List.size() - 1) {
                    m_Adpater.add(m_AdpaterItem);
                }
            }
        }
        // The first page replaces existing rows; any other page appends to them.
        if (m_PullToRefreshListView.pageIndex == 1) {
            m_BaseSimpleAdapter.clear();
        }
        m_BaseSimpleAdapter.addListItem(m_Adpater);
    }

    /**
     * Caches the child views of a row layout so recycled rows skip the findViewById lookups.
     */
    private static class viewHolder {
        public ImageView iv_productpic_one, iv_productpic_two,
                iv_merchantproduct_tag_left, iv_merchantproduct_tag_right;
        public TextView tv_productname_one, tv_productprice_one,
                tv_productname_two, tv_productprice_two;
        public LinearLayout llyt_product_one, llyt_product_two;
    }

    /**
     * Binds the pair at position to a row: the left slot always gets the first product, and the
     * right slot is shown only when the pair has two products.
     */
    @Override
    public View getView(int position, View convertView) {
        viewHolder m_ViewHolder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this).inflate(
                    R.layout.list_item_products, null);
            m_ViewHolder = new viewHolder();
            m_ViewHolder.iv_productpic_one = (ImageView) view
                    .findViewById(R.id.iv_productpic_one);
            // Both product images have their height set through AdaptDistinguishabilityHelper with
            // a factor of 0.45, once per inflated row.
            AdaptDistinguishabilityHelper.setHeight(m_Context,
                    m_ViewHolder.iv_productpic_one, 0.45f);
            m_ViewHolder.iv_productpic_two = (ImageView) view
                    .findViewById(R.id.iv_productpic_two);
            AdaptDistinguishabilityHelper.setHeight(m_Context,
                    m_ViewHolder.iv_productpic_two, 0.45f);
            m_ViewHolder.llyt_product_one = (LinearLayout) view
                    .findViewById(R.id.llyt_product_one);
            m_ViewHolder.llyt_product_two = (LinearLayout) view
                    .findViewById(R.id.llyt_product_two);
            m_ViewHolder.tv_productname_one = (TextView) view
                    .findViewById(R.id.tv_productname_one);
            m_ViewHolder.tv_productname_two = (TextView) view
                    .findViewById(R.id.tv_productname_two);
            m_ViewHolder.tv_productprice_one = (TextView) view
                    .findViewById(R.id.tv_productprice_one);
            m_ViewHolder.tv_productprice_two = (TextView) view
                    .findViewById(R.id.tv_productprice_two);
            m_ViewHolder.iv_merchantproduct_tag_left = (ImageView) view
                    .findViewById(R.id.iv_merchantproduct_tag_left);
            m_ViewHolder.iv_merchantproduct_tag_right = (ImageView) view
                    .findViewById(R.id.iv_merchantproduct_tag_right);
            // The holder is stored on the view so a recycled convertView can recover it in the
            // else branch.
            view.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) view.getTag();
            // A recycled row first hides the right slot and resets the left image to the loading
            // placeholder, so content from a previously bound pair is not shown. The right slot
            // becomes visible again only when the new pair has two products.
            m_ViewHolder.llyt_product_two.setVisibility(View.INVISIBLE);
            m_ViewHolder.iv_productpic_one
                    .setImageResource(R.drawable.ic_loading_400_400);
        }

        /* 填充产品数据+赋值 */
        m_ModelList = (List<MerchantProductModels>) this.m_BaseSimpleAdapter
                .getItem(position);
        if (m_ModelList != null) {
            // Index 0 always exists, because showInfomationList never stores an empty row.
            m_ProductImageUrl_One = m_ModelList.get(0).getProductPhoto();
            ImageLoader.getInstance().displayImage(
                    m_ProductImageUrl_One,
                    m_ViewHolder.iv_productpic_one,
                    ImageLoaderHelper.options_400_400);
            m_ViewHolder.tv_productname_one
                    .setText(String.valueOf(m_ModelList.get(0)
                            .getProductName()));
            // The product is kept in the view's tag, so the click listener reads whichever product
            // is bound at click time rather than a captured value.
            m_ViewHolder.llyt_product_one.setTag(m_ModelList.get(0));
            m_ViewHolder.llyt_product_one
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            m_Model = (MerchantProductModels) v.getTag();
                            m_CommonFun.showProductDetail(m_Context, m_Model);
                        }
                    });
            // Price is shown as "¥ " followed by the model's price value.
            m_ViewHolder.tv_productprice_one.setText("¥ "
                    + m_ModelList.get(0).getProductPrice());
            // Flags 1, 2 and 3 select the hot, booking and new badges. Any other value sets a
            // transparent background, which also clears a badge left on a recycled row.
            switch (m_ModelList.get(0).getProductFlag()) {
                case 1:
                    m_ViewHolder.iv_merchantproduct_tag_left
                            .setBackgroundResource(R.drawable.img_hot);
                    break;
                case 2:
                    m_ViewHolder.iv_merchantproduct_tag_left
                            .setBackgroundResource(R.drawable.img_booking);
                    break;
                case 3:
                    m_ViewHolder.iv_merchantproduct_tag_left
                            .setBackgroundResource(R.drawable.img_new);
                    break;
                default:
                    m_ViewHolder.iv_merchantproduct_tag_left
                            .setBackgroundResource(android.R.color.transparent);
                    break;
            }
            // The right slot is bound only for a full pair; a single last product leaves it
            // hidden.
            if (m_ModelList.size() == 2) {
                m_ViewHolder.llyt_product_two.setVisibility(View.VISIBLE);
                m_ProductImageUrl_Two = m_ModelList.get(1).getProductPhoto();
                ImageLoader.getInstance().displayImage(
                        m_ProductImageUrl_Two,
                        m_ViewHolder.iv_productpic_two,
                        ImageLoaderHelper.options_400_400);
                m_ViewHolder.tv_productname_two
                        .setText(String.valueOf(m_ModelList.get(1)
                                .getProductName()));
                m_ViewHolder.llyt_product_two.setTag(m_ModelList.get(1));
                m_ViewHolder.tv_productprice_two.setText("¥ "
                        + m_ModelList.get(1).getProductPrice());
                m_ViewHolder.llyt_product_two
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                m_Model = (MerchantProductModels) v.getTag();
                                m_CommonFun.showProductDetail(m_Context,
                                        m_Model);
                            }
                        });
                switch (m_ModelList.get(1).getProductFlag()) {
                    case 1:
                        m_ViewHolder.iv_merchantproduct_tag_right
                                .setBackgroundResource(R.drawable.img_hot);
                        break;
                    case 2:
                        m_ViewHolder.iv_merchantproduct_tag_right
                                .setBackgroundResource(R.drawable.img_booking);
                        break;
                    case 3:
                        m_ViewHolder.iv_merchantproduct_tag_right
                                .setBackgroundResource(R.drawable.img_new);
                        break;
                    default:
                        m_ViewHolder.iv_merchantproduct_tag_right
                                .setBackgroundResource(android.R.color.transparent);
                        break;
                }
            }
            // The row itself is not clickable, and isEnabled returns false, so taps are handled
            // only by the two product layouts' listeners.
            view.setClickable(false);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Disabling every row stops the list from treating rows as selectable items; product clicks go
     * through the listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both reuse loadData, which takes its page number from the list's
        // pageIndex at call time.
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_round_top:
                // Scrolls the list back to the first row.
                m_PullToRefreshListView.setSelection(0);
                break;
            case R.id.iv_round_cart:
                // The cart opens only for a logged-in customer; otherwise the login screen is
                // started.
                if (CustomerHelper.isLogin()) {
                    Intent m_Intent = new Intent(this,
                            ShoppingCartActivity.class);
                    this.startActivity(m_Intent, false);
                } else {
                    startActivity(new Intent(this, LoginActivity.class), true);
                }
                break;
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_titlerightcustomop:
                Bundle m_Bundle = new Bundle();
                // Opens SearchActivity with "searchtype" set to "0" in its extras.
                m_Bundle.putString("searchtype", "0");
                Intent m_Intent = new Intent(m_Context,
                        SearchActivity.class);
                m_Intent.putExtras(m_Bundle);
                this.startActivity(m_Intent, false);
                break;
        }
    }

    /**
     * umeng数据统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's onResume here and onPause below are called in pairs around the lifecycle methods
        // for session statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

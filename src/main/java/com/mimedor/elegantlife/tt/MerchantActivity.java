/*
 * Shows a paged, pull-to-refresh list of merchants of one business type, either physical-goods
 * (实物商家) or service (服务商家), filtered by a category and a sort order picked in a
 * MerchantCategoryView at the top. The launching intent supplies the title, the business type and
 * an optional starting category; initData fills the category and sort menu and requests the first
 * page. Each later menu choice, refresh or load-more builds a fresh parameter map and calls the
 * same list service. The shared HttpCallBack turns the reply into MerchantModels and either resets
 * or appends to the adapter, using pageIndex, pageSize and the total count to decide whether
 * loading more stays enabled. Service merchants are also filtered by the current city, and the A-Z
 * button opens a letter-index dialog that leads to a merchant's H5 detail page.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.Prefs;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.ExpandTabBindData;
import com.android.widget.PullToRefreshListView;
import com.android.widget.SideLetterIndexDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家（服务、实物）列表页
 */
public class MerchantActivity extends BaseActivity implements
                                                  PullToRefreshListView.IPullToRefreshListViewListener,
                                                  com.android.widget.BaseSimpleAdapter.IBaseSimpleAdapterListener,
                                                  View.OnClickListener
{
    private MerchantCategoryView   extab_merchantcategoryview;
    private TextView               tv_title;
    private TextView               tv_titlerightcustomop;
    private BaseSimpleAdapter<MerchantModels> m_BaseSimpleAdapter = null;
    public PullToRefreshListView   m_PullToRefreshListView = null;



    private Context                m_Context;
    /**
     * Category filter sent as the "category" request parameter; "0" is the starting value until
     * the intent extra or the menu supplies one.
     */
    private String m_CurrentCategoryId = "0";//分类
    /**
     * Rebuilt on every loadData call and reassigned by the letter-index item handler, so it only
     * holds the values of the most recent request.
     */
    private Map<String, String> m_Map;
    /**
     * Business type as the string form of the enum value; it defaults to physical goods and is
     * replaced by the intent extra in initData.
     */
    private String m_BusinessType = String.valueOf(EnumMerchantType.实物商家.toValue());

    /**
     * Enum counterpart of m_BusinessType; it decides whether a city name is added to requests.
     */
    private EnumMerchantType m_EnumMerchantType = EnumMerchantType.实物商家;
    /**
     * Shared by every row, so the row click handler reads its model back from the view tag rather
     * than trusting this field.
     */
    private MerchantModels   m_Model;
    
    /**
     * Created on the first A-Z tap and reused afterwards, so its letter index is requested only
     * once.
     */
    private SideLetterIndexDialog m_SideLetterIndexDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Hands both the content layout and the title bar layout to BaseActivity; no other setup
        // happens here.
        super.onCreate(savedInstanceState, R.layout.activity_merchant, R.layout.title_item);

    }

    @Override
    public void initView() 
    {
        m_Context = this;
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_titlerightcustomop = (TextView) findViewById(R.id.tv_titlerightcustomop);
        tv_titlerightcustomop.setVisibility(View.VISIBLE);
        m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_merchant);
        m_PullToRefreshListView.setStyle(1);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<MerchantModels>(this);
        m_BaseSimpleAdapter.setAdapterListener(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        // Ten merchants per page; the same value is sent as pagesize and is used in
        // showInfomationList to judge whether more pages remain.
        m_PullToRefreshListView.pageSize = 10;
        extab_merchantcategoryview = (MerchantCategoryView) findViewById(R.id.extab_merchantcategoryview);

    }

    @Override
    public void setListener() 
    {
        findViewById(R.id.iv_back).setOnClickListener(this);
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
        // Any choice in the category or sort menu restarts the list from page one through search.
        extab_merchantcategoryview.setIOnSelectListener(new ExpandTabBindData.IOnSelectListener()
        {
            @Override
            public void onSelect()
            {
                search();
            }
        });

        tv_titlerightcustomop.setOnClickListener(this);
        // Stored on the category view and passed on to ExpandTabBindData in setExpandTab, because
        // it is not "全部商品".
        extab_merchantcategoryview.setCurrentClassTitle("全部分类");
    }


    /**
     * 查询调用
     */
    private void search()
    {
        // Resetting to page one and emptying the adapter first makes showInfomationList treat the
        // reply as a new list instead of appending to it.
        m_PullToRefreshListView.pageIndex = 1;
        m_BaseSimpleAdapter.clear();
        m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
        // Reads the newly chosen category; the sort order is read later inside loadData.
        m_CurrentCategoryId = extab_merchantcategoryview.getCategoryId();
        loadData();
    }

    @Override
    public void initData() 
    {
        Bundle m_Bundle = getIntent().getExtras();
        if (m_Bundle != null)
        {
            String m_Title = m_Bundle.getString("title");
            tv_title.setText(m_Title);
            // When extras are present they must include "businesstype", because the equals call
            // below is made on this value.
            m_BusinessType = m_Bundle.getString("businesstype");
            // Any value other than the physical-goods value maps to 服务商家.
            m_EnumMerchantType=m_BusinessType.equals(String.valueOf(EnumMerchantType.实物商家.toValue())) ? EnumMerchantType.实物商家 : EnumMerchantType.服务商家;
            // Without a CategoryId extra the default "0" is kept.
            if(m_Bundle.getString("CategoryId")!=null)
            {
                m_CurrentCategoryId = m_Bundle.getString("CategoryId");
            }
        }
        tv_titlerightcustomop.setText("A-Z");
        // The menu request is issued before the first page request; the two replies are handled
        // independently.
        setExpandData();
        m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
        loadData();
    }

    /**
     * 填充顶部菜单
     */
    private void setExpandData()
    {
        // Sort options: 1 default order, 2 popular merchants, 3 best discount; each key becomes
        // the menu item's type id.
        Map<Integer, String> m_SortList = new HashMap<Integer, String>();
        m_SortList.put(1, "默认排序");
        m_SortList.put(2, "热门商家");
        m_SortList.put(3, "折扣最优");

        // This local map is separate from the field; it carries the category type, plus the city
        // for service merchants, to the category service.
        Map<String, String> m_Map = new HashMap<String, String>();
        m_Map.put("categorytype", String.valueOf(m_EnumMerchantType.toValue()));
        if (m_EnumMerchantType==EnumMerchantType.服务商家)
        {
            m_Map.put("cityname", Prefs.getCurrentCity(m_Context, CityModel.CurrentCity));
        }
        // MerchantCategoryView only sends this request while it holds no categories, so later
        // calls from onRefresh reuse the first list.
        extab_merchantcategoryview.setExpandTab("IBusinessBaseData.GetBusinessCategory", m_SortList, m_Map);
    }

    private void loadData() 
    {
        if (NetHelper.isNetworkConnected()) 
        {
            // Example: page 2 of physical-goods merchants sends pageindex=2, pagesize=10,
            // businesstype, category and the menu's current order.
            m_Map=new HashMap<String, String>();
            m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
            m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
            m_Map.put("businesstype", m_BusinessType);
            m_Map.put("category", m_CurrentCategoryId);
            m_Map.put("order", extab_merchantcategoryview.getOrder());
            if (m_EnumMerchantType==EnumMerchantType.服务商家)
            {
                m_Map.put("cityname", Prefs.getCurrentCity(m_Context, CityModel.CurrentCity));
            }
            // First pages, refreshes and load-more requests all send their replies to m_CallBack.
            RequestHelper.getInstance(this).requestServiceData("IBusinessBaseData.GetBusinessInfoListByAreaName", m_Map, m_CallBack);
        } 
        else 
        {
            ToastHelper.showNetErrorToast();
            // Without a network no request is made, and the list shows its failure view instead.
            m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
        }
    }
        
    private HttpCallBack m_CallBack = new HttpCallBack() 
    {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData)
        {
            List<MerchantModels> m_List = null;
            // The reply is read as a ListDataModels wrapper holding the total count and the raw
            // rows; a null wrapper leads to the failure view.
            ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
            if (m_DataResult != null) {
                int m_TotalCount = m_DataResult.getTotalCount();
                // With a zero total or no rows the list stays null, but showInfomationList still
                // runs so the list view reflects the empty result.
                if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) 
                {
                    m_List = p_RequestData.getEntityListResult(MerchantModels.class, m_DataResult.getDataResult());
                }
                showInfomationList(m_List, m_TotalCount);
            } else {
                m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
            }
        }

        @Override
        public void onFailure(String errorMsg) 
        {
            m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
        }
    };

    /**
     * 显示列表
     */
    private void showInfomationList(List<MerchantModels> p_List,    int p_TotalCount) 
    {
        // The list view's state is set from the total count before any rows are added.
        m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
        if (p_List != null && p_List.size() > 0) 
        {
            // On page one the earlier rows are dropped, so a refresh replaces the list instead of
            // duplicating it.
            if (m_PullToRefreshListView.pageIndex == 1) 
            {
                m_BaseSimpleAdapter.clear();
                m_PullToRefreshListView.setPullLoadEnable(true);
            }
            m_BaseSimpleAdapter.addListItem(p_List);
        }

        // More pages exist while the total exceeds the rows requested so far. Example: a total of
        // 25 with pageSize 10 keeps loading enabled at pageIndex 2 (25 > 20) and disables it at
        // pageIndex 3 (25 > 30 is false).
        if (p_TotalCount > m_PullToRefreshListView.pageIndex * m_PullToRefreshListView.pageSize) 
        {
            m_PullToRefreshListView.setPullLoadEnable(true);
        } else {
            m_PullToRefreshListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) 
        {
            case R.id.iv_back:
                back();
                break;
            case R.id.tv_titlerightcustomop:
            {
                if (m_SideLetterIndexDialog == null)
                {
                    m_SideLetterIndexDialog = new SideLetterIndexDialog(this, R.style.dialog_transparent, R.style.dialog_rightanimation, Gravity.RIGHT | Gravity.TOP);
                    m_SideLetterIndexDialog.setIOnItemClick(new SideLetterIndexDialog.IOnItemClick()
                    {
                        @Override
                        public void OnItemClick(int p_ItemId) 
                        {
                            // The customer id stays 0 when no customer is signed in.
                            int customerid = 0;
                            if (CustomerHelper.CurrentCustomer != null) {
                            customerid = CustomerHelper.CurrentCustomer.getUserId();
                            }
                            String m_Url = "/Mobile/business/BusinessBrand";
                            // Service merchants open the business info page; every other type
                            // opens the brand page.
                            if(String.valueOf(EnumMerchantType.服务商家.toValue()).equals(m_BusinessType)){
                                m_Url = "/Mobile/business/businessinfo";
                            }
                            m_Map = new HashMap<String, String>();
                            m_Map.put("id", String.valueOf(p_ItemId));
                            m_Map.put("customerid", String.valueOf(customerid));
                            CommonFun.showPageByH5(m_Context, "商家详情", m_Url, m_Map, null);
                        }
                    });
                    // The letter index is requested with the business type and the current city,
                    // whatever the merchant type.
                    Map<String, String> m_Map = new HashMap<String, String>();
                    m_Map.put("businesstype", m_BusinessType);
                    m_Map.put("cityname", Prefs.getCurrentCity(m_Context, CityModel.CurrentCity));
                    m_SideLetterIndexDialog.initData("IBusinessBaseData.GetBusinessLetterIndex", m_Map);
                }
                else
                {
                    // On later taps the existing dialog is kept and setSelection is called on it
                    // before it is shown again.
                    m_SideLetterIndexDialog.setSelection();
                }
                m_SideLetterIndexDialog.show();
            }
                break;
        }
    }

    /**
     * Builds each merchant row for BaseSimpleAdapter, reusing convertView and its tagged
     * viewHolder, so findViewById and the height adjustment run only when a row is first inflated.
     */
    @Override
    public View getView(int position, View convertView) 
    {
        View view = convertView;
        viewHolder m_ViewHolder;
        if (view == null) 
        {
            view = LayoutInflater.from(m_Context).inflate(R.layout.list_item_merchant,null);
            m_ViewHolder = new viewHolder();
            m_ViewHolder.iv_mechantimage = (ImageView) view.findViewById(R.id.iv_mechantimage);
            m_ViewHolder.iv_mechant_mechantlogo = (ImageView) view.findViewById(R.id.iv_mechant_mechantlogo);
            m_ViewHolder.tv_mechantname = (TextView) view.findViewById(R.id.tv_mechantname);
            m_ViewHolder.rlyt_merchantcontent=(RelativeLayout) view.findViewById(R.id.rlyt_merchantcontent);
            // The content block's height is set through AdaptDistinguishabilityHelper with a
            // factor of 0.5.
            AdaptDistinguishabilityHelper.setHeight(this, m_ViewHolder.rlyt_merchantcontent, 0.5F);
            view.setTag(m_ViewHolder);
        } 
        else 
        {
            m_ViewHolder = (viewHolder) view.getTag();
        }
        m_Model= (MerchantModels) m_BaseSimpleAdapter.getItem(position);
        if(m_Model!=null)
        {
            ImageLoader.getInstance().displayImage(m_Model.getBusinessPic(),  m_ViewHolder.iv_mechantimage,ImageLoaderHelper.options_600_300);
            ImageLoader.getInstance().displayImage(m_Model.getBusinessLogo(),m_ViewHolder.iv_mechant_mechantlogo,ImageLoaderHelper.options_100_100);
            m_ViewHolder.tv_mechantname.setText(String.valueOf(m_Model.getBusinessName()));
            // The row itself is not clickable; taps are handled by the content block below, in
            // line with isEnabled returning false.
            view.setClickable(false);
           
            // Each row's own model is stored on its content view, so a tap opens the model of the
            // tapped row and not whatever m_Model last held.
            m_ViewHolder.rlyt_merchantcontent.setTag(m_Model);
            m_ViewHolder.rlyt_merchantcontent.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_Model=(MerchantModels) v.getTag();
                    CommonFun m_CommonFun=new CommonFun();
                    m_CommonFun.showMerchantDetail(m_Context, m_Model,m_BusinessType);
                }
            });
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) 
    {
        // Every item is disabled, so onItemClick stays empty and row taps go only through the
        // content block listener set in getView.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) 
    {
    }

    @Override
    public void onRefresh() 
    {
        // A refresh calls setExpandData again, but MerchantCategoryView skips the category request
        // once categories are loaded.
        setExpandData();
        loadData();
    }

    @Override
    public void onLoadMore() 
    {
        loadData();
    }

    /**
     * Holds one row's views so recycled rows skip their lookups.
     */
    private static class viewHolder 
    {
        public ImageView iv_mechantimage;
        public RelativeLayout rlyt_merchantcontent;
        public ImageView iv_mechant_mechantlogo;
        public TextView tv_mechantname;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports the session to Umeng analytics alongside the activity lifecycle; onPause closes
        // it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

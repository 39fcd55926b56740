/*
 * Shows the points mall: the current customer's point total in a header and a paged list of point
 * zones below it. initData fills the total from CustomerHelper when a customer is set and then
 * calls loadData, which requests one page using the list view's pageIndex and pageSize. The
 * callback parses PointAreaModels and passes them to showInfomationList, which replaces rows on
 * page 1 and appends them on later pages. Each row shows a zone image and name, and tapping the
 * row opens ZoneProductActivity for that zone.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.PointAreaModels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointShopActivity extends BaseActivity implements PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener, AdapterView.OnItemClickListener {

    private BaseSimpleAdapter<PointAreaModels> m_BaseSimpleAdapter = null;
    public PullToRefreshListView m_PullToRefreshListView = null;
    private Map<String, String> m_Map;

    /**
     * Filled only in initData and only when a current customer exists; otherwise it keeps its
     * layout text.
     */
    private TextView tv_curruntpoint;

    /**
     * A null parsed entity and a request failure both end in the list view's failure empty view.
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
            if (m_DataResult != null) {
                List<PointAreaModels> m_List = null;
                int m_TotalCount = m_DataResult.getTotalCount();
                // Zones are parsed only when the total is positive and data exists; otherwise null
                // is passed and only the list state is updated.
                if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
                    m_List = p_RequestData.getEntityListResult(PointAreaModels.class, m_DataResult.getDataResult());
                }
                showInfomationList(m_List, m_TotalCount);
            } else {
                m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
            }
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_point_shop, R.layout.title_item);

    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("积分商城");

        // Found here and read in initData, so initView must run first.
        tv_curruntpoint = (TextView)findViewById(R.id.tv_dqjftwo);


        m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_pointshop);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<PointAreaModels>(this);
        m_BaseSimpleAdapter.setAdapterListener(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        m_PullToRefreshListView.setStyle(1);
        m_PullToRefreshListView.setOnItemClickListener(this);
        m_PullToRefreshListView.pageSize = 10;
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
        // Stays visible until the first callback or the offline branch in loadData replaces it.
        m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
        regiestListener();
    }

    private void regiestListener() {
        findViewById(R.id.iv_back).setOnClickListener(mCKListener);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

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
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView) {
        ImageHelper m_ImageHelper = ImageHelper.getInstance();
        viewHolder m_ViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_pointshop, null);
            m_ViewHolder = new viewHolder();

            m_ViewHolder.iv_zoneimage = (ImageView) convertView.findViewById(R.id.iv_zoneimage);
            m_ViewHolder.tv_zonename = (TextView) convertView.findViewById(R.id.tv_zonename);
            // Alpha 100 out of 255 is applied once per inflated view, leaving the name's
            // background partly see-through over the zone image.
            m_ViewHolder.tv_zonename.getBackground().setAlpha(100);

            convertView.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can open this row's zone after getView
        // returns.
        final PointAreaModels m_Model = (PointAreaModels) m_BaseSimpleAdapter.getItem(position);
        m_ViewHolder.iv_zoneimage.setTag(m_Model.getAreaPic());
        m_ImageHelper.show(m_ViewHolder.iv_zoneimage, m_Model.getAreaPic());
        m_ViewHolder.tv_zonename.setText(m_Model.getAreaName());

        convertView.setClickable(false);

        // A new listener opening this row's zone is attached on every bind, replacing the last one.
        // Attaching a click listener makes the view clickable again, after the setClickable(false) just above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zone name goes as the "title" extra and the zone id as the "id" extra for
                // ZoneProductActivity.
                startActivity(new Intent(PointShopActivity.this, ZoneProductActivity.class).putExtra("title", m_Model.getAreaName()).putExtra("id", m_Model.getId()), false);
            }
        });

        return convertView;
    }


    @Override
    public void initData() {
        // Guarded because CurrentCustomer can be null here; the list still loads either way.
        if (CustomerHelper.CurrentCustomer != null) {
            tv_curruntpoint.setText(CustomerHelper.CurrentCustomer.getTotalIntegral());
        }
        loadData();
    }

    private void loadData() {

        if (NetHelper.isNetworkConnected()) {
            m_Map = new HashMap<String, String>();
            // The page index is read from the list view, so onRefresh and onLoadMore differ only
            // in the index it holds when it calls back.
            m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
            m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
            RequestHelper.getInstance(this).requestServiceData("IProductBaseDataApi.GetPointsAreaListByPage", m_Map, m_CallBack);

        } else {
            ToastHelper.showNetErrorToast();
            m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void showInfomationList(List<PointAreaModels> p_List, int p_TotalCount) {
        m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
        if (p_List != null && p_List.size() > 0) {
            // Example: page 1 with 10 zones clears the adapter and adds them, page 2 appends after
            // them, and an empty page leaves the current rows as they are.
            if (m_PullToRefreshListView.pageIndex == 1) {
                m_BaseSimpleAdapter.clear();
            }
            m_BaseSimpleAdapter.addListItem(p_List);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's pending requests once the base teardown has run.
        RequestHelper.getInstance(this).cancelAllRequest(this);
    }

    private static class viewHolder {
        public ImageView iv_zoneimage;
        public TextView tv_zonename;
    }

    @Override protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

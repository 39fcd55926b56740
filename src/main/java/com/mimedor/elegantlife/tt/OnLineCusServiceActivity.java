/*
 * Shows a paged list of comments fetched for one fixed activity id, with each row displaying the
 * commenter's head portrait. The PullToRefreshListView drives paging: initData, onRefresh and
 * onLoadMore all call loadData, which reads the list view's current pageIndex and pageSize into
 * the request. The callback turns the response into CommentModels and hands them to
 * showInfomationList, which updates the list state from the total count and either replaces or
 * extends the adapter's rows. Rows are built by getView through the adapter listener and are not
 * clickable.
 */
package com.mimedor.elegantlife.tt;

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
import com.mimedor.elegantlife.models.CommentModels;
import com.mimedor.elegantlife.models.ListDataModels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnLineCusServiceActivity extends BaseActivity implements PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener, AdapterView.OnItemClickListener {

    //在线咨询
    private BaseSimpleAdapter<CommentModels> m_BaseSimpleAdapter = null;
    /**
     * Holds both the paging position and the empty-view state; loadData and the callback read and
     * update it.
     */
    public PullToRefreshListView m_PullToRefreshListView = null;
    /**
     * Rebuilt on each loadData call, so every request carries the page index current at that
     * moment.
     */
    private Map<String, String> m_Map;

    /**
     * A null parsed entity and a transport failure end the same way, in the list view's failure
     * empty view.
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
            if (m_DataResult != null) {
                List<CommentModels> m_List = null;
                int m_TotalCount = m_DataResult.getTotalCount();
                // Rows are parsed only when the total is positive and data is present; otherwise
                // null reaches showInfomationList, which still updates the list state from the
                // total.
                if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
                    m_List = p_RequestData.getEntityListResult(CommentModels.class, m_DataResult.getDataResult());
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
        super.onCreate(savedInstanceState, R.layout.activity_on_line_cus_service, R.layout.title_item);
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mCKListener);
        ((TextView) findViewById(R.id.tv_title)).setText("在线客服");

        m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_onlineconsult);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<CommentModels>(this);
        m_BaseSimpleAdapter.setAdapterListener(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        m_PullToRefreshListView.setStyle(1);
        m_PullToRefreshListView.setOnItemClickListener(this);
        // Ten rows per page; this value is sent as pagesize on every request.
        m_PullToRefreshListView.pageSize = 10;
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
        // The loading empty view shows until the first callback or the offline branch replaces it.
        m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
    }

    @Override
    public void initData() {
        loadData();
    }

    private void loadData() {
        if (NetHelper.isNetworkConnected()) {
            m_Map = new HashMap<String, String>();
            // Refresh and load-more differ only in the pageIndex the list view holds when it calls
            // back here.
            m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
            m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
            // The activity id is fixed, so every page comes from the same comment list.
            m_Map.put("activityid", String.valueOf(22));

            RequestHelper
                    .getInstance(this)
                    .requestServiceData(
                            "IActivityBaseDataApi.GetActivityCommentListByActivityID",
                            m_Map, m_CallBack);
        } else {
            ToastHelper.showNetErrorToast();
            m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
        }
    }

    private void showInfomationList(List<CommentModels> p_List, int p_TotalCount) {
        // The state is set from the server total before rows are added, even when this page is
        // empty.
        m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
        if (p_List != null && p_List.size() > 0) {
            // Example: page 1 with 10 rows clears the adapter and then adds them; page 2 appends
            // its rows after those 10; a null or empty list leaves the current rows untouched.
            if (m_PullToRefreshListView.pageIndex == 1) {
                m_BaseSimpleAdapter.clear();
            }
            m_BaseSimpleAdapter.addListItem(p_List);
        }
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
        // Returning false for every position disables all rows, which matches the empty
        // onItemClick.
        return false;
    }

    @Override
    public View getView(int position, View convertView) {
        ImageHelper m_ImageHelper = ImageHelper.getInstance();
        viewHolder m_ViewHolder = null;
        if (convertView == null) {
            // Inflated with the application context and no parent; the holder is tagged onto the
            // view so recycled rows skip the lookups.
            convertView = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_consult, null);
            m_ViewHolder = new viewHolder();

            //咨询信息头像
            m_ViewHolder.iv_consulthead = (ImageView) convertView.findViewById(R.id.iv_consulthead);
            m_ViewHolder.iv_consulthead_r = (ImageView) convertView.findViewById(R.id.iv_consulthead_r);
            convertView.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) convertView.getTag();
        }


        CommentModels m_Model = (CommentModels) m_BaseSimpleAdapter.getItem(position);
        //客户头像
        m_ViewHolder.iv_consulthead.setTag(m_Model.getCustomerHeadPortrait());
        m_ImageHelper.show(m_ViewHolder.iv_consulthead, m_Model.getCustomerHeadPortrait());
        m_ViewHolder.iv_consulthead_r.setTag(m_Model.getCustomerHeadPortrait());
        m_ImageHelper.show(m_ViewHolder.iv_consulthead_r, m_Model.getCustomerHeadPortrait());

        // Keeps the row from taking clicks itself.
        convertView.setClickable(false);


        return convertView;
    }

    @Override
    public void onRefresh() {
        //刷新
        loadData();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests this activity started, after the base teardown has run.
        RequestHelper.getInstance(this).cancelAllRequest(this);
    }

    private static class viewHolder {
        public ImageView iv_consulthead, iv_consulthead_r;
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

/*
 * Shows the signed-in customer's comment-reply messages (message type 2) in a paged list whose
 * rows can be swiped to delete. onCreate passes the layouts to BaseActivity. initView builds the
 * list, the adapter and a one-item swipe menu, and setListener wires clicks, paging, swipe-delete
 * and the clear button. loadData requests one page using the list view's pageIndex and pageSize,
 * and showInfomationList merges the result into the adapter, which draws each row through getView.
 * Delete and clear call the server and change the adapter only after a successful reply.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.ConfirmDialog;
import com.android.widget.PullToRefreshListView;
import com.android.widget.SwipeMenu;
import com.android.widget.SwipeMenuCreator;
import com.android.widget.SwipeMenuItem;
import com.android.widget.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MessageModels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:评论回复页面
 */
public class MessageCommentListActivity extends BaseActivity implements BaseSimpleAdapter.IBaseSimpleAdapterListener, View.OnClickListener, PullToRefreshListView.IPullToRefreshListViewListener {
    private Context m_Context;
    /**
     * Parameter map for the latest server request; each request builds a new map and stores it
     * here, so an earlier request keeps its own map.
     */
    private Map<String, String> m_Map;
    /**
     * Row model written both by getView while binding and by the item click listener, so it holds
     * whichever of the two ran last.
     */
    private MessageModels m_Model;
    public SwipeMenuListView m_MySwipeMenuListView = null;
    private BaseSimpleAdapter<MessageModels> m_BaseSimpleAdapter = null;
    /**
     * Title-bar clear button; it is made visible once a load reports a positive total and is
     * hidden after a successful clear.
     */
    private TextView tv_titlerightcustomop;
    private ConfirmDialog m_ConfirmDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_message_comment_list, R.layout.title_item);
    }

    @Override
    protected void initView() {
        m_Context = this;
        setTitle("评论回复");
        tv_titlerightcustomop = (TextView) findViewById(R.id.tv_titlerightcustomop);
        tv_titlerightcustomop.setText("清空");
        m_MySwipeMenuListView = (SwipeMenuListView) findViewById(R.id.sl_messagecommentlist);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<MessageModels>(this);
        m_MySwipeMenuListView.setAdapter(m_BaseSimpleAdapter);
        // Every row gets the same single delete item, so onMenuItemClick only ever sees index 0.
        SwipeMenuCreator m_SwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem m_DeleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                m_DeleteItem.setBackground(new ColorDrawable(Color.parseColor("#5f515f")));
                // set item width
                m_DeleteItem.setWidth(AdaptDistinguishabilityHelper.dip2px(90));
                // set item title
                m_DeleteItem.setTitle("删除");
                // set item title font color
                m_DeleteItem.setTitleColor(Color.WHITE);
                // set item title fontsize
                m_DeleteItem.setTitleSize(15);
                // add to menu
                menu.addMenuItem(m_DeleteItem);
            }
        };

        m_MySwipeMenuListView.setStyle(1);
        // Sent with every load as "pagesize"; this class reads the list view's pageIndex but never
        // changes it.
        m_MySwipeMenuListView.pageSize = 10;
        // set creator
        m_MySwipeMenuListView.setMenuCreator(m_SwipeMenuCreator);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_titlerightcustomop.setOnClickListener(this);
        m_BaseSimpleAdapter.setAdapterListener(this);
        m_MySwipeMenuListView.SetPullToRefreshListViewListener(this);
        // A row click reads the model that getView stored as the tag of rlyt_messageconmentitem
        // and opens the detail screen with that model's BelongID as "messageid".
        m_MySwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle m_Bundle = new Bundle();
                m_Model = (MessageModels) view.findViewById(R.id.rlyt_messageconmentitem).getTag();
                m_Bundle.putInt("messageid", m_Model.getBelongID());
                Intent m_Intent = new Intent(m_Context, MessageCommentDetailActivity.class);
                m_Intent.putExtras(m_Bundle);
                startActivity(m_Intent, false);
                // Only the row's text views are greyed here and the model's read flag is left
                // unchanged, so the next getView for this row colors it from getIsRead() again.
                if (!m_Model.getIsRead()) {
                    ((TextView) view.findViewById(R.id.tv_replycontent)).setTextColor(Color.parseColor("#999999"));
                    ((TextView) view.findViewById(R.id.tv_replyname)).setTextColor(Color.parseColor("#999999"));
                }
            }

        });
        m_MySwipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // the end of the sweep
            }
        });
        // 删除滑动更多操作项时发出事件监听
        m_MySwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, the only item the creator adds.
                switch (index) {
                    case 0:
                        final MessageModels m_MessageModel = (MessageModels) m_BaseSimpleAdapter.getItem(position);
                        m_Map = new HashMap<String, String>();
                        // The server deletes by BelongID. The same model object is removed from
                        // the adapter only in onSuccess, so a failed call leaves the list
                        // unchanged.
                        m_Map.put("id", String.valueOf(m_MessageModel.getBelongID()));
                        RequestHelper.getInstance(m_Context).requestServiceData("ISystemBaseDataApi.DeleteMessages",
                                m_Map, new HttpCallBack() {

                                    @Override
                                    public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                                        m_BaseSimpleAdapter.removeItem(m_MessageModel);
                                        m_BaseSimpleAdapter.notifyDataSetChanged();
                                        // Once the last row is removed, the list state gets a
                                        // total of 0, the same value a load that found no messages
                                        // would pass.
                                        if (m_BaseSimpleAdapter.getCount() == 0) {
                                            m_MySwipeMenuListView.setListViewState(m_MySwipeMenuListView, 0);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String p_ErrorMsg) {
                                    }

                                });
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // The loading placeholder stays until loadData's callback sets the list state or shows the
        // failure view.
        m_MySwipeMenuListView.showLoadingEmptyView(m_MySwipeMenuListView);
        loadData();
    }

    /**
     * 加载评论回复消息
     */
    private void loadData() {
        // When offline, no request is made: a network-error toast appears and the failure view is
        // shown instead.
        if (NetHelper.isNetworkConnected()) {
            m_Map = new HashMap<String, String>();
            m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
            m_Map.put("pageindex", String.valueOf(m_MySwipeMenuListView.pageIndex));
            m_Map.put("pagesize", String.valueOf(m_MySwipeMenuListView.pageSize));
            // Type 2 selects comment replies; the clear request in onClick uses the same type.
            m_Map.put("messagetype", String.valueOf(2));
            RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetMessagePushRecord",
                    m_Map, new HttpCallBack() {

                        @Override
                        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                            // A null parse result is treated as a failure. A non-null result with
                            // total 0 or no data list still reaches showInfomationList with a null
                            // list, so a total of 0 sets the list state to 0 and adds no rows.
                            ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
                            List<MessageModels> m_List = null;
                            if (m_DataResult != null) {
                                int m_TotalCount = m_DataResult.getTotalCount();
                                if (m_TotalCount > 0) {
                                    if (m_DataResult.getDataResult() != null) {
                                        m_List = p_RequestData.getEntityListResult(MessageModels.class,
                                                m_DataResult.getDataResult());
                                    }
                                }
                                showInfomationList(m_List, m_TotalCount);
                            } else {
                                m_MySwipeMenuListView.showFailEmptyView(m_MySwipeMenuListView);
                            }
                        }

                        @Override
                        public void onFailure(String p_ErrorMsg) {
                            m_MySwipeMenuListView.showFailEmptyView(m_MySwipeMenuListView);
                        }

                    });
        } else {
            ToastHelper.showNetErrorToast();
            m_MySwipeMenuListView.showFailEmptyView(m_MySwipeMenuListView);
        }
    }

    /**
     * 显示消息列表数据
     *
     * @param p_List
     * @param p_TotalCount
     */
    private void showInfomationList(List<MessageModels> p_List, int p_TotalCount) {
        // The state is set from the server total before any rows are added. Rows are replaced only
        // when page 1 returns items, and any later page is appended. A null or empty list leaves
        // the current rows in place, so a page-1 refresh that returns no items keeps the old rows
        // on screen.
        m_MySwipeMenuListView.setListViewState(m_MySwipeMenuListView, p_TotalCount);
        if (p_List != null && p_List.size() > 0) {
            if (m_MySwipeMenuListView.pageIndex == 1) {
                m_BaseSimpleAdapter.clear();
            }
            m_BaseSimpleAdapter.addListItem(p_List);
        }
        // The clear button is only ever shown here; it is hidden only after a successful clear.
        if (p_TotalCount > 0) {
            tv_titlerightcustomop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.tv_titlerightcustomop:
                // A new dialog is built on each tap. sure() sends ClearMessages for type 2 and
                // dismisses the dialog at once, without waiting for the reply, and a failed reply
                // is ignored.
                m_ConfirmDialog = new ConfirmDialog(this);
                m_ConfirmDialog.setOperatorText("取消", "确定", "确定清空消息？");
                m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {

                    @Override
                    public void sure() {
                        m_Map = new HashMap<String, String>();
                        m_Map.put("messagetype", "2");
                        m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
                        RequestHelper.getInstance(m_Context).requestServiceData("ISystemBaseDataApi.ClearMessages",
                                m_Map, new HttpCallBack() {

                                    @Override
                                    public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                                        // On success the adapter is emptied, the list state is set
                                        // to a total of 0 and the clear button is hidden.
                                        m_BaseSimpleAdapter.clear();
                                        m_MySwipeMenuListView.setListViewState(m_MySwipeMenuListView, 0);
                                        tv_titlerightcustomop.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure(String p_ErrorMsg) {
                                    }

                                });
                        m_ConfirmDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                m_ConfirmDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Row binding for BaseSimpleAdapter. The view holder is kept as the convert view's tag, so a
     * recycled row skips the findViewById lookups.
     */
    @Override
    public View getView(int p_Position, View p_ConvertView) {
        viewHolder m_ViewHolder;
        if (null == p_ConvertView) {
            // Inflated with the application context and no parent view.
            p_ConvertView = LayoutInflater.from(App.getContext()).inflate(
                    R.layout.list_item_messagecommentlist, null);
            m_ViewHolder = new viewHolder();
            m_ViewHolder.tv_replyname = (TextView) p_ConvertView.findViewById(R.id.tv_replyname);
            m_ViewHolder.tv_replycontent = (TextView) p_ConvertView.findViewById(R.id.tv_replycontent);
            m_ViewHolder.rlyt_messageconmentitem = (RelativeLayout) p_ConvertView
                    .findViewById(R.id.rlyt_messageconmentitem);
            m_ViewHolder.iv_replyimg = (ImageView) p_ConvertView.findViewById(R.id.iv_replyimg);
            p_ConvertView.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) p_ConvertView.getTag();
        }
        m_Model = (MessageModels) m_BaseSimpleAdapter.getItem(p_Position);
        if (m_Model != null) {
            // Read rows use grey (#999999 content, #777777 name) and unread rows use black. Both
            // branches set colors because a recycled view keeps the previous row's colors.
            if (m_Model.getIsRead()) {
                m_ViewHolder.tv_replycontent.setTextColor(Color.parseColor("#999999"));
                m_ViewHolder.tv_replyname.setTextColor(Color.parseColor("#777777"));
            } else {
                m_ViewHolder.tv_replycontent.setTextColor(Color.parseColor("#000000"));
                m_ViewHolder.tv_replyname.setTextColor(Color.parseColor("#000000"));
            }
            m_ViewHolder.tv_replycontent.setText(m_Model.getContent());
            m_ViewHolder.tv_replyname.setText(m_Model.getNickName());
            m_ViewHolder.rlyt_messageconmentitem.setTag(m_Model.getBelongID());
            // When show returns false, the old drawable is cleared so that a recycled row does not
            // keep the previous avatar.
            if (!ImageHelper.getInstance().show(m_ViewHolder.iv_replyimg, m_Model.getHeadPortrait())) {
                m_ViewHolder.iv_replyimg.setImageDrawable(null);
            }
            ImageHelper.getInstance().show(m_ViewHolder.iv_replyimg, m_Model.getHeadPortrait());
        }
        // This tag overwrites the BelongID set above, so the item click listener receives the
        // whole MessageModels object.
        m_ViewHolder.rlyt_messageconmentitem.setTag(m_Model);
        return p_ConvertView;
    }

    @Override
    public boolean isEnabled(int p_Position) {
        // Every row can be clicked.
        return true;
    }

    /**
     * @Description:优化listview展示
     */
    private static class viewHolder {
        public RelativeLayout rlyt_messageconmentitem;
        public TextView tv_replyname;
        public TextView tv_replycontent;
        public ImageView iv_replyimg;
    }

    /**
     * Required by the adapter listener interface; row clicks are handled by the listener set on
     * the list view in setListener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more run the same request; which page is fetched depends only on the
        // pageIndex the list view holds at that moment.
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

/*
 * Shows one comment as a list header with its replies in a paged pull-to-refresh list, and lets a
 * logged-in user post a reply. The comment's data arrives as intent extras read in initView;
 * loadData requests replies by the comment id, and showInfomationList merges each page into the
 * adapter, which calls getView for each row. The header's reply button and the reply rows go
 * through showorhidekeyboard, which sets m_commentid and the input hint; publishComment sends the
 * text with that m_commentid and, on success, resets it and reloads. isClick and keyboardstate are
 * shared flags that gate posting and keyboard handling.
 */
package com.mimedor.elegantlife.tt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.android.widget.KeyboardLayout;
import com.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.CommentModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailActivity extends BaseActivity implements PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener, AdapterView.OnItemClickListener {
    private BaseSimpleAdapter<CommentModels> m_BaseSimpleAdapter = null;
    public PullToRefreshListView m_PullToRefreshListView = null;
    private CommentModels m_Model;

    private EditText ev_content_detail;//要发布的评论内容

    private ImageView iv_roundimagehead;    //图像
    private TextView tv_username_comment;                     //用户名
    private TextView tv_time_comment;                        //时间
    private TextView tv_content_comment;                      //内容

    /**
     * Last state reported by KeyboardLayout; -1 until the first report. showorhidekeyboard hides
     * the keyboard only when it equals -3.
     */
    private int keyboardstate = -1;
    private Map<String, String> m_Map;
    private int relationId = 0;
    /**
     * The comment shown in the header; replies are fetched by it, and replies aimed at the header
     * are posted against it.
     */
    private int id = 0;
    private String name = "";
    /**
     * Target comment for the next post; set by showorhidekeyboard and reset to 0 after a
     * successful post.
     */
    private int m_commentid = 0;
    /**
     * True while an AddComment request is in flight, so repeated taps on send do not post twice;
     * each path of publishComment that sends nothing clears it, and both callbacks clear it after
     * a send.
     */
    private boolean isClick = false;
    /**
     * Sent as businesstype; overwritten from the commentType extra in initView.
     */
    private int commentType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_comment_detail, R.layout.title_item);
        KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout_detail);
        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                keyboardstate = state;
            }
        });
        // Tapping the layout passes position 0, so showorhidekeyboard acts only when the keyboard
        // state is -3: it then hides the keyboard and points the next post back at the header
        // comment.
        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showorhidekeyboard(id, "我有话要说...", 0);
            }
        });


    }

    @Override
    public void initView() {
        // 设置头部的抬头
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评论详情");

        ev_content_detail = (EditText) findViewById(R.id.ev_content_detail);
        //回复列表
        m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_comment_d);
        m_PullToRefreshListView.setNoMoreDataVisible(false);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<CommentModels>(this);
        m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
        m_PullToRefreshListView.setStyle(1);
        // 50 replies per request; sent as pagesize in loadData.
        m_PullToRefreshListView.pageSize = 50;
        m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);


        // The launching intent must carry extras; relationId, id, name, commentType, headimg, time
        // and content are all read from it.
        Bundle b = getIntent().getExtras();
        relationId = b.getInt("relationId");
        id = b.getInt("id");
        name = b.getString("name");

        commentType = b.getInt("commentType");

        // The header reuses the comment row layout and is added above the replies in the list.
        View v_p = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_comment, null);
        if (v_p != null) {
            iv_roundimagehead = (ImageView) v_p.findViewById(R.id.iv_roundimagehead);
            tv_username_comment = (TextView) v_p.findViewById(R.id.tv_username_comment);
            tv_time_comment = (TextView) v_p.findViewById(R.id.tv_time_comment);
            tv_content_comment = (TextView) v_p.findViewById(R.id.tv_content_comment);
            ImageLoader.getInstance().displayImage(b.getString("headimg"), iv_roundimagehead, ImageLoaderHelper.options_100_100);
            tv_username_comment.setText(name);
            tv_time_comment.setText(b.getString("time"));
            tv_content_comment.setText(b.getString("content"));
            v_p.findViewById(R.id.iv_comment_dividing_line).setVisibility(View.VISIBLE);
            tv_replybtn = (TextView) v_p.findViewById(R.id.tv_replybtn);
            tv_replybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 1 makes showorhidekeyboard target the header comment id and force
                    // the keyboard open with "回复" plus the author name as the hint.
                    showorhidekeyboard(id, "回复" + name, 1);
                }
            });
            m_PullToRefreshListView.addHeaderView(v_p);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(mCKListener);
        findViewById(R.id.button_detail).setOnClickListener(mCKListener);
        m_BaseSimpleAdapter.setAdapterListener(this);
        m_PullToRefreshListView.setOnItemClickListener(this);
        m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
    }

    @Override
    public void initData() {
        loadData();
    }

    private View.OnClickListener mCKListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_back:

                    // Hides the keyboard before leaving so it is not left open after back().
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ev_content_detail.getWindowToken(), 0);
                    back();
                    break;

                case R.id.button_detail:
                    publishComment();
                    break;
            }
        }
    };


    //加载数据
    private void loadData() {
        if (NetHelper.isNetworkConnected()) {
            m_Map = new HashMap<String, String>();
            getIntent().getExtras();
            // pageIndex and pageSize belong to the list view; this method only reads them, so
            // which page is fetched depends on the list's own paging when it refreshes or loads
            // more.
            m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
            m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
            m_Map.put("commentid", String.valueOf(id));
            RequestHelper.getInstance(this).requestServiceData("ICommentBaseDataApi.GetReplyListByCommentID", m_Map, m_CallBack);
        } else {
            ToastHelper.showNetErrorToast();
            m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
        }
    }


    //网络请求回调实例
    private HttpCallBack m_CallBack = new HttpCallBack() {

        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
            if (m_DataResult != null) {
                int m_TotalCount = m_DataResult.getTotalCount();
                List<CommentModels> m_List = null;
                // A total of zero or a null data field leaves m_List null, which
                // showInfomationList still receives so the list state is updated with the count.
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

    //显示数据
    private void showInfomationList(List<CommentModels> p_List, int p_TotalCount) {
        // The list state is updated from the total even when no rows came back; rows are only
        // touched when the page is non-empty.
        m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
        if (p_List != null && p_List.size() > 0) {
            // Page 1 replaces the adapter's rows and later pages append, so a refresh does not
            // duplicate replies.
            if (m_PullToRefreshListView.pageIndex == 1) {
                m_BaseSimpleAdapter.clear();
            }
            m_BaseSimpleAdapter.addListItem(p_List);
        }
    }

    //自定适配器
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView) {
        View view = convertView;
        viewHolder m_ViewHolder;

        m_Model = (CommentModels) m_BaseSimpleAdapter.getItem(position);
        // 点击时使用本行对应的数据，而不是最后绑定的那一行
        final CommentModels m_ItemModel = m_Model;
        if (view == null) {
            view = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_commentdetailreply, null);
            m_ViewHolder = new viewHolder();
            m_ViewHolder.tv_hfcontentdetail_comment = (TextView) view.findViewById(R.id.tv_hfcontentdetail_comment);
            view.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) view.getTag();
        }

        // A top-level comment renders as the name, "：" and the content; a reply by A to B renders
        // as A, "回复", B, "：", then the content, with both names in the same colour. Each piece of
        // user text passes through htmlText first.
        String m_Html = "<html><body>"
                + "<a><font color=\"#b6063f\">"
                + htmlText(m_Model.getCustomerName())//用户名
                + (m_Model.getIsComment() ? "：" : "")
                + "</font>"
                + (m_Model.getIsComment() ? "" : "回复<font color=\"#b6063f\">"
                + htmlText(m_Model.getUpCustomerName()) + "："
                + "</font>")
                + " </a>"
                + htmlText(m_Model.getLeaveContent())//内容
                + "</body></html>";

        m_ViewHolder.tv_hfcontentdetail_comment.setText(Html.fromHtml(m_Html));

        // Setting a click listener on the next step makes the view clickable again, so row taps
        // reach that listener.
        view.setClickable(false);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replying to one's own reply targets the header comment and its author's name;
                // replying to anyone else targets that reply's id and name. Users who are not
                // logged in are sent to LoginActivity instead.
                boolean m_isme = false;
                if (CustomerHelper.isLogin()) {
                    if (CustomerHelper.CurrentCustomer.getUserId() == m_ItemModel.getCustomerID()) {
                        m_isme = true;
                    }
                    int m_id = 0;
                    if (m_isme) {
                        m_id = id;
                    } else {
                        m_id = m_ItemModel.getId();
                    }
                    showorhidekeyboard(m_id, "回复"
                            + (m_isme ? name : m_ItemModel.getCustomerName()), 1);
                } else {
                    Intent m_Intent = new Intent(CommentDetailActivity.this,
                            LoginActivity.class);
                    startActivity(m_Intent, false);
                }
            }
        });

        return view;
    }

    private static class viewHolder {
        public TextView tv_hfcontentdetail_comment;
    }

    /**
     * Escapes HTML special characters; String.valueOf turns a null into the text "null", so a
     * missing name shows as that word rather than throwing.
     */
    private static String htmlText(String p_Text) {
        return TextUtils.htmlEncode(String.valueOf(p_Text));
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public boolean isEnabled(int position) {
        // Reports every row as disabled; taps on rows are handled by the listener set in getView.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }


    /**
     * A state of -3 takes priority: it hides the keyboard, restores the default hint and targets
     * the header comment id. Otherwise a positive postion sets the target to _id, uses the name
     * argument as the hint and forces the keyboard open; postion 0 with any other state does
     * nothing. The name parameter hides the field of the same name.
     */
    private void showorhidekeyboard(int _id, String name, int postion) {


        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (keyboardstate == -3) {
            m_commentid = id;
            imm.hideSoftInputFromWindow(ev_content_detail.getWindowToken(), 0);
            ev_content_detail.setHint("我有话要说...");
        } else if (postion > 0) {
            m_commentid = _id;
            ev_content_detail.setHint(name);
            imm.showSoftInput(ev_content_detail, InputMethodManager.SHOW_FORCED);
        }
    }


    private HttpCallBack m_CallBack_p = new HttpCallBack() {

        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            // On success the text, hint, target and isClick are all reset, and onRefresh reloads
            // the replies.
            ev_content_detail.setText("");
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ev_content_detail.getWindowToken(), 0);
            ev_content_detail.setHint("我有话要说...");
            ToastHelper.showToast("发布成功");
            m_commentid = 0;
            isClick = false;
            onRefresh();
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            // Failure clears the text and releases isClick but keeps m_commentid and the hint, so
            // the next post still goes to the same target.
            ev_content_detail.setText("");
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ev_content_detail.getWindowToken(), 0);
            isClick = false;
        }
    };

    private TextView tv_replybtn;

    private void publishComment() {
        if (CustomerHelper.isLogin()) {
            if (!isClick) {
                isClick = true;
                if (NetHelper.isNetworkConnected()) {
                    // Empty text releases isClick at once and only shows a toast.
                    if (!StringHelper.isEmpty(ev_content_detail.getText().toString())) {
                        m_Map = new HashMap<String, String>();
                        m_Map.put("relationid", String.valueOf(relationId));
                        String s = CustomerHelper.isLogin() ? String.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper.getInstance(this).getCustomerSetInfo().getGuid();
                        m_Map.put("customerid", s);
                        m_Map.put("content", ev_content_detail.getText().toString());
                        // Still 0 when no reply target has been chosen since the last successful
                        // post.
                        m_Map.put("commentid", String.valueOf(m_commentid));
                        m_Map.put("businesstype", String.valueOf(commentType));
                        RequestHelper.getInstance(this).requestServiceData("ICommentBaseDataApi.AddComment", m_Map, m_CallBack_p);
                    } else {
                        ToastHelper.showToast("您还没输入评论呢");
                        isClick = false;
                    }
                } else {
                    ToastHelper.showNetErrorToast();
                    isClick = false;
                }
            }
        } else {
            ToastHelper.showToast("您还没有登录呢");
            isClick = false;
        }

    }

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

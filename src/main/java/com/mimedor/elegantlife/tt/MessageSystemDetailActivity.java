/*
 * Shows one system message's title, time and body, and marks the message as read. initView reads
 * "type" and "belongid" from the intent extras. Type 2 shows the title, time and content carried
 * in the extras, while any other type fetches the message from the server through loadData. An
 * unread message is reported through read() when it came through type 2 or when the customer is
 * logged in; otherwise loadData flags it as read in a locally cached JSON list. The progress
 * dialog opened in initView is closed by the type 2 branch or by either loadData callback.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.components.CacheHelper;
import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.MessageModels;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:系统消息详情页
 */
public class MessageSystemDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context m_Context;
    private Map<String, String> m_Map;
    private TextView tv_msgcontent, tv_msgtitle, tv_msgtime;
    /**
     * Message id from the extras. It is sent as the template id when fetching and as belongid when
     * marking read, and it is used to match entries in the cache.
     */
    private int m_BeLongId;
    private String m_time, m_title, m_tcontent;
    /**
     * A value of 2 means the content came in the extras. A missing key reads as 0 through
     * Bundle.getInt, so the message is then fetched from the server.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_system_message_info, R.layout.title_item);
    }

    @Override
    public void initView() {
        setTitle("消息详情");
        m_Context = this;
        // Shown before the extras are read; each branch below is what hides it again.
        DialogHelper.showRoundProcessDialog("", false, this, true);
        Bundle bundle = getIntent().getExtras();
        tv_msgtitle = (TextView) findViewById(R.id.tv_msgtitle);
        tv_msgcontent = (TextView) findViewById(R.id.tv_msgcontent);
        tv_msgtime = (TextView) findViewById(R.id.tv_msgtime);
        if (bundle != null) {
            type = bundle.getInt("type");
            m_BeLongId = bundle.getInt("belongid");
            if (type == 2) {
                m_title = bundle.getString("title");
                m_time = bundle.getString("time");
                m_tcontent = bundle.getString("content");
                bundle.getString("messageid");
                tv_msgtitle.setText(m_title);
                tv_msgtime.setText(m_time);
                tv_msgcontent.setText(m_tcontent);
                // A missing "isread" reads as false, so in that case read() is sent.
                if (!bundle.getBoolean("isread")) {
                    read();
                }
                DialogHelper.hideRoundProcessDialog();
            } else {
                loadData();
            }
        }
    }

    /**
     * @Description:初始化系统详情消息
     */
    private void loadData() {
        // The message is looked up by belongid, sent as "tempid".
        m_Map = new HashMap<String, String>();
        m_Map.put("tempid", String.valueOf(m_BeLongId));
        RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetMessageTempInfoByTempID", m_Map,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                        MessageModels m_MessageModels = p_RequestData.getEntityResult(MessageModels.class);
                        if (m_MessageModels != null) {
                            tv_msgtime.setText(m_MessageModels.getAddTimeStr());
                            tv_msgcontent.setText(m_MessageModels.getContent());
                            tv_msgtitle.setText(m_MessageModels.getSubject());
                            // Only an unread message is marked: a logged-in customer tells the
                            // server, and otherwise the cached list is updated.
                            if (!m_MessageModels.getIsRead()) {
                                if (CustomerHelper.isLogin()) {
                                    read();
                                } else {
                                    // not logged in: mark the message as read in the local cache
                                    CacheHelper m_CacheHelper = CacheHelper.get(m_Context);
                                    try {
                                        String m_Cache = m_CacheHelper.getAsString("SYSTEMMESSAGECACHEKEY");
                                        if (!StringHelper.isEmpty(m_Cache)) {
                                            List<MessageModels> m_MessageList = JsonHelper.json2List(
                                                    MessageModels.class, m_Cache);
                                            if (m_MessageList != null) {
                                                // Only the first entry with a matching BelongID is
                                                // flagged. The list is serialized and written back
                                                // even when nothing matched. The key is removed
                                                // first, so if serialization yields an empty string
                                                // the cache entry ends up absent.
                                                for (MessageModels messageModels : m_MessageList) {
                                                    if (messageModels.getBelongID() == m_BeLongId) {
                                                        messageModels.setIsRead(true);
                                                        break;
                                                    }
                                                }
                                                m_CacheHelper.remove("SYSTEMMESSAGECACHEKEY");
                                                m_Cache = JsonHelper.obj2JsonStr(m_MessageList);
                                                if (!StringHelper.isEmpty(m_Cache)) {
                                                    m_CacheHelper.put("SYSTEMMESSAGECACHEKEY", m_Cache);
                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        // An IOException from reading or converting the cache is
                                        // only printed, and the dialog is still hidden below.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Hidden on success whether or not a message was parsed.
                        DialogHelper.hideRoundProcessDialog();
                    }

                    @Override
                    public void onFailure(String p_ErrorMsg) {
                        DialogHelper.hideRoundProcessDialog();
                    }

                });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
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

    /**
     * @Description:读取消息接口
     */
    private void read() {
        // Marks the message read on the server as type 1, using belongid and CurrentCustomer's
        // user id. Both callbacks are empty, so the screen does not change and a failure goes
        // unreported.
        m_Map = new HashMap<String, String>();
        m_Map.put("belongid", String.valueOf(m_BeLongId));
        m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
        m_Map.put("messagetype", "1");
        RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.ReadMessages", m_Map, new HttpCallBack() {

            @Override
            public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            }

            @Override
            public void onFailure(String p_ErrorMsg) {
            }

        });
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

/*
 * Shows the RongCloud conversation list under the shared title bar, setting the title text and
 * wiring the back button. Pressing back disconnects the RongIM client before leaving, so closing
 * this screen also ends the chat connection.
 */
package com.mimedor.elegantlife.rongcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.widget.BaseActivity;
import com.mimedor.elegantlife.tt.R;

import io.rong.imkit.RongIM;

/**
 * 会话列表界面
 */
public class ConversationListActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.rongcloud_conversationlist,
                R.layout.title_item);
    }

    @Override
    public void initView() {
        // 返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("会话列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                // Disconnect runs before back() so the IM session is closed while the activity is
                // still alive.
                RongIM.getInstance().disconnect();
                back();
                break;

            default:
                break;
        }
    }

}

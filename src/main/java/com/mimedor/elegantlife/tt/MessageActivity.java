/*
 * Message centre with two entries, system messages and comment replies. Each entry opens its list,
 * or the login screen for a guest. On every onResume it checks the first page of each message type
 * and shows that entry's red dot only if some message on it is unread. Both dots start hidden and
 * stay hidden for a guest, when offline or when a request fails.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MessageModels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：进入系统消息列表或评论回复列表；有未读消息的一项显示红点
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/** 消息类型：1系统消息，2评论回复（与列表页一致） */
	private static final String TYPE_SYSTEM = "1";
	/**
	 * Sent as messagetype; the value has to match the one the list screens use.
	 */
	private static final String TYPE_COMMENT = "2";

	private View iv_systemmeg_ellipse;
	private View iv_comment_ellipse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_message, R.layout.title_item);
	}

	@Override
	protected void initView() {
		setTitle("消息中心");
		iv_systemmeg_ellipse = findViewById(R.id.iv_systemmeg_ellipse);
		iv_comment_ellipse = findViewById(R.id.iv_comment_ellipse);
		// Hidden until loadUnread finds an unread message.
		iv_systemmeg_ellipse.setVisibility(View.GONE);
		iv_comment_ellipse.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rlyt_sysmsglist).setOnClickListener(this);
		findViewById(R.id.rlyt_commentlist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.rlyt_sysmsglist:// 系统消息
			openList(MessageSystemListActivity.class);
			break;
		case R.id.rlyt_commentlist:// 评论回复
			openList(MessageCommentListActivity.class);
			break;
		default:
			break;
		}
	}

	/** Both lists are the logged-in customer's, so a guest is sent to the login screen first. */
	private void openList(Class<?> p_Class) {
		if (CustomerHelper.isLogin()) {
			startActivity(new Intent(this, p_Class), false);
		} else {
			startActivity(new Intent(this, LoginActivity.class), false);
		}
	}

	/**
	 * 查询该类型第一页消息，有未读的就显示红点
	 */
	private void loadUnread(String p_MessageType, final View p_Ellipse) {
		// A guest or an offline device gets no request, so the dots keep their current state.
		if (!CustomerHelper.isLogin() || !NetHelper.isNetworkConnected()) {
			return;
		}
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("pageindex", "1");
		// Only the first ten records are checked, so an unread message outside them shows no dot.
		m_Map.put("pagesize", "10");
		m_Map.put("messagetype", p_MessageType);
		m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetMessagePushRecord", m_Map,
				new HttpCallBack() {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
						boolean m_HasUnread = false;
						ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
						if (m_DataResult != null && m_DataResult.getTotalCount() > 0
								&& m_DataResult.getDataResult() != null) {
							List<MessageModels> m_List = p_RequestData.getEntityListResult(MessageModels.class,
									m_DataResult.getDataResult());
							if (m_List != null) {
								for (MessageModels m_Model : m_List) {
									if (!m_Model.getIsRead()) {
										m_HasUnread = true;
										break;
									}
								}
							}
						}
						// A total of 0 or an unreadable body hides the dot.
						p_Ellipse.setVisibility(m_HasUnread ? View.VISIBLE : View.GONE);
					}

					// A failed request leaves the dot as it was.
					@Override
					public void onFailure(String p_ErrorMsg) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every return, so a message read in a list clears its dot.
		loadUnread(TYPE_SYSTEM, iv_systemmeg_ellipse);
		loadUnread(TYPE_COMMENT, iv_comment_ellipse);
		MobclickAgent.onPageStart("消息中心");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息中心");
	}
}

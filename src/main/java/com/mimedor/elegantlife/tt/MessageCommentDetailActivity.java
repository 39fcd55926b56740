/*
 * Shows one comment-reply message. There is no lookup by id, so loadData fetches the first
 * SEARCH_PAGE_SIZE comment-reply records and picks the one whose BelongID equals the "messageid"
 * extra. showMessage fills the views, makes the panel visible and, if the message is unread, fires
 * read. Reply works only after a message is found, because it needs that message's activity id.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.MessageModels;
import com.mimedor.elegantlife.objects.EnumCommentType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论回复详情：extra "messageid"为回复消息的BelongID；显示回复人、时间、我的评论、回复内容和所属活动，
 * 打开时标记已读，"回复"进入该活动的评论页
 */
public class MessageCommentDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 评论回复消息类型（与MessageCommentListActivity一致） */
	private static final String MESSAGE_TYPE_COMMENT = "2";
	/** 查找该消息时取的条数 */
	private static final int SEARCH_PAGE_SIZE = 100;

	/**
	 * Defaults to 0 when the "messageid" extra is missing; the search then looks for a BelongID of
	 * 0.
	 */
	private int m_BelongId;
	/**
	 * Null until the search finds the message, so Reply does nothing before then.
	 */
	private MessageModels m_Model;

	private View llyt_messagecommentdetail;
	private ImageView iv_replyHeadPortrait;
	private TextView tv_replyname, tv_replytime, tv_mycommentcontent, tv_replycontent, tv_activitytitle;
	private View rlyt_activitytitle;
	private Button btn_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_message_comment_detail, R.layout.title_item);
	}

	@Override
	protected void initView() {
		setTitle("回复详情");
		Bundle m_Bundle = getIntent().getExtras();
		if (m_Bundle != null) {
			m_BelongId = m_Bundle.getInt("messageid");
		}
		llyt_messagecommentdetail = findViewById(R.id.llyt_messagecommentdetail);
		iv_replyHeadPortrait = (ImageView) findViewById(R.id.iv_replyHeadPortrait);
		tv_replyname = (TextView) findViewById(R.id.tv_replyname);
		tv_replytime = (TextView) findViewById(R.id.tv_replytime);
		tv_mycommentcontent = (TextView) findViewById(R.id.tv_mycommentcontent);
		tv_replycontent = (TextView) findViewById(R.id.tv_replycontent);
		rlyt_activitytitle = findViewById(R.id.rlyt_activitytitle);
		tv_activitytitle = (TextView) findViewById(R.id.tv_activitytitle);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		// Hidden until the message is found.
		llyt_messagecommentdetail.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		btn_reply.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		loadData();
	}

	/**
	 * 读取当前用户的评论回复消息，找出BelongID等于messageid的一条
	 */
	private void loadData() {
		// A guest or an offline device gets a toast and the panel stays hidden.
		if (!CustomerHelper.isLogin()) {
			ToastHelper.showToast("请先登录");
			return;
		}
		if (!NetHelper.isNetworkConnected()) {
			ToastHelper.showNetErrorToast();
			return;
		}
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("pageindex", "1");
		// Only this many records are scanned; a message outside them gives the not-found toast.
		m_Map.put("pagesize", String.valueOf(SEARCH_PAGE_SIZE));
		m_Map.put("messagetype", MESSAGE_TYPE_COMMENT);
		// The progress dialog is dismissed on both success and failure.
		showDialog();
		RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetMessagePushRecord", m_Map,
				new HttpCallBack() {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
						dismissDialog();
						MessageModels m_Found = null;
						ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
						if (m_DataResult != null && m_DataResult.getDataResult() != null) {
							List<MessageModels> m_List = p_RequestData.getEntityListResult(MessageModels.class,
									m_DataResult.getDataResult());
							if (m_List != null) {
								for (MessageModels m_Item : m_List) {
									// Takes the first match, so duplicate BelongIDs resolve to the
									// earliest record in the response.
									if (m_Item.getBelongID() == m_BelongId) {
										m_Found = m_Item;
										break;
									}
								}
							}
						}
						if (m_Found == null) {
							ToastHelper.showToast("该消息不存在或已删除");
						} else {
							showMessage(m_Found);
						}
					}

					@Override
					public void onFailure(String p_ErrorMsg) {
						dismissDialog();
					}
				});
	}

	private void showMessage(MessageModels p_Model) {
		m_Model = p_Model;
		llyt_messagecommentdetail.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(p_Model.getHeadPortrait(), iv_replyHeadPortrait,
				ImageLoaderHelper.options_100_100);
		tv_replyname.setText(p_Model.getNickName());
		// Uses the add-time string when present and falls back to the relative time when it is
		// empty.
		tv_replytime.setText(StringHelper.isEmpty(p_Model.getAddTimeStr()) ? p_Model.getDistanceTime()
				: p_Model.getAddTimeStr());
		tv_mycommentcontent.setText(p_Model.getCommentContent());
		tv_replycontent.setText(p_Model.getContent());
		// With no title, the whole activity row is hidden rather than left empty.
		if (StringHelper.isEmpty(p_Model.getTitle())) {
			rlyt_activitytitle.setVisibility(View.GONE);
		} else {
			rlyt_activitytitle.setVisibility(View.VISIBLE);
			tv_activitytitle.setText(p_Model.getTitle());
		}
		// Only unread messages send the read request, so reopening a message sends nothing.
		if (!p_Model.getIsRead()) {
			read();
		}
	}

	/**
	 * 标记为已读（结果不影响界面）
	 */
	private void read() {
		Map<String, String> m_Map = new HashMap<String, String>();
		// Uses the id from the extra, which equals the found message's BelongID.
		m_Map.put("belongid", String.valueOf(m_BelongId));
		m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("messagetype", MESSAGE_TYPE_COMMENT);
		RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.ReadMessages", m_Map,
				new HttpCallBack() {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
					}

					@Override
					public void onFailure(String p_ErrorMsg) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.btn_reply:// 回复：进入该活动的全部评论
			if (m_Model != null) {
				Bundle m_Bundle = new Bundle();
				// CommentsActivity receives the message's activity id and the activity comment
				// type (1).
				m_Bundle.putInt("id", m_Model.getActivityID());
				m_Bundle.putInt("commentType", EnumCommentType.活动.toValue());
				Intent m_Intent = new Intent(this, CommentsActivity.class);
				m_Intent.putExtras(m_Bundle);
				startActivity(m_Intent, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("评论回复详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("评论回复详情");
	}
}

/*
 * Shows the paged comment list for one item and lets a logged-in user post a new comment or a
 * reply. initView reads the item id and comment type from the launching intent. loadData sends the
 * page request, and m_CallBack passes the result through showInfomationList into the adapter,
 * which calls getView for each row. Tapping a reply line or a reply button stores the target
 * comment id in m_commentid and shows the keyboard. publishComment sends that id with the typed
 * text, and m_CallBack_p then reloads page 1 and, for activity comments, broadcasts the id and
 * index. The isClick flag blocks a second post until the first request answers.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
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
import com.mimedor.elegantlife.objects.EnumCommentType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsActivity extends BaseActivity implements
		PullToRefreshListView.IPullToRefreshListViewListener,
		BaseSimpleAdapter.IBaseSimpleAdapterListener,
		AdapterView.OnItemClickListener {

	private EditText ev_content_comment;

	private BaseSimpleAdapter<CommentModels> m_BaseSimpleAdapter = null;

	public PullToRefreshListView m_PullToRefreshListView = null;

	/**
	 * Holds whichever reply was last rendered or tapped. getView overwrites it inside its reply
	 * loop, and each reply's click handler first reloads it from the view tag, so it means nothing
	 * between events.
	 */
	private CommentModels m_com;

	/**
	 * Rebuilt as a fresh map before every list or post request, so parameters from one request
	 * never leak into the next.
	 */
	private Map<String, String> m_Map;

	private Context m_Content;

	/**
	 * id is sent as relationid in both requests. index is read only for activity comments and is
	 * only echoed back in the broadcast.
	 */
	private int id = 0;
	private int index = 0;

	/**
	 * 0 posts a top-level comment; any other value is the comment being replied to. It is reset to
	 * 0 after a successful post and when the keyboard is hidden through the -3 branch of
	 * showorhidekeyboard.
	 */
	private int m_commentid = 0;

	/**
	 * Last state reported by KeyboardLayout, and -1 before the first report. Only the value -3
	 * changes what showorhidekeyboard does.
	 */
	private int keyboardstate = -1;

	// 评论类型
	private int commentType = 1;

	/**
	 * Set at the start of a post and cleared on every rejected or finished post, so taps in
	 * between are ignored.
	 */
	private boolean isClick = false;

	/**
	 * When the total count is 0, a null list is passed on, so showInfomationList updates the list
	 * state but leaves the existing rows. A missing envelope or a failed request shows the failure
	 * empty view instead.
	 */
	private HttpCallBack m_CallBack = new HttpCallBack() {
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData
					.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				List<CommentModels> m_List = null;
				if (m_TotalCount > 0) {
					if (m_DataResult.getDataResult() != null) {
						m_List = p_RequestData.getEntityListResult(
								CommentModels.class,
								m_DataResult.getDataResult());
					}
				}
				showInfomationList(m_List, m_TotalCount);
			} else {
				m_PullToRefreshListView
						.showFailEmptyView(m_PullToRefreshListView);
			}
		}

		public void onFailure(String p_ErrorMsg) {
			m_PullToRefreshListView
					.showFailEmptyView(m_PullToRefreshListView);
		}
	};

	private HttpCallBack m_CallBack_p = new HttpCallBack() {
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			String res_p = ev_content_comment.getText().toString();
			// The text is read before it is cleared, so the field is empty for the next comment.
			ev_content_comment.setText("");
			InputMethodManager imm = (InputMethodManager) CommentsActivity.this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ev_content_comment.getWindowToken(), 0); // 强制隐藏键盘

			// Going back to page 1 makes showInfomationList clear the adapter, so the reloaded
			// first page, which contains the new comment, replaces the old rows.
			m_PullToRefreshListView.pageIndex = 1;
			loadData();
			ev_content_comment.setHint("我有话要说...");
			ToastHelper.showToast("发布成功");
			// Back to a top-level target, so the next post is not sent as a reply to the same
			// comment.
			m_commentid = 0;
			isClick = false;

			// 如果是活动详情页的评论 则发送广播
			if (commentType == EnumCommentType.活动.toValue()) {
				// Receivers of this action get the item id and its index from the launching
				// screen.
				Intent m_Intent = new Intent("ActivityBroadcastReceiver");
				Bundle m_Bundle = new Bundle();
				m_Bundle.putInt("id", id);
				m_Bundle.putInt("index", index);
				m_Intent.putExtras(m_Bundle);
				sendBroadcast(m_Intent);
			}
		}

		public void onFailure(String p_ErrorMsg) {
			// On failure the text is dropped but the hint and m_commentid stay, so a retry still
			// goes to the same reply target; isClick is released to allow that retry.
			ev_content_comment.setText("");
			InputMethodManager imm = (InputMethodManager) CommentsActivity.this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ev_content_comment.getWindowToken(), 0); // 强制隐藏键盘
			isClick = false;
		}
	};

	private View.OnClickListener mCKListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				InputMethodManager imm = (InputMethodManager) CommentsActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ev_content_comment.getWindowToken(),
						0); // 强制隐藏键盘
				back();
				break;
			case R.id.button_comment:
				publishComment();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_comments,
				R.layout.title_item);
		KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout_comment);
		// Only records the state; showorhidekeyboard reads it later when a row or reply is tapped.
		mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() { // 绑定监听
					public void onKeyBoardStateChange(int state) {
						keyboardstate = state;
					}
				});
	}

	public void initView() {
		setTitle("所有评论");
		m_Content = this;
		Bundle b = getIntent().getExtras(); // 在另一个activity中取出相应的bundle
		// The launching intent must carry extras. Bundle.getInt yields 0 for a missing key, which
		// the next check handles for commentType.
		id = b.getInt("id");
		commentType = b.getInt("commentType");
		// A missing or zero type falls back to the activity type, so index is then also read.
		if (commentType == 0) {
			commentType = EnumCommentType.活动.toValue();
		}
		if (commentType == EnumCommentType.活动.toValue()) {
			index = b.getInt("index");
		}

		ev_content_comment = (EditText) findViewById(R.id.ev_content_comment);
		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_comment);

		m_BaseSimpleAdapter = new BaseSimpleAdapter<CommentModels>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		m_PullToRefreshListView.setStyle(1);
		m_PullToRefreshListView.setOnItemClickListener(this);
		// The value 10 goes into every list request as pagesize.
		m_PullToRefreshListView.pageSize = 10;
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		m_PullToRefreshListView
				.showLoadingEmptyView(m_PullToRefreshListView);
	}

	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(mCKListener);
		findViewById(R.id.button_comment).setOnClickListener(mCKListener);
	}

	public void initData() {
		loadData();
	}

	/**
	 * Sends the list view's current pageIndex, so refresh, load-more and reload after posting all
	 * reuse this method. replysize asks for 6 replies per comment, one more than getView shows;
	 * for example, 6 replies returned means 5 are drawn and the "more" row is shown.
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			m_Map = new HashMap<String, String>();
			m_Map.put("pageindex",
					String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize",
					String.valueOf(m_PullToRefreshListView.pageSize));
			m_Map.put("relationid", String.valueOf(id));
			m_Map.put("businesstype", String.valueOf(commentType));
			m_Map.put("replysize", "6");
			RequestHelper.getInstance(this).requestServiceData(
					"ICommentBaseDataApi.GetCommentListByIDAndType", m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView
					.showFailEmptyView(m_PullToRefreshListView);
		}
	}

	private void showInfomationList(List<CommentModels> p_List, int p_TotalCount) {
		// The list state is updated from the total count before any rows change, even when the
		// list is null.
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,
				p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			// Page 1 replaces the rows and any later page appends them. A null or empty list
			// leaves the adapter untouched.
			if (m_PullToRefreshListView.pageIndex == 1) {
				m_BaseSimpleAdapter.clear();
			}
			m_BaseSimpleAdapter.addListItem(p_List);
		}
	}

	/**
	 * Uses a tag-held viewHolder so recycled rows skip inflation. Per-row extras (reply lines,
	 * divider, "more" row) start hidden and are switched on only when this row's replies need
	 * them.
	 */
	public View getView(int position, View convertView) {
		viewHolder m_ViewHolder;
		View view = convertView;
		final CommentModels m_Model = (CommentModels) m_BaseSimpleAdapter
				.getItem(position);
		if (view == null) {
			view = LayoutInflater.from(App.getContext()).inflate(
					R.layout.list_item_comment, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.iv_roundimagehead = (ImageView) view
					.findViewById(R.id.iv_roundimagehead);
			m_ViewHolder.tv_username_comment = (TextView) view
					.findViewById(R.id.tv_username_comment);
			m_ViewHolder.tv_time_comment = (TextView) view
					.findViewById(R.id.tv_time_comment);
			m_ViewHolder.tv_content_comment = (TextView) view
					.findViewById(R.id.tv_content_comment);
			m_ViewHolder.rtlt_comment_hf = (LinearLayout) view
					.findViewById(R.id.rtlt_comment_hf);
			m_ViewHolder.rtlt_more_comment = (LinearLayout) view
					.findViewById(R.id.rtlt_more_comment);

			m_ViewHolder.tv_replybtn = (TextView) view
					.findViewById(R.id.tv_replybtn);

			m_ViewHolder.tv_more_comment = (TextView) view
					.findViewById(R.id.tv_more_comment);
			m_ViewHolder.rtlt_comment = (RelativeLayout) view
					.findViewById(R.id.rtlt_comment);

			m_ViewHolder.iv_comment_dividing_line = (ImageView) view
					.findViewById(R.id.iv_comment_dividing_line);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
			// Without clearing, reply lines from the row previously bound to this view would stay
			// above this row's replies.
			m_ViewHolder.rtlt_comment_hf.removeAllViews();

			m_ViewHolder.rtlt_more_comment.setVisibility(View.GONE);
			
			m_ViewHolder.iv_comment_dividing_line.setVisibility(View.GONE);
		}
		// 填充数据
		String imgUrl = m_Model.getCustomerHeadPortrait();
		// A null or empty avatar URL shows the launcher icon, so a recycled row never keeps
		// another user's picture.
		if (imgUrl != null && !imgUrl.equals("")) {
			ImageLoader.getInstance().displayImage(
					m_Model.getCustomerHeadPortrait(),
					m_ViewHolder.iv_roundimagehead, ImageLoaderHelper.options_100_100);
		} else {
			m_ViewHolder.iv_roundimagehead.setImageResource(R.drawable.ic_launcher);
		}

		m_ViewHolder.tv_username_comment.setText(m_Model.getCustomerName());
		m_ViewHolder.tv_time_comment.setText(m_Model.getDistanceTime());
		m_ViewHolder.tv_content_comment.setText(m_Model.getLeaveContent());
		m_ViewHolder.rtlt_comment_hf.setTag("r" + m_Model.getId());
		m_ViewHolder.rtlt_comment.setTag(m_Model.getId());
		
		// The replies arrive as a JSON string on the comment. If parsing throws IOException, only
		// the stack trace is printed and the row shows without replies.
		if (m_Model.getCommentList() != null
				&& !StringHelper.isEmpty(m_Model.getCommentList())) {
			List<CommentModels> m_CommentList;
			try {
				m_CommentList = JsonHelper.json2List(CommentModels.class,
						m_Model.getCommentList());
				if (m_CommentList != null && m_CommentList.size() > 0) {
					m_ViewHolder.rtlt_comment_hf.setVisibility(View.VISIBLE);
					m_ViewHolder.iv_comment_dividing_line.setVisibility(View.VISIBLE);
					int count = m_CommentList.size();
					// At most 5 replies are drawn per row; any more only reveal the "more" row
					// that opens the detail screen.
					if (count > 5) {
						count = 5;

						m_ViewHolder.rtlt_more_comment
								.setVisibility(View.VISIBLE);
					}
					for (int j = 0; j < count; j++) {
						// Each reply view gets its own model as a tag, so the click handler below
						// reads the tapped reply and not the last one in this loop.
						m_com = m_CommentList.get(j);
						View v_p = LayoutInflater.from(App.getContext())
								.inflate(R.layout.list_item_commentreply, null);
						if (v_p != null) {
							// 填充评论内容
							m_ViewHolder.tv_hfcontent_comment = (TextView) v_p
									.findViewById(R.id.tv_hfcontent_comment);
							// A reply that is a direct comment renders as "Name：content".
							// Otherwise it renders as "Name回复UpName：content". All three user texts
							// pass through htmlText, so they cannot add markup.
							String m_Html = "<html><body><a><font color=\"#b6063f\">"
									+ htmlText(m_com.getCustomerName())
									+ (m_com.getIsComment() ? "：" : "")
									+ "</font>"
									+ (m_com.getIsComment() ? ""
											: "回复<font color=\"#b6063f\">"
													+ htmlText(m_com.getUpCustomerName())
													+ "：</font>")
									+ " </a>" + htmlText(m_com.getLeaveContent())
									+ "</body></html>";
							m_ViewHolder.tv_hfcontent_comment.setText(Html
									.fromHtml(m_Html));
							m_ViewHolder.tv_hfcontent_comment.setTag(m_com);
							m_ViewHolder.tv_hfcontent_comment
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// If the tapped reply was written by the current user,
											// the target becomes the parent comment and its
											// author. Otherwise it is the reply itself. For
											// example, the user with id 7 tapping their own reply
											// under comment 42 sets m_commentid to 42.
											boolean m_isme = false;
											m_com = (CommentModels) v.getTag();
											if (CustomerHelper.isLogin()) {
												String customerName = m_com
														.getCustomerName();
												if (CustomerHelper.CurrentCustomer
														.getUserId() == m_com
														.getCustomerID()) { // 判断是不是评论的是自己
													m_isme = true;
												}
												int i = m_isme ? m_Model
														.getId() : m_com
														.getId();
												showorhidekeyboard(
														i,
														"回复"
																+ (m_isme ? m_Model
																		.getCustomerName()
																		: customerName),
														1);
											} else {
												// A logged-out user is sent to the login screen
												// instead of starting a reply.
												Intent m_Intent = new Intent(
														m_Content,
														LoginActivity.class);
												startActivity(m_Intent, false);
											}
										}
									});
							m_ViewHolder.rtlt_comment_hf.addView(v_p);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		view.setClickable(false);

		// Opens the detail screen with the parent comment's fields and the current comment type,
		// so it can show the thread without refetching the header.
		m_ViewHolder.tv_more_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent m_Intent = new Intent(m_Content,
						CommentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("relationId", m_Model.getRelationID());
				bundle.putInt("commentType", commentType);
				bundle.putInt("id", m_Model.getId());
				bundle.putString("headimg", m_Model.getCustomerHeadPortrait());
				bundle.putString("name", m_Model.getCustomerName());
				bundle.putString("time", m_Model.getDistanceTime());
				bundle.putString("content", m_Model.getLeaveContent());
				m_Intent.putExtras(bundle);
				startActivity(m_Intent, false);
			}
		});

		// 给回复按钮添加监听事件
		m_ViewHolder.tv_replybtn.setOnClickListener(new View.OnClickListener() {
			// Replying through this button always targets the top-level comment of the row.
			public void onClick(View v) {
				if (CustomerHelper.isLogin()) { // 判断是否登陆
					showorhidekeyboard(m_Model.getId(),
							"回复" + m_Model.getCustomerName(), 1);
				} else {
					Intent m_Intent = new Intent(m_Content, LoginActivity.class);
					startActivity(m_Intent, false);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			// Passes position 0, so this only acts when the keyboard state is -3. It then hides
			// the keyboard and resets the reply target and the hint.
			public void onClick(View v) { // 点击列表项时收起键盘并恢复默认提示
				showorhidekeyboard(0, "我有话要说...", 0);
			}
		});

		return view;
	}

	/**
	 * Escapes text for the HTML built in getView, so "a<b" becomes "a&lt;b" and user text cannot
	 * add markup. A null becomes the text "null".
	 */
	private static String htmlText(String p_Text) {
		return TextUtils.htmlEncode(String.valueOf(p_Text));
	}

	/**
	 * State -3 always wins: it clears the target and hides the keyboard, whatever postion is. In
	 * any other state only a positive postion acts, storing id as the reply target, showing name
	 * as the hint and raising the keyboard.
	 */
	private void showorhidekeyboard(int id, String name, int postion) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (keyboardstate == -3) { // 收起软键盘并恢复默认提示
			m_commentid = 0;
			imm.hideSoftInputFromWindow(ev_content_comment.getWindowToken(), 0);
			ev_content_comment.setHint("我有话要说...");
		} else {
			if (postion > 0) {
				m_commentid = id;
				ev_content_comment.setHint(name);
				imm.showSoftInput(ev_content_comment, 2); // 显示软键盘
			}

		}
	}

	// 发表评论
	private void publishComment() {
		// Checks run in order: login, then isClick, then network, then non-empty text. Each
		// rejection releases isClick again. When isClick is already set, the tap does nothing.
		if (CustomerHelper.isLogin()) {
			if (!isClick) {
				isClick = true;
				if (NetHelper.isNetworkConnected()) {
					if (!StringHelper.isEmpty(ev_content_comment.getText()
							.toString())) {
						m_Map = new HashMap<String, String>();
						m_Map.put("relationid", String.valueOf(id));
						String s = "";
						if (CustomerHelper.isLogin()) {
							s = String
									.valueOf(CustomerHelper.CurrentCustomer
											.getUserId());
						} else {
							s = SqliteHelper.getInstance(this)
									.getCustomerSetInfo().getGuid();
						}
						m_Map.put("customerid", s);
						m_Map.put("content", ev_content_comment.getText()
								.toString());
						// 0 here means a top-level comment, which is the state after a row tap, a
						// successful post or the -3 keyboard branch.
						m_Map.put("commentid", String.valueOf(m_commentid));	//m_commentid表示评论ID
						m_Map.put("businesstype", String.valueOf(commentType));

						RequestHelper.getInstance(this).requestServiceData(
								"ICommentBaseDataApi.AddComment", m_Map,
								m_CallBack_p);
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

	public boolean isEnabled(int position) {
		return false;
	}

	public void onItemClick(AdapterView<?> listView, View itemView,
			final int position, long resid) {

	}

	/**
	 * Refresh and load-more both go through loadData with whatever pageIndex the list view holds
	 * at that moment.
	 */
	public void onRefresh() {
		loadData();
	}

	public void onLoadMore() {
		loadData();
	}

	/**
	 * Cached child views of one row, stored in the row's tag by getView.
	 */
	private static class viewHolder {
		// 头像
		public ImageView iv_roundimagehead;
		//	分隔符
		public ImageView iv_comment_dividing_line;

		// 用户名
		public TextView tv_username_comment;
		// 评论时间
		public TextView tv_time_comment;
		// 评论内容
		public TextView tv_content_comment;

		// 点击回复
		public TextView tv_replybtn;

		// 回复Label
		public LinearLayout rtlt_comment_hf;

		// 查看更多评论
		public LinearLayout rtlt_more_comment;

		// 点击评论
		public RelativeLayout rtlt_comment;

		public TextView tv_more_comment;

		/**
		 * Reassigned for each inflated reply line, so after binding it refers only to the last
		 * reply of the row.
		 */
		public TextView tv_hfcontent_comment;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pending requests for this screen are cancelled, so their callbacks do not touch views
		// after it is gone.
		RequestHelper.getInstance(this).cancelAllRequest(this);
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

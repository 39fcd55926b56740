/*
 * Shows the signed-in customer's system messages (message type 1) in a pull-to-refresh list whose
 * rows can be swiped to delete, loading them from the service one page at a time. initView builds
 * the list, its adapter and the red delete swipe button. setListener wires swipe deletes, row taps
 * that open MessageSystemDetailActivity, and the back button, and initData starts the first load.
 * loadData, onRefresh and onLoadMore all send the same page request, and m_CallBack hands the
 * result to showInfomationList. The title-bar 清空 action asks for confirmation, clears that message
 * type on the server, and empties the list only when the server reports success.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.HttpCallBack;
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
 * ClassName: MessageSystemListActivity
 * Function: 系统消息列表
*/
public class MessageSystemListActivity extends BaseActivity implements
		PullToRefreshListView.IPullToRefreshListViewListener, BaseSimpleAdapter.IBaseSimpleAdapterListener{
	
	/**
	 * Message last picked by a swipe delete, a row tap or a getView binding; these paths share it,
	 * so it only means something right after one of them sets it.
	 */
	private MessageModels m_Model;
	
	/**
	 * Request parameters, built as a new map for each delete, load and clear before being passed
	 * to RequestHelper.
	 */
	private Map<String, String> m_Map;
	
	private BaseSimpleAdapter<MessageModels> m_BaseSimpleAdapter = null;
	
	/**
	 * Pull-to-refresh list with swipe menus; it also holds the pageIndex and pageSize that
	 * loadData sends with each request.
	 */
	public SwipeMenuListView m_PullToRefreshListView = null;
	
	/**
	 * Kept in a field so the sure and cancel callbacks can dismiss the same dialog instance they
	 * belong to.
	 */
	private ConfirmDialog m_ConfirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_system_message,
				R.layout.title_item);
	}

	@Override
	public void initView() {
		this.setTitle("系统消息");
		// The title bar's right-hand text view is reused as the 清空 (clear) action; its clicks go
		// to mCKListener, which opens the confirmation dialog.
		TextView tv_titlerightcustomop = (TextView)this.findViewById(R.id.tv_titlerightcustomop);
		tv_titlerightcustomop.setText("清空");
		tv_titlerightcustomop.setVisibility(View.VISIBLE);
		tv_titlerightcustomop.setOnClickListener(mCKListener);
		
		m_PullToRefreshListView = (SwipeMenuListView)findViewById(R.id.list_view_sysmsg);
		m_PullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ToastHelper.showToast("123456");
			}
		});
		
		m_BaseSimpleAdapter = new BaseSimpleAdapter<MessageModels>(this);
		m_BaseSimpleAdapter.setAdapterListener(this);
		m_PullToRefreshListView.setAdapter(m_BaseSimpleAdapter);
		m_PullToRefreshListView.setStyle(1);
		// Each request asks for 10 messages; loadData sends this value as pagesize.
		m_PullToRefreshListView.pageSize = 10;
		m_PullToRefreshListView.SetPullToRefreshListViewListener(this);
		// The loading placeholder stays until a response or failure replaces it.
		m_PullToRefreshListView.showLoadingEmptyView(m_PullToRefreshListView);
		
		// Each row's swipe menu holds one delete button, so the menu listener in setListener only
		// has to handle index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(AdaptDistinguishabilityHelper.dip2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		m_PullToRefreshListView.setMenuCreator(creator);
	}
	
	/**
	 * Asks the server to delete one message by id, with m_CallBack_del receiving the outcome;
	 * without a connection only a network-error toast is shown.
	 */
	private void delete(String id) {
		if (NetHelper.isNetworkConnected()) {
			m_Map = new HashMap<String, String>();
			m_Map.put("id", id);
			RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.DeleteMessages", m_Map, m_CallBack_del);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		// setListener uses m_PullToRefreshListView, so it needs initView to have found the list
		// first.
		findViewById(R.id.iv_back).setOnClickListener(mCKListener);
		// listen for swipe menu item clicks
		m_PullToRefreshListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// delete
					m_Model = (MessageModels)m_BaseSimpleAdapter.getItem(position);
					// The row is removed locally right after the delete request is sent, without
					// waiting for the server, and setListViewState then gets the remaining count,
					// e.g. 2 rows become 1.
					delete(String.valueOf(m_Model.getId()));
					m_BaseSimpleAdapter.removeItem(m_Model);
					m_BaseSimpleAdapter.notifyDataSetChanged();
					m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,
							m_BaseSimpleAdapter.getCount());
					break;
				default:
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
		// set SwipeListener
		m_PullToRefreshListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		// The message is read back from the tag getView stored on the row's rtlt_sysmsg layout,
		// and its fields go to MessageSystemDetailActivity along with a type of 2.
		m_PullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				m_Model = (MessageModels)view.findViewById(R.id.rtlt_sysmsg)
						.getTag();
				Bundle m_Bundle = new Bundle();
				Intent m_Intent = new Intent(MessageSystemListActivity.this, MessageSystemDetailActivity.class);
				m_Bundle.putString("title", m_Model.getTitle());
				m_Bundle.putString("time", m_Model.getAddTimeStr());
				m_Bundle.putString("content", m_Model.getContent());
				m_Bundle.putString("messageid", String.valueOf(m_Model.getId()));
				m_Bundle.putBoolean("isread", m_Model.getIsRead());
				m_Bundle.putInt("belongid", m_Model.getBelongID());
				m_Bundle.putInt("type", 2);
				m_Intent.putExtras(m_Bundle);
				startActivity(m_Intent, false);
				// An unread title turns grey at once on tap, the same colour getView uses for read
				// messages.
				if (!m_Model.getIsRead()) {
					((TextView)view.findViewById(R.id.tv_title_sysmsg)).setTextColor(Color.parseColor("#999999"));
				}
			}
		
		});
	}

	@Override
	public void initData() {
		loadData();
	}
	
	/**
	 * @Description: 删除回调事件
	*/
	private HttpCallBack m_CallBack_del = new HttpCallBack() {
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
		}
		
		@Override
		public void onFailure(String p_ErrorMsg) {
		}
	};

	/**
	 * Requests the current page of type 1 messages for the signed-in customer. The page number
	 * comes from the list view, which is how onRefresh and onLoadMore fetch different pages
	 * through this one method. With no connection, the failure empty view is shown instead.
	 */
	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			m_Map = new HashMap<String, String>();
			m_Map.put("pageindex", String.valueOf(m_PullToRefreshListView.pageIndex));
			m_Map.put("pagesize", String.valueOf(m_PullToRefreshListView.pageSize));
			m_Map.put("messagetype", "1");
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetMessagePushRecord", m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
			m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
		}
	}
	
	/**
	 * @Description: 加载系统消息回调
	*/
	private HttpCallBack m_CallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A null outer result or a failed request shows the failure view. A total of 0 or
			// missing data still reaches showInfomationList with a null list, so the list state is
			// updated.
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				List<MessageModels> m_DateList = null;
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					m_DateList = p_RequestData.getEntityListResult(MessageModels.class, m_DataResult.getDataResult());
				}
				showInfomationList(m_DateList, m_TotalCount);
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
	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * @Description: 显示系统消息
	*/
	private void showInfomationList(List<MessageModels> p_List, int p_TotalCount) {
		// The list state is set from the server's total before any rows are added, even when the
		// page is empty. Pages after the first are appended below the rows already shown, e.g.
		// page 2 adds up to 10 more.
		m_PullToRefreshListView.setListViewState(m_PullToRefreshListView, p_TotalCount);
		if (p_List != null && p_List.size() > 0) {
			// first page replaces the current list
			if (m_PullToRefreshListView.pageIndex == 1) { 
				m_BaseSimpleAdapter.clear();
			}
			m_BaseSimpleAdapter.addListItem(p_List);
		}
	}
	
	/**
	 * Rows are recycled through the viewHolder tag. Each binding stores the model on rtlt_sysmsg
	 * for the row-tap handler, and sets the title black when unread or grey when read. Both
	 * branches set the colour, so a recycled row never keeps the previous message's colour.
	 */
	@Override
	public View getView(int position, View convertView) {
		View view = convertView;
		viewHolder m_ViewHolder;
		if (view == null) {
			view = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_sysmsg, null);
			m_ViewHolder = new viewHolder();
			m_ViewHolder.tv_time_sysmsg = (TextView)view.findViewById(R.id.tv_time_sysmsg);
			m_ViewHolder.tv_title_sysmsg = (TextView)view.findViewById(R.id.tv_title_sysmsg);
			m_ViewHolder.rtlt_sysmsg = (RelativeLayout)view.findViewById(R.id.rtlt_sysmsg);
			view.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (viewHolder) view.getTag();
		}
		m_Model = (MessageModels)m_BaseSimpleAdapter.getItem(position);
		if (m_Model != null) {
			if (m_Model.getIsRead()) {
				m_ViewHolder.tv_title_sysmsg.setTextColor(Color.parseColor("#999999"));
			} else {
				m_ViewHolder.tv_title_sysmsg.setTextColor(Color.parseColor("#000000"));
			}
			m_ViewHolder.rtlt_sysmsg.setTag(m_Model);
			String m_time = m_Model.getAddTimeStr();
			m_ViewHolder.tv_time_sysmsg.setText(m_time);
			m_ViewHolder.tv_title_sysmsg.setText(m_Model.getTitle());
		}
		// A non-clickable row view lets taps reach the list's item-click listener instead of being
		// consumed by the row.
		view.setClickable(false);
		return view;
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more share one loader; the list view's pageIndex decides which page is
		// fetched.
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
	}
	
	private static class viewHolder {
		public TextView tv_time_sysmsg;
		public TextView tv_title_sysmsg;
		public RelativeLayout rtlt_sysmsg;
	}
	
	/**
	 * Handles the back button and the 清空 action; the clear request is only sent after the user
	 * confirms in the dialog.
	 */
	private View.OnClickListener mCKListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View p_View) {
			switch (p_View.getId()) {
			case R.id.iv_back:
				back();
				break;
			case R.id.tv_titlerightcustomop:
				m_ConfirmDialog = new ConfirmDialog(MessageSystemListActivity.this);
				m_ConfirmDialog.setOperatorText("取消", "确定", "确定要清空消息吗?");
				m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
					
					@Override
					public void sure() {
						clearSysMsg();
						m_ConfirmDialog.dismiss();
					}
					
					@Override
					public void cancel() {
						m_ConfirmDialog.dismiss();
					}
				});
				m_ConfirmDialog.show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * @Description: 清空回调事件
	*/
	private HttpCallBack m_CallBack_clear = new HttpCallBack() {
		
		// Empties the adapter only once the server succeeds, then reports a count of 0 to the list
		// view.
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ToastHelper.showToast("清空成功");
			m_BaseSimpleAdapter.clear();
			m_BaseSimpleAdapter.notifyDataSetChanged();
			m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,
					0);
		}
		
		@Override
		public void onFailure(String p_ErrorMsg) {
			ToastHelper.showToast(p_ErrorMsg);
		}
	};
	
	/**
	 * Clears all type 1 messages of the signed-in customer on the server. m_CallBack_clear empties
	 * the list on success and toasts the server's message on failure.
	 */
	private void clearSysMsg() {
		if (NetHelper.isNetworkConnected()) {
			m_Map = new HashMap<String, String>();
			m_Map.put("messagetype", "1");
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.ClearMessages", m_Map, m_CallBack_clear);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending for this activity so their callbacks don't act on
		// destroyed views.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts and stops the analytics session with the activity's visible lifetime.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Shows the current customer's invite code one character per box and lists the people they
 * invited, with tabs for first-level (type 1) and second-level (type 2) records. initData fills
 * the boxes and fetches the first-level list; the second-level list is fetched on the first click
 * of its tab. Each response is kept in a field and in CacheHelper, then turned into rows by
 * operateInviteData or operateInviteTwoData, which also point the "more" button at
 * InviteRcodeActivity for that level. Other buttons share the code through ShareHelperActivity or
 * open the two-dimension code screen.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.CacheHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ShareData;
import com.android.components.ToastHelper;
import com.android.components.UtilHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.InviteRecordModel;
import com.mimedor.elegantlife.models.ListDataModels;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用邀请码方式邀请好友
 */
public class InviteFriendsByInviteCodeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Eight single-character boxes. The first six are filled from any non-empty code; the last two
	 * are filled only for an 8-character code.
	 */
	private EditText et_invitecode_one;
	private EditText et_invitecode_two;
	private EditText et_invitecode_three;
	private EditText et_invitecode_four;
	private EditText et_invitecode_five;
	private EditText et_invitecode_six;
	private EditText et_invitecode_seven;
	private EditText et_invitecode_eight;
	/**
	 * Containers made visible together with the seventh and eighth boxes, but only for an
	 * 8-character code.
	 */
	private View view_invitecode_seven;
	private View view_invitecode_eight;
	private LinearLayout ltInvitedrecord;// 邀请好友记录
	private LinearLayout llData;
	private View llWaitLoad;
	private Context context;
	private TextView tvNullData;
	private Button btnInviteMore;
	private CacheHelper m_CacheHelper;
	/**
	 * Used as the service method name for both levels and also as the CacheHelper key. As a
	 * result, the cache holds whichever level answered last.
	 */
	private String m_InviteInterface = "ICustomerBaseDataApi.GetFriendByID";
	/** 界面选择 */
	private TextView llt_one_tab, llt_two_tab;
	/** Type的KEY */
	public static final String TYPECODE = "type";
	/** 一级数据已请求 */
	private boolean isOneRequested = false;
	/** 二级数据已请求 */
	private boolean isTwoRequested = false;
	/** 客户一级数据 */
	private String oneFriends = "";
	/** 客户二级数据 */
	private String twoFriends = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_invitefriends_invitecode, R.layout.title_item);
	}

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		context = this;
		// The cache is obtained once here and then written by both response callbacks.
		m_CacheHelper = CacheHelper.get(this);
		findViewById(R.id.iv_back).setOnClickListener(this);// 返回
		findViewById(R.id.btn_invitecode).setOnClickListener(this);// 分享邀请码
		findViewById(R.id.btn_twodimensioncode).setOnClickListener(this);// 生成二维码
		((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
		et_invitecode_one = (EditText) findViewById(R.id.et_invitecode_one);
		et_invitecode_two = (EditText) findViewById(R.id.et_invitecode_two);
		et_invitecode_three = (EditText) findViewById(R.id.et_invitecode_three);
		et_invitecode_four = (EditText) findViewById(R.id.et_invitecode_four);
		et_invitecode_five = (EditText) findViewById(R.id.et_invitecode_five);
		et_invitecode_six = (EditText) findViewById(R.id.et_invitecode_six);
		et_invitecode_seven = (EditText) findViewById(R.id.et_invitecode_seven);
		et_invitecode_eight = (EditText) findViewById(R.id.et_invitecode_eight);
		view_invitecode_seven = (View) findViewById(R.id.view_invitecode_seven);
		view_invitecode_eight = (View) findViewById(R.id.view_invitecode_eight);
		ltInvitedrecord = (LinearLayout) findViewById(R.id.llt_Inviteds_record);
		btnInviteMore = (Button) findViewById(R.id.btn_invitemore);
		llData = ((LinearLayout) findViewById(R.id.ll_invitecode_list));
		llWaitLoad = findViewById(R.id.pl_hotmerchantproduct);
		tvNullData = ((TextView) findViewById(R.id.tv_invitecode_nulldate));
		llt_one_tab = (TextView) findViewById(R.id.llt_one_tab);
		llt_two_tab = (TextView) findViewById(R.id.llt_two_tab);
		llt_one_tab.setOnClickListener(this);
		llt_two_tab.setOnClickListener(this);
		// The first-level tab starts selected, matching initData, which loads the first-level
		// list.
		llt_one_tab.setSelected(true);
		llt_two_tab.setSelected(false);
	}

	@Override
	public void initData() {
		// CurrentCustomer is dereferenced without a null check here. A non-empty code needs at
		// least six characters, or the substring calls below throw.
		String m_InviteCode = CustomerHelper.CurrentCustomer.getInviteCode();
		if (m_InviteCode != null && !m_InviteCode.equals("")) {
			et_invitecode_one.setText(m_InviteCode.substring(0, 1));
			et_invitecode_two.setText(m_InviteCode.substring(1, 2));
			et_invitecode_three.setText(m_InviteCode.substring(2, 3));
			et_invitecode_four.setText(m_InviteCode.substring(3, 4));
			et_invitecode_five.setText(m_InviteCode.substring(4, 5));
			et_invitecode_six.setText(m_InviteCode.substring(5, 6));
			// Only a length of exactly 8 reveals the last two boxes. For example, "AB12CD34" fills
			// the boxes with A,B,1,2,C,D,3,4, while a 7-character code shows just its first six
			// characters.
			if (m_InviteCode.length() == 8) {
				view_invitecode_seven.setVisibility(View.VISIBLE);
				view_invitecode_eight.setVisibility(View.VISIBLE);
				et_invitecode_seven.setText(m_InviteCode.substring(6, 7));
				et_invitecode_eight.setText(m_InviteCode.substring(7));
				et_invitecode_seven.setVisibility(View.VISIBLE);
				et_invitecode_eight.setVisibility(View.VISIBLE);
			}
		}
		// Runs whether or not a code exists, loading the list for the initially selected
		// first-level tab.
		getInviteData();
	}

	/**
	 * 获取一级邀请记录
	 */
	private void getInviteData() {
		llWaitLoad.setVisibility(View.VISIBLE);
		tvNullData.setVisibility(View.GONE);
		HashMap<String, String> m_Map = new HashMap<String, String>();
		// Only the first page of five records is fetched here; the "more" button opens
		// InviteRcodeActivity for the rest. With no current customer the id sent is "0".
		m_Map.put("pageIndex", "1");
		m_Map.put("pageSize", "5");
		m_Map.put(
				"id",
				CustomerHelper.CurrentCustomer == null ? "0" : String
						.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("type", "1");
		RequestHelper.getInstance(this).requestServiceData(m_InviteInterface,
				m_Map, m_CallBack);
		// Marked as requested as soon as the call is issued, not when it answers. From then on,
		// clicks on the first-level tab re-render oneFriends instead of fetching again.
		isOneRequested = true;
	}

	/**
	 * 获取二级邀请记录
	 */
	private void getInviteTwoData() {
		// Clears the rows shown for the other level right away, so they do not stay visible under
		// this tab while it loads.
		ltInvitedrecord.removeAllViews();
		llWaitLoad.setVisibility(View.VISIBLE);
		tvNullData.setVisibility(View.GONE);
		HashMap<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("pageIndex", "1");
		m_Map.put("pageSize", "5");
		m_Map.put(
				"id",
				CustomerHelper.CurrentCustomer == null ? "0" : String
						.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("type", "2");
		RequestHelper.getInstance(this).requestServiceData(m_InviteInterface,
				m_Map, m_TwoCallBack);
		// Like the first-level flag, this is set when the call is issued. Later second-level tab
		// clicks replay twoFriends.
		isTwoRequested = true;
	}

	HttpCallBack m_CallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// The cache entry is removed and then rewritten with the raw JSON. The same string is
			// kept in oneFriends so that tab switches can redraw without a request.
			ltInvitedrecord.removeAllViews();
			llWaitLoad.setVisibility(View.VISIBLE);
			m_CacheHelper.remove(m_InviteInterface);
			m_CacheHelper.put(m_InviteInterface,
					p_RequestData.getJsonResultStr());
			oneFriends = p_RequestData.getJsonResultStr();
			operateInviteData(p_RequestData.getJsonResultStr());
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// On failure the empty-data text replaces the loading view, and oneFriends keeps its
			// previous value.
			Log.e("InviteFriends", p_ErrorMsg);
			llWaitLoad.setVisibility(View.GONE);
			tvNullData.setVisibility(View.VISIBLE);
		}
	};

	HttpCallBack m_TwoCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ltInvitedrecord.removeAllViews();
			llWaitLoad.setVisibility(View.VISIBLE);
			m_CacheHelper.remove(m_InviteInterface);
			m_CacheHelper.put(m_InviteInterface,
					p_RequestData.getJsonResultStr());
			twoFriends = p_RequestData.getJsonResultStr();
			operateInviteTwoData(p_RequestData.getJsonResultStr());
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// Same failure handling as the first level, but nothing is logged. twoFriends keeps
			// its previous value.
			llWaitLoad.setVisibility(View.GONE);
			tvNullData.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 显示一级邀请记录
	 * 
	 * @param p_DataResult
	 */
	private void operateInviteData(String p_DataResult) {
		// Parses the page wrapper first, then the records inside it. Rows are built only when the
		// total count is positive and the data list is present.
		ltInvitedrecord.removeAllViews();
		ListDataModels m_DataResult = JsonHelper.json2Entity(
				ListDataModels.class, p_DataResult);
		if (m_DataResult != null) {
			int m_TotalCount = m_DataResult.getTotalCount();
			if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
				try {
					List<InviteRecordModel> m_List = JsonHelper
							.json2List(InviteRecordModel.class,
									m_DataResult.getDataResult());
					if (m_List != null && m_TotalCount > 0) {
						// Inflates one row per returned record, showing the mobile as the name,
						// the registration time, and the distribution points converted to text.
						for (int i = 0; i < m_List.size(); i++) {
							InviteRecordModel inviteRecord = m_List.get(i);
							View v = View.inflate(this,
									R.layout.list_item_invite_record, null);
							TextView tvName = (TextView) v
									.findViewById(R.id.tv_item_invite_record_username);
							TextView tvData = (TextView) v
									.findViewById(R.id.tv_item_invite_record_date);
							TextView tvPoints = (TextView) v
									.findViewById(R.id.tv_item_invite_record_points);
							tvName.setText(inviteRecord.getMobile());
							tvData.setText(inviteRecord.getRegisterTime());
							tvPoints.setText(new StringBuilder(String
									.valueOf(inviteRecord
											.getDistributionIntegral())).toString());
							ltInvitedrecord.addView(v);
						}
						llData.setVisibility(View.VISIBLE);
						llWaitLoad.setVisibility(View.GONE);
						tvNullData.setVisibility(View.GONE);
					}
					// Re-bound on every successful render, so the button opens InviteRcodeActivity
					// with the type of the level shown last. It is not re-bound when json2List
					// throws.
					btnInviteMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(
									new Intent(
											InviteFriendsByInviteCodeActivity.this,
											InviteRcodeActivity.class)
											.putExtra("type", "1"), false);
						}
					});
				} catch (IOException e) {
					// A record-parsing failure is only printed, and no visibility is changed here.
					e.printStackTrace();
				}
			} else {
				// A zero total count or a missing data list shows the empty-data text and hides
				// the list. A null wrapper leaves all visibility unchanged.
				tvNullData.setVisibility(View.VISIBLE);
				llWaitLoad.setVisibility(View.GONE);
				llData.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示二级邀请记录
	 * 
	 * @param p_DataResult
	 */
	private void operateInviteTwoData(String p_DataResult) {
		// Same rendering as operateInviteData, applied to second-level records. Only the "more"
		// button's type extra differs.
		ltInvitedrecord.removeAllViews();
		ListDataModels m_DataResult = JsonHelper.json2Entity(
				ListDataModels.class, p_DataResult);
		if (m_DataResult != null) {
			int m_TotalCount = m_DataResult.getTotalCount();
			if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
				try {
					List<InviteRecordModel> m_List = JsonHelper
							.json2List(InviteRecordModel.class,
									m_DataResult.getDataResult());
					if (m_List != null && m_TotalCount > 0) {
						for (int i = 0; i < m_List.size(); i++) {
							InviteRecordModel inviteRecord = m_List.get(i);
							View v = View.inflate(this,
									R.layout.list_item_invite_record, null);
							TextView tvName = (TextView) v
									.findViewById(R.id.tv_item_invite_record_username);
							TextView tvData = (TextView) v
									.findViewById(R.id.tv_item_invite_record_date);
							TextView tvPoints = (TextView) v
									.findViewById(R.id.tv_item_invite_record_points);
							tvName.setText(inviteRecord.getMobile());
							tvData.setText(inviteRecord.getRegisterTime());
							tvPoints.setText(new StringBuilder(String
									.valueOf(inviteRecord
											.getDistributionIntegral())).toString());
							ltInvitedrecord.addView(v);
						}
						llData.setVisibility(View.VISIBLE);
						llWaitLoad.setVisibility(View.GONE);
						tvNullData.setVisibility(View.GONE);
					}
					// Points the "more" button at the second-level records with type "2",
					// replacing any first-level binding.
					btnInviteMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(
									new Intent(
											InviteFriendsByInviteCodeActivity.this,
											InviteRcodeActivity.class)
											.putExtra("type", "2"), false);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				tvNullData.setVisibility(View.VISIBLE);
				llWaitLoad.setVisibility(View.GONE);
				llData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			back();
			break;
		case R.id.llt_one_tab:// 一级
			llt_one_tab.setSelected(true);
			llt_two_tab.setSelected(false);
			// The first click fetches the list; later clicks replay the stored response, so
			// switching tabs does not call the service again.
			if (!isOneRequested) {
				getInviteData();
			} else {
				operateInviteData(oneFriends);
			}
			break;
		case R.id.llt_two_tab:// 二级
			llt_one_tab.setSelected(false);
			llt_two_tab.setSelected(true);
			if (!isTwoRequested) {
				getInviteTwoData();
			} else {
				operateInviteTwoData(twoFriends);
			}
			break;
		case R.id.btn_invitecode:// 分享邀请码
			String invitecode_one = et_invitecode_one.getText().toString();
			String invitecode_two = et_invitecode_two.getText().toString();
			String invitecode_three = et_invitecode_three.getText().toString();
			String invitecode_four = et_invitecode_four.getText().toString();
			String invitecode_five = et_invitecode_five.getText().toString();
			String invitecode_six = et_invitecode_six.getText().toString();
			// Only the first six boxes are checked for emptiness. The shared text itself uses
			// CurrentCustomer's invite code, not the box contents.
			if (invitecode_one.equals("") || invitecode_two.equals("")
					|| invitecode_three.equals("")
					|| invitecode_four.equals("")
					|| invitecode_five.equals("") || invitecode_six.equals("")) {
				ToastHelper.showToast("请填写完整的邀请码");
			} else {
				ShareData m_ShareData = new ShareData();
				m_ShareData.setTitle("悦享汇-全球精选生活平台");
				String m_Content = String
						.format("购海外正品,享物超所值,拿消费分红。邀请码：%s", CustomerHelper.CurrentCustomer.getInviteCode());
				m_ShareData.setSummary(m_Content);
				Map<String, String> m_MapParams = new HashMap<String, String>();
				// customerid falls back to 0 when not logged in. CommonFun.getAESParams turns the
				// map into the value of the target URL's param query.
				m_MapParams.put("customerid", String.valueOf(CustomerHelper.isLogin() ? CustomerHelper.CurrentCustomer.getUserId() : 0));
				m_ShareData.setImageurl(UtilHelper.getWebHost("http://www.shop.example") + "/Resource/Share/AppCover.png");
				m_ShareData.setTargeturl(UtilHelper.getWebHost("http://www.shop.example") + "/Mobile/Customer/Login?param="
						+ CommonFun.getAESParams(m_MapParams));
				// ShareData is passed as an intent extra, so it has to be Serializable or
				// Parcelable for putExtra to accept it.
				Intent intent = new Intent(context, ShareHelperActivity.class);
				intent.putExtra("shareData", m_ShareData);
				startActivity(intent);
			}
			break;
		case R.id.btn_twodimensioncode:// 生成二维码
			startActivity(new Intent(this,
					InviteFriendsByTwodimensionCodeActivity.class), false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause, so Umeng analytics can track this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

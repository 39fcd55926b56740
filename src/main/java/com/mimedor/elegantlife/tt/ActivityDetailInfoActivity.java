/*
 * Shows one activity's details, fetched from the server by the id in the launching intent, and
 * lets the user like it or open its comments. initView binds the views and initData calls
 * loadData, which sends GetActivityInfoByID. m_CallBack fills the views, sets isPraise and swaps
 * the loading area for the content. Pressing the like count calls Praise, which sends
 * AddOrCancelApprove; m_CallBack_p flips isPraise and shows the returned count. isClick keeps a
 * second like request from being sent while one is pending.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.ActivityModels;
import com.mimedor.elegantlife.models.SerializableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动详细信息
 *
 */
public class ActivityDetailInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llyt_activityinfocontent;// 内容

	private RelativeLayout rlyt_activitycontentloading;// 加载

	private RelativeLayout InnerRelativeLayout;// 内容

	private TextView tv_activityinfo_title;// 标题

	private TextView tv_activityinfo_merchant;// 商家

	private TextView tv_activityinfo_time;// 时间

	private TextView tv_activityinfo_address;// 地址

	private TextView tv_activityinfo_zan;// 赞

	private TextView tv_activityinfo_PL;// 点评

	private TextView tv_activityinfo_content;// 内容

	private ImageView img_activityinfo;// 图片

	/**
	 * Read from the intent in loadData and reused by Praise and the comments screen, so it stays 0
	 * if loadData found no network.
	 */
	private int ID = 0;// 活动Id
	/**
	 * Set before a like request and cleared on no network, success or failure, so each click waits
	 * for the previous request to finish.
	 */
	private boolean isClick = false;// 防止重复点击
	/**
	 * Holds the like state: set from the detail response, then toggled locally after every
	 * successful like request.
	 */
	private boolean isPraise = false;

	/**
	 * Kept between calls, so a retry from the loading area puts the same keys again and overwrites
	 * their values rather than adding entries.
	 */
	private Map<String, String> m_Map;

	private SerializableMap m_SerializableMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_activity_detailinfo, R.layout.title_item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_info, menu);
		return true;
	}

	/**
	 * 初始化界面控件
	 */
	@Override
	public void initView() {
		// 返回
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("活动详情");
		tv_activityinfo_title = (TextView) findViewById(R.id.tv_activityinfo_title);
		tv_activityinfo_merchant = (TextView) findViewById(R.id.tv_activityinfo_merchant);
		img_activityinfo = (ImageView) findViewById(R.id.img_activityinfo);
		tv_activityinfo_time = (TextView) findViewById(R.id.tv_activityinfo_time);
		tv_activityinfo_address = (TextView) findViewById(R.id.tv_activityinfo_address);
		tv_activityinfo_zan = (TextView) findViewById(R.id.tv_activityinfo_zan);
		tv_activityinfo_PL = (TextView) findViewById(R.id.tv_activityinfo_PL);
		tv_activityinfo_content = (TextView) findViewById(R.id.tv_activityinfo_content);
		tv_activityinfo_zan.setOnClickListener(this);
		tv_activityinfo_PL.setOnClickListener(this);
		llyt_activityinfocontent = (LinearLayout) findViewById(R.id.llyt_activityinfocontent);
		rlyt_activitycontentloading = (RelativeLayout) findViewById(R.id.rlyt_activitycontentloading);
		InnerRelativeLayout = (RelativeLayout) findViewById(R.id.InnerRelativeLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_activityinfo_zan:
			Praise();// 点赞
			break;
		case R.id.tv_activityinfo_PL:
			// 评论
			Intent m_Intent = new Intent(this, CommentsActivity.class);
			Bundle bundle = new Bundle();
			// The comments screen receives this activity's id under the key "id".
			bundle.putInt("id", ID);
			m_Intent.putExtras(bundle);
			startActivity(m_Intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);// 添加切换效果
			break;

		case R.id.iv_back:
			back();
			break;

		default:
			break;
		}

	}

	@Override
	public void initData() {
		loadData();
	}

	/**
	 * 获取活动详细信息
	 */
	private void loadData() {
		// 判断网络
		if (NetHelper.isNetworkConnected()) {
			// If a SerializableMap holds a map, its entries are sent along with the id and
			// customer keys added below.
			if (m_SerializableMap != null) {
				if (m_SerializableMap.getMap() != null) {
					m_Map = m_SerializableMap.getMap();
				}
			}
			if (m_Map == null) {
				m_Map = new HashMap<String, String>();
			}
			// The launching intent must carry extras; a missing "id" key yields 0.
			ID = getIntent().getExtras().getInt("id");
			m_Map.put("id", String.valueOf(ID));
			m_Map.put("islogin", String.valueOf(CustomerHelper.isLogin()));

			// Logged-in users are sent as their user id and guests as the device GUID from local
			// settings, so every request carries some customer id.
			String customerid = "";
			if (CustomerHelper.isLogin()) {
				customerid = String.valueOf(CustomerHelper.CurrentCustomer
						.getUserId());
			} else {
				customerid = SqliteHelper.getInstance(this)
						.getCustomerSetInfo().getGuid();// 获取设备标识
			}
			m_Map.put("customerid", customerid);
			// 获取活动明细信息
			RequestHelper.getInstance(this).requestServiceData(
					"IActivityBaseDataApi.GetActivityInfoByID", m_Map,
					m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	/**
	 * 点赞
	 */
	private void Praise() {
		// A click while a like request is pending does nothing.
		if (isClick == false) {
			isClick = true;
			// 判断网络
			if (NetHelper.isNetworkConnected()) {
				Map<String, String> m_Map_p = new HashMap<String, String>();
				m_Map_p.put("id", String.valueOf(ID));
				m_Map_p.put("islogin", String.valueOf(CustomerHelper.isLogin()));

				String customerid = "";
				if (CustomerHelper.isLogin()) {
					customerid = String
							.valueOf(CustomerHelper.CurrentCustomer.getUserId());
				} else {
					customerid = SqliteHelper.getInstance(this)
							.getCustomerSetInfo().getGuid();// 获取设备标识
				}
				m_Map_p.put("customerid", customerid);
				// 添加点赞或取消
				RequestHelper.getInstance(this).requestServiceData(
						"IActivityBaseDataApi.AddOrCancelApprove", m_Map_p,
						m_CallBack_p);
			} else {
				// Cleared here because no request was sent, so no callback would reset it.
				isClick = false;
				ToastHelper.showNetErrorToast();
			}
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ActivityModels m_Model = p_RequestData
					.getEntityResult(ActivityModels.class);
			// With no entity in the response nothing changes and the loading area stays visible.
			if (m_Model != null) {
				isPraise = Boolean.valueOf(m_Model.getIsApprove());
				/** 绑定图片 */
				ImageHelper.getInstance().show(img_activityinfo,
						m_Model.getActivityPic());
				/** 绑定标题 */
				tv_activityinfo_title.setText(m_Model.getSubject());

				/** 绑定商家 */
				tv_activityinfo_merchant.setText(m_Model.getBusinessName());
				/** 时间 */
				tv_activityinfo_time.setText(m_Model.getBeginDate() + " 至 "
						+ m_Model.getEndDate());
				/** 地址 */
				tv_activityinfo_address.setText(m_Model.getAddressDetail());
				/** 赞 */
				tv_activityinfo_zan.setText(m_Model.getApproveCount());
				/** 评论 */
				tv_activityinfo_PL.setText(m_Model.getReviewsCount());
				/** 活动内容 */
				tv_activityinfo_content.setText(Html.fromHtml(m_Model
						.getContent()));

				// 是否点赞
				Resources res = getResources();
				// true maps to ic_praise_cur and false to ic_praise, as in the circle's activity
				// list. The praise callback uses the same mapping, so change both together.
				Drawable ic_praise = res
						.getDrawable(isPraise ? R.drawable.ic_praise_cur
								: R.drawable.ic_praise);
				// setCompoundDrawables draws using the drawable's own bounds, so without setBounds
				// the icon would have zero size and not appear.
				ic_praise.setBounds(0, 0, ic_praise.getMinimumWidth(),
						ic_praise.getMinimumHeight());
				tv_activityinfo_zan.setCompoundDrawables(ic_praise, null, null,
						null);
				// The loading area is hidden and the content shown only after every view has been
				// filled.
				rlyt_activitycontentloading.setVisibility(View.GONE);
				llyt_activityinfocontent.setVisibility(View.VISIBLE);
				InnerRelativeLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			ToastHelper.showNetErrorToast();
			// 点击加载区域重新获取
			rlyt_activitycontentloading
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData();
						}
					});
		}
	};

	private HttpCallBack m_CallBack_p = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// The server returns the new like count under "Result", shown as-is.
			String count = p_RequestData.getValue("Result");

			// The state is toggled locally rather than read from the response: if isPraise was
			// false it becomes true and ic_praise_cur is shown.
			isPraise = !isPraise;
			// 是否点赞
			Resources res = getResources();
			Drawable ic_praise_click = res
					.getDrawable(isPraise ? R.drawable.ic_praise_cur
							: R.drawable.ic_praise);
			ic_praise_click.setBounds(0, 0,
					ic_praise_click.getMinimumWidth(),
					ic_praise_click.getMinimumHeight());
			tv_activityinfo_zan.setCompoundDrawables(ic_praise_click, null,
					null, null);

			tv_activityinfo_zan.setText(count);
			isClick = false;
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// Failure only releases the click guard; the icon and count keep their previous
			// values.
			isClick = false;
		}
	};

	/**
	 * These lifecycle overrides only forward to the superclass and add no behaviour.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}

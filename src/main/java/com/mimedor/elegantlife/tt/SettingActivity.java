/*
 * System settings screen. initView loads the message and Wi-Fi switch states from the local SQLite
 * settings and starts a silent version check. setListener wires the rows and switches. Each switch
 * writes 1 or 0 back, and the message switch also turns Umeng push on or off. The version check
 * runs in two modes chosen by m_IsDownLoad: on open it only reveals a "new version" tip, and on
 * tap it shows a progress dialog followed by an update dialog or a toast. Other rows clear caches,
 * open feedback, invite-code binding or the about page, or log out after confirmation.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.CacheHelper;
import com.android.components.CheckVersionHelper;
import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.ConfirmDialog;
import com.android.widget.SlideSwitchView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.DataCleanManager;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;
import com.mimedor.elegantlife.models.CustomerSetInfoModels;
import com.mimedor.elegantlife.models.VersionInfo;
import com.mimedor.elegantlife.objects.EnumAppType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @Type SettingActivity
 * @Desc 系统设置
 */

@SuppressWarnings("deprecation")
public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	private Context m_Context;
	private SqliteHelper m_SqliteHelper;
	/**
	 * Created with the activity; supplies the version name sent to the server and shows the update
	 * dialog.
	 */
	private CheckVersionHelper m_CheckVersionHelper = new CheckVersionHelper(this);
	private RelativeLayout rlyt_bindcode;
	private TextView tv_currentversion;
	private TextView tv_newversiontip;
	private SlideSwitchView ssv_message;
	private SlideSwitchView ssv_wifi;
	/**
	 * Mode flag for the version callback: true shows dialogs and toasts, false only reveals the
	 * tip label.
	 */
	private boolean m_IsDownLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.activity_setting, R.layout.title_item);
	}

	@Override
	public void initView()
	{
		m_Context = this;
		m_SqliteHelper = SqliteHelper.getInstance(m_Context);
		rlyt_bindcode = ((RelativeLayout) findViewById(R.id.rlyt_bindcode));
		tv_currentversion = (TextView) findViewById(R.id.tv_currentversion);
		// A separate local helper, used here only to read the version name for the label.
		CheckVersionHelper m_CheckVersionHelper = new CheckVersionHelper(this);
		tv_currentversion.setText("当前版本:" + m_CheckVersionHelper.getVersionName());
		tv_newversiontip = (TextView) findViewById(R.id.tv_newversiontip);

		((TextView) findViewById(R.id.tv_title)).setText("设置");
		ssv_message = ((SlideSwitchView) findViewById(R.id.ssv_message));
		ssv_wifi = ((SlideSwitchView) findViewById(R.id.ssv_wifi));
		CustomerSetInfoModels setinfo = m_SqliteHelper.getCustomerSetInfo();
		// A stored value of 1 means on; any other value shows the switch as off.
		ssv_message.setChecked(setinfo.getMsg() == 1);
		ssv_wifi.setChecked(setinfo.getWifi() == 1);

		checkVersion(false);
	}

	/**
	 * Uses rlyt_bindcode and the switches found in initView, so it must run after initView.
	 */
	@Override
	protected void setListener()
	{
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rlyt_feedback).setOnClickListener(this);
		findViewById(R.id.rlyt_checknewversion).setOnClickListener(this);
		findViewById(R.id.rlyt_aboutyhh).setOnClickListener(this);
		findViewById(R.id.rlyt_emptycache).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		rlyt_bindcode.setOnClickListener(this);
		ssv_message.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener()
		{
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked)
			{
				CustomerSetInfoModels model = new CustomerSetInfoModels();
				// Persists the new state as 1 or 0, then disables push when switched off and
				// enables it when switched on.
				model.setMsg(isChecked ? 1 : 0);
				m_SqliteHelper.updateCustomerSetInfo(model);
				PushAgent m_PushAgent=PushAgent.getInstance(m_Context);
                if(!isChecked){
                	m_PushAgent.disable();
                }else{
                	m_PushAgent.enable();
                }
			}
		});
		ssv_wifi.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener()
		{
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked)
			{
				CustomerSetInfoModels model = new CustomerSetInfoModels();
				model.setWifi(isChecked ? 1 : 0);
				m_SqliteHelper.updateCustomerSetInfo(model);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back: // 返回按钮
			back();
			break;
		case R.id.rlyt_feedback: // 意见反馈
			Intent m_Intent = new Intent(this, FeedbackActivity.class);
			this.startActivity(m_Intent, false);
			break;
		case R.id.rlyt_checknewversion: // 检查新版本
			// The callback hides this dialog on failure and in both success branches when
			// m_IsDownLoad is true.
			DialogHelper.showRoundProcessDialog("正在获取最新版本信息...", false, this,true);
			checkVersion(true);
			break;
		case R.id.rlyt_emptycache: // 清除缓存
			// Clears the internal and external app caches, the image cache directory and the
			// CacheHelper store, then reports success without checking results.
			DataCleanManager.cleanInternalCache(m_Context);
			DataCleanManager.cleanExternalCache(m_Context);
			DataCleanManager.cleanCustomCache(ImageHelper.CACHE_DIR);
			CacheHelper.get(this).clear();
			ToastHelper.showToast("操作成功");
			break;
		case R.id.rlyt_bindcode: // 绑定邀请码
			m_Intent = new Intent(this, BindInviteCodeActivity.class);
			this.startActivity(m_Intent, false);
			break;
		case R.id.rlyt_aboutyhh: // 关于"雅活荟"
			CommonFun.showPageByH5(m_Context, "关于雅活荟", "/Mobile/Home/About", null, null);
			break;
		case R.id.btn_exit: // 退出登录
			ConfirmDialog m_ConfirmDialog = new ConfirmDialog(this);
			m_ConfirmDialog.setOperatorText("取消", "确定", "确定退出登录？");
			m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator()
			{
				@Override
				public void sure()
				{
					// Logout clears the bank card and boss flag on the user instance, exits the
					// customer, and broadcasts so that other screens can refresh before going
					// back.
					UserInstance.getUserInstance().setBankCardInfo(null);
					UserInstance.getUserInstance().setIsBossData("");
					CustomerHelper.exitCustomer(m_Context);
					sendBroadcast(new Intent("LoginOrLogoutBroadcastReceiver"));
					back();
				}

				@Override
				public void cancel(){}
			});
			m_ConfirmDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取最新版本信息
	 * @param p_IsDownLoad
	 *            下载新版本
	 */
	private void checkVersion(boolean p_IsDownLoad)
	{
		// Kept in a field because the callback reads it later; a newer call overwrites it, and a
		// pending response is handled in the mode last requested.
		m_IsDownLoad = p_IsDownLoad;
		Map<String, String> m_Map = new HashMap<>();
		m_Map.put("currentversion", m_CheckVersionHelper.getVersionName());
		m_Map.put("apptype", String.valueOf(EnumAppType.Android.toValue()));
		// With no network the request is skipped entirely and no callback runs.
		if (NetHelper.isNetworkConnected())
		{
			RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetAppSystemVersion", m_Map, new HttpCallBack()
			{
				@Override
				public void onSuccess(RequestDataBaseAnalysis p_RequestData)
				{
					VersionInfo m_VersionInfo = p_RequestData.getEntityResult(VersionInfo.class);
					// A null result and a result that is not a new version both take the "up to
					// date" branch.
					if (m_VersionInfo != null && m_VersionInfo.getIsNewVersion())
					{
						if (m_IsDownLoad)
						{
							DialogHelper.hideRoundProcessDialog();
							// The message is the version line, then a blank line and the
							// description when the description is not empty.
							String m_Msg = "版本号：" + m_VersionInfo.getVersion() + "\n";
							if (!StringUtils.isEmpty(m_VersionInfo.getDescription()))
							{
								m_Msg += "\n" + m_VersionInfo.getDescription();
							}
							m_CheckVersionHelper.showUpdateDialog(m_Msg, m_VersionInfo.getDownLoadUrl(), m_VersionInfo.getUpdateType());
						} else
						{
							tv_newversiontip.setVisibility(View.VISIBLE);
						}
					} else
					{
						if (m_IsDownLoad)
						{
							DialogHelper.hideRoundProcessDialog();
							ToastHelper.showToast("已经是最新版本");
						}
					}
				}

				@Override
				public void onFailure(String p_ErrorMsg)
				{
					// Hides the progress dialog even on a silent check; no error is shown.
					DialogHelper.hideRoundProcessDialog();
				}
			});
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Checked on every resume so the invite-code row hides after returning from a successful
		// bind; it is hidden whenever the customer already has a relation.
		rlyt_bindcode.setVisibility(CustomerHelper.CurrentCustomer.getIsExitRelation() ? View.GONE : View.VISIBLE);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the Umeng analytics session started in onResume.
		MobclickAgent.onPause(this);
	}
}

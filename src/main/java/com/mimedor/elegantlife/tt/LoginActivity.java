/*
 * Signs a customer in with a phone number and password, and routes other taps to registration,
 * password recovery, an about page, or the password-visibility toggle. A login tap validates the
 * fields, shows a progress dialog, and posts the credentials with a version and the locally stored
 * guid. On success m_CallBack records the customer, starts a background upload of cached system
 * messages under the new user id, broadcasts the login change and closes the screen.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.components.CacheHelper;
import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.models.MessageModels;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_loginname, et_password;
	/**
	 * Trimmed field values set by validate and read when the login request is built.
	 */
	private String m_Name, m_Password;
	private Context m_Context;
	/**
	 * Flips on each tap of the eye icon and decides both the icon drawable and the password
	 * field's input type.
	 */
	private boolean m_ShowPassword = false;
	
	/**
	 * Assigned in saveSystemMsg and also used by that request's success callback to drop the cache
	 * entry.
	 */
	private CacheHelper m_CacheHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_login,
				R.layout.title_item);
	}

	public void initView() {

		m_Context = this;
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_goregister).setOnClickListener(this);
		findViewById(R.id.btn_forgetpassword).setOnClickListener(this);
		findViewById(R.id.iv_loginshowpassword).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		et_loginname = (EditText) findViewById(R.id.et_loginname);
		et_password = (EditText) findViewById(R.id.et_password);

		tv_title.setText("登录");
		findViewById(R.id.iv_about_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.iv_loginshowpassword:
			Drawable m_Drawable;
			if (!m_ShowPassword) {
				m_Drawable = getResources().getDrawable(
						R.drawable.ic_showpassword);
				// Uses the visible-password variation so the typed text is shown. The else branch
				// returns to masked input.
				et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				m_ShowPassword = true;
			} else {
				m_Drawable = getResources().getDrawable(
						R.drawable.ic_hidepassword);
				et_password
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				m_ShowPassword = false;
			}
			findViewById(R.id.iv_loginshowpassword).setBackgroundDrawable(
					m_Drawable);
			break;
		case R.id.btn_login:
			if (validate()) {
				DialogHelper.showRoundProcessDialog("", false, this, true);
				Map<String, String> m_Map = new HashMap<String, String>();
				m_Map.put("mobile", m_Name);
				m_Map.put("userpass", m_Password);
				m_Map.put("version", "1.2");
				// The guid comes from the customer settings stored in the local SQLite helper.
				m_Map.put("guid", SqliteHelper.getInstance(this).getCustomerSetInfo().getGuid());
				RequestHelper.getInstance(this).requestServiceData(
						"ICustomerBaseDataApi.CustomerLogin", m_Map,
						m_CallBack);
			}
			break;
		case R.id.btn_goregister:
			Intent m_Intent = new Intent(this, RegisterActivity.class);
			startActivity(m_Intent, false);
			break;
		case R.id.btn_forgetpassword:
			// Passes whatever is currently typed in the phone field as the "phone" extra.
			m_Intent = new Intent(this, FindPasswordActivity.class).putExtra(
					"phone", et_loginname.getText().toString());
			startActivity(m_Intent, false);
			break;
		case R.id.iv_about_login:
			CommonFun.showPageByH5(this, "关于雅活荟", 
					"/Mobile/Home/About", null, null);
			break;
		default:
			break;
		}

	}

	private HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			CustomerModels model = p_RequestData
					.getEntityResult(CustomerModels.class);
			if (model != null) {
				// The background thread reads CustomerHelper.CurrentCustomer when it runs, so this
				// call must come before the thread starts. Any exception in the thread is only
				// printed.
				CustomerHelper.addCustomer(App.getContext(), model);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							saveSystemMsg(CustomerHelper.CurrentCustomer.getUserId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				
				// Lets any receiver registered for this action react to the login before the
				// screen closes.
				sendBroadcast(new Intent("LoginOrLogoutBroadcastReceiver"));
				back();
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// Only hides the progress dialog and shows no message of its own.
			DialogHelper.hideRoundProcessDialog();
		}
	};

	/**
	 * Trims both fields and returns true only when both are non-empty. Otherwise it toasts the
	 * first empty one. For example, a phone field holding only spaces trims to "" and triggers the
	 * phone toast, even if the password is also blank.
	 */
	private boolean validate() {
		boolean m_result = false;
		m_Name = et_loginname.getText().toString().trim();
		m_Password = et_password.getText().toString().trim();
		if (m_Name.equals("")) {
			m_result = false;
			ToastHelper.showToast("手机号码不能为空");
		} else if (m_Password.equals("")) {
			m_result = false;
			ToastHelper.showToast("密码不能为空");
		} else {
			m_result = true;
		}
		return m_result;
	}
	

	//保存 系统消息
	private void saveSystemMsg(int p_CustomerId){
		
		m_CacheHelper = CacheHelper.get(m_Context);
		String m_Cache = m_CacheHelper.getAsString("SYSTEMMESSAGECACHEKEY");
		
		if(!StringHelper.isEmpty(m_Cache)){
			try {
				List<MessageModels> m_MessageList = JsonHelper.json2List(MessageModels.class, m_Cache);
				for(MessageModels messageModels : m_MessageList){
					messageModels.setCustomerID(p_CustomerId);
					messageModels.setMessageType(1);
				}
				m_Cache = JsonHelper.obj2JsonStr(m_MessageList);
				
				if(!StringHelper.isEmpty(m_Cache)){
					Map<String, String> m_Map = new HashMap<String, String>();
					m_Map.put("messagelist", m_Cache);
					RequestHelper.getInstance(this).requestServiceData(
							"ISystemBaseDataApi.AddMessagePushRecord", m_Map, new HttpCallBack() {
								
								@Override
								public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
									m_CacheHelper.remove("SYSTEMMESSAGECACHEKEY");
								}
								
								@Override
								public void onFailure(String p_ErrorMsg) {
									
								}
							});
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Analytics session tracking, closed again in onPause.
	 */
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

/*
 * Lets a user reset a forgotten password using their phone number and a verification code
 * requested for that number. The mobile field can be prefilled from the launching intent's "phone"
 * extra. Clicking send-code checks only the mobile, starts a 60-second countdown whose ticks and
 * finish are passed to CommonFun along with the send button, and requests a code. Clicking the
 * reset button runs validate(), which refreshes the mobile, password and code fields that the
 * reset request then sends. A successful reset shows a toast and leaves the screen.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.CommonHelper;
import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.TimeCount;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener, TimeCount.ITimeCountListener {

	private EditText et_findpwmobile;// 手机号码
	private EditText et_findpwpassword;// 密码
	private EditText et_findpwvalcode;// 验证码
	private ImageView iv_findpwshowpassword; // 是否明文显示密码
	private Button btn_findpwsendvalcode; // 发送验证码
	private Context m_Context;// 上下文
	private CommonFun m_CommonFun;// 通用业务
	private TimeCount m_CountTime;// 定时器
	/**
	 * Trimmed copies of the three inputs. The send-code click refreshes only m_Mobile, while
	 * validate() refreshes all three just before the reset request reads them.
	 */
	private String m_Mobile, m_Password, m_ValCode;
	/**
	 * False means the next eye-icon click switches the password to plain text. Each click flips
	 * this flag together with the input type and the icon.
	 */
	private boolean m_ShowPassword = false;// 密码是否明文显示

	/**
	 * 获取验证码回调
	 */
	private HttpCallBack m_GetCodeHttpCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {

		}

		@Override
		public void onFailure(String p_ErrorMsg) {

		}
	};

	/**
	 * 找回密码回调
	 */
	private HttpCallBack m_FindpwHttpCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ToastHelper.showToast("找回密码成功");
			back();
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// Closes the progress dialog opened before the request, so the form can be used again
			// for another try.
			DialogHelper.hideRoundProcessDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_find_password,
				R.layout.title_item);
	}

	@Override
	public void initView() {
		m_Context = this;
		((TextView) findViewById(R.id.tv_title)).setText("找回密码");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_findpassword).setOnClickListener(this);
		et_findpwpassword = ((EditText) findViewById(R.id.et_findpwpassword));
		iv_findpwshowpassword = ((ImageView) findViewById(R.id.iv_findpwshowpassword));
		iv_findpwshowpassword.setOnClickListener(this);
		btn_findpwsendvalcode = ((Button) findViewById(R.id.btn_findpwsendvalcode));
		btn_findpwsendvalcode.setOnClickListener(this);
		et_findpwmobile = ((EditText) findViewById(R.id.et_findpwmobile));
		et_findpwvalcode = ((EditText) findViewById(R.id.et_findpwvalcode));
		m_CommonFun = new CommonFun();
		// 初始化手机号码
		if (getIntent() != null) {
			// A missing extra leaves the mobile field as it was. The StringBuilder round trip sets
			// the same text as the extra.
			String m_Phone = getIntent().getStringExtra("phone");
			if (m_Phone != null) {
				et_findpwmobile.setText(new StringBuilder(String.valueOf(m_Phone))
						.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			back();
			break;
		case R.id.btn_findpwsendvalcode:// 获取验证码
			// Read fresh here because this path does not go through validate(). Requesting a code
			// needs only a non-empty mobile.
			m_Mobile = et_findpwmobile.getText().toString().trim();
			if (m_Mobile.equals("")) {
				ToastHelper.showToast("手机号码不能为空");
				break;
			}
			// The timer is built once on first use and reused for later sends. 60000 ms in total
			// with a 1000 ms interval gives about one onTick per second for a minute.
			if (m_CountTime == null) {
				m_CountTime = new TimeCount(60000, 1000);
				m_CountTime.setTimerCountListener(this);
			}
			// The countdown starts before the request is sent and does not depend on its result,
			// since m_GetCodeHttpCallBack does nothing on either outcome.
			m_CountTime.start();
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("mobile", m_Mobile);
			RequestHelper
					.getInstance(this)
					.requestServiceData(
							"ICustomerBaseDataApi.GetCustomerRegistrationCode",
							m_Map, m_GetCodeHttpCallBack);
			break;
		case R.id.iv_findpwshowpassword:// 密码是否明文显示
			Drawable m_Drawable = null;
			if (!m_ShowPassword) {
				m_Drawable = getResources().getDrawable(
						R.drawable.ic_showpassword);
				et_findpwpassword.setInputType(144);// 明文显示
				m_ShowPassword = true;
			} else {
				m_Drawable = getResources().getDrawable(
						R.drawable.ic_hidepassword);
				et_findpwpassword.setInputType(EditorInfo.TYPE_CLASS_TEXT
						| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);// 密文显示
				m_ShowPassword = false;
			}
			// The icon is set as the view's background, so after the flip above it matches the new
			// m_ShowPassword state.
			iv_findpwshowpassword.setBackgroundDrawable(m_Drawable);
			break;
		case R.id.btn_findpassword:// 找回密码
			// validate() shows its own toast on failure and fills m_Mobile, m_Password and
			// m_ValCode, which the map below relies on. The progress dialog appears only once the
			// input passes.
			if (validate()) {
				DialogHelper.showRoundProcessDialog("", false, this, false);
				Map<String, String> m_Map1 = new HashMap<String, String>();
				m_Map1.put("mobile", m_Mobile);
				m_Map1.put("newuserpass", m_Password);
				m_Map1.put("code", m_ValCode);
				RequestHelper.getInstance(this).requestServiceData(
						"ICustomerBaseDataApi.FindCustomerPassword",
						m_Map1, m_FindpwHttpCallBack);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证数据
	 */
	private boolean validate() {
		// Checks run in a fixed order and only the first failure is reported. For example, an
		// empty mobile plus an empty code shows only the mobile toast. The password is trimmed, so
		// surrounding spaces are neither checked nor sent.
		boolean m_result = false;
		m_Mobile = et_findpwmobile.getText().toString().trim();
		m_Password = et_findpwpassword.getText().toString().trim();
		m_ValCode = et_findpwvalcode.getText().toString().trim();
		if (m_Mobile.equals("")) {
			ToastHelper.showToast("手机号码不能为空");
		} else if (m_ValCode.equals("")) {
			ToastHelper.showToast("验证码不能为空");
		} else if (m_Password.equals("")) {
			ToastHelper.showToast("密码不能为空");
		} else if (!CommonHelper.validatePassword(m_Password)) {
			ToastHelper.showToast("密码输入有误");
			m_result = false;
		} else {
			m_result = true;
		}
		return m_result;
	}

	/**
	 * 定时器进行中
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// Called by the countdown about once per second with the remaining milliseconds. Hands the
		// send button and that value to CommonFun.
		m_CommonFun.sendValidCodeOnTick(btn_findpwsendvalcode,
				millisUntilFinished);
	}

	/**
	 * 定时器结束
	 */
	@Override
	public void onFinish() {
		// Called when the 60-second countdown ends. Passes the send button to CommonFun's finish
		// handling.
		m_CommonFun.sendValidCodeOnFinish(btn_findpwsendvalcode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause, so Umeng analytics can track this screen's
		// visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

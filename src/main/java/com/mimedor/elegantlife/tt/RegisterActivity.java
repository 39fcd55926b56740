/*
 * Registration screen that collects a mobile number, SMS code, password and optional invite code,
 * then posts them to the server. The send-code button checks the number and requests an SMS code.
 * When the server answers "1", a 60-second countdown starts. Its ticks drive the button and reveal
 * a voice-code option at 40 seconds left. The register button runs validate(), then
 * validateInviteCode(). That method either registers at once for an empty code, or asks the server
 * whether the code exists; if not, the confirm dialog's callback still reaches register(). On
 * success the customer is stored, the main screen is brought back and a login-change broadcast is
 * sent.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.CommonHelper;
import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.TimeCount;
import com.android.widget.TimeCount.ITimeCountListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.tt.RegisterConfirmInviteCodeDialog.IConfirmInviteCodeSure;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 * 
 * @ClassName: RegisterActivity
 * 
 */
public class RegisterActivity extends BaseActivity implements OnClickListener, ITimeCountListener, IConfirmInviteCodeSure
{
	/**
	 * Filled either by typing or by onActivityResult from a scanned code.
	 */
	private EditText et_registerinvitecode;
	private EditText et_registermobile;
	/** 密码 */
	private EditText et_registerpassword;
	/** 验证码 */
	private EditText et_registervalcode;
	/** 显示或隐藏密码按钮 */
	private ImageView iv_registershowpassword;
	/** 发送验证码按钮 */
	private Button btn_registersendvalcode;
	/** 是否显示密码 标识 */
	private boolean m_ShowPassword = false;
	/**
	 * Cached copies of the input fields; register() sends these, so validate() and
	 * validateInviteCode() must refresh them first.
	 */
	private String m_Mobile;
	private String m_ValCode;
	private String m_Password;
	/**
	 * Set by validateInviteCode() without trimming; an empty string is sent when the field is
	 * blank.
	 */
	private String m_InviteCode;
	private CheckBox cbProtocol;
	/**
	 * Created once in initView and reused; shown only when the server says the invite code does
	 * not exist.
	 */
	private RegisterConfirmInviteCodeDialog m_Dialog = null;
	/**
	 * Created lazily on the first successful code request and restarted on later successes.
	 */
	private TimeCount m_CountTime;
	private CommonFun m_CommonFun;
	private ImageView iv_registerinvitecode;
	/**
	 * The activity itself, used where anonymous callbacks need a context.
	 */
	private Context m_Context;
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.activity_register, R.layout.title_item);
	}
	
	@Override
	public void initView()
	{
		m_Context = this;
		// The activity registers itself as the dialog's listener, so the dialog's confirm button
		// ends in ConfirmInviteCodeSure() and then register().
		m_Dialog = new RegisterConfirmInviteCodeDialog(this);
		m_Dialog.setIConfirmInviteCodeSure(this);
		((TextView) findViewById(R.id.tv_title)).setText("注册");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.tv_register_protocol).setOnClickListener(this);
		et_registerpassword = (EditText) findViewById(R.id.et_registerpassword);
		iv_registershowpassword = (ImageView) findViewById(R.id.iv_registershowpassword);
		iv_registershowpassword.setOnClickListener(this);
		btn_registersendvalcode = (Button) findViewById(R.id.btn_registersendvalcode);
		btn_registersendvalcode.setOnClickListener(this);
		et_registermobile = (EditText) findViewById(R.id.et_registermobile);
		et_registervalcode = (EditText) findViewById(R.id.et_registervalcode);
		et_registerinvitecode = (EditText) findViewById(R.id.et_registerinvitecode);
		et_registerinvitecode.setText("");
		m_CommonFun=new CommonFun();
		iv_registerinvitecode=(ImageView) findViewById(R.id.iv_registerinvitecode);
		iv_registerinvitecode.setOnClickListener(this);
		cbProtocol = (CheckBox) findViewById(R.id.cb_register_protocol);
		// Starts checked; validate() refuses to register while it is unchecked.
		cbProtocol.setChecked(true);
		findViewById(R.id.iv_about_login).setOnClickListener(this);
		tv_getcode=(TextView) findViewById(R.id.tv_getcode);
		// setFlags replaces every paint flag with underline only, which clears anti-aliasing, so
		// the next line turns it back on.
		tv_getcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_getcode.getPaint().setAntiAlias(true);//抗锯齿
		tv_getcode.setOnClickListener(this);
		// Hidden layout holding the voice-code link; onTick makes it visible.
		voice_code_layout=(LinearLayout) findViewById(R.id.voice_code_layout);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			back();
			break;
		case R.id.iv_about_login:
			CommonFun.showPageByH5(this, "关于雅活荟", "/Mobile/Home/About", null, null);
			break;
		case R.id.btn_registersendvalcode:// 发送验证码
			// The number is trimmed, must be non-empty and exactly 11 characters long; the digits
			// themselves are not checked. "138 0013 8000" is 13 characters and is rejected.
			m_Mobile = et_registermobile.getText().toString().trim();
			if (StringHelper.isEmpty(m_Mobile))
			{
				ToastHelper.showToast("请填写手机号码");
				break;
			}
			if (m_Mobile.length()!=11)
			{
				ToastHelper.showToast("请输入有效的手机号码");
				break;
			}
			if (NetHelper.isNetworkConnected())
			{
				Map<String, String> m_Map = new HashMap<String, String>();
				m_Map.put("mobile", m_Mobile);
				// The registration flag tells the code service this request belongs to sign-up.
				m_Map.put("isRegist", "1");
				// The answer goes to m_GetCodeHttpCallBack, which starts the countdown only on
				// result "1".
				RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerRegistrationCode", m_Map, m_GetCodeHttpCallBack);
			}
			else
			{
				ToastHelper.showNetErrorToast();
			}
			break;
		// Voice-code request: same number checks as the SMS path, but without the registration
		// flag.
		case R.id.tv_getcode:
			m_Mobile = et_registermobile.getText().toString().trim();
			if (StringHelper.isEmpty(m_Mobile))
			{
				ToastHelper.showToast("请填写手机号码");
				break;
			}
			if (m_Mobile.length()!=11)
			{
				ToastHelper.showToast("请输入有效的手机号码");
				break;
			}
			
			Log.e("m_Mobile", m_Mobile+"");
			if (NetHelper.isNetworkConnected())
			{
			
				Map<String, String> m_Map = new HashMap<String, String>();
				m_Map.put("mobile", m_Mobile);
				RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerRegistrationVoiceCode", m_Map, m_HttpGetVoiceCodeCallBack);
			}
			else
			{
				ToastHelper.showNetErrorToast();
			}
			// The link is greyed and made unclickable after any attempt that passed the number
			// checks, even offline; nothing in this class makes it clickable again.
			tv_getcode.setTextColor(Color.parseColor("#C9CACA"));
			tv_getcode.setClickable(false);
			break;
		case R.id.iv_registershowpassword:// 显示或隐藏密码
			Drawable m_Drawable;
			// The current state is kept in m_ShowPassword because the input type is not read back.
			if (!m_ShowPassword)
			{
				m_Drawable = getResources().getDrawable(R.drawable.ic_showpassword);
				et_registerpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				m_ShowPassword = true;
			}
			else
			{
				m_Drawable = getResources().getDrawable(R.drawable.ic_hidepassword);
				// The hidden state needs the text class combined with the password variation to
				// mask input again.
				et_registerpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				m_ShowPassword = false;
			}
			iv_registershowpassword.setBackgroundDrawable(m_Drawable);
			break;
		case R.id.iv_registerinvitecode:
			//扫描邀请码
			Intent m__Intent = new Intent(this, MipcaActivityCapture.class);
			// Request code 0; onActivityResult checks only the result code, not this value.
			startActivityForResult(m__Intent, 0);
			break;
		case R.id.tv_register_protocol:// 注册协议
			// Opening the protocol page also ticks the checkbox.
			cbProtocol.setChecked(true);
			CommonFun.showPageByH5(m_Context, "注册协议", "/Mobile/home/Deal", null, null);
			break;
		case R.id.btn_register:// 注册
			// Local checks come first; the invite-code check may then go to the server before
			// register() runs.
			if (validate())
			{
				validateInviteCode();
			}
			break;
		default:
			break;
		}
		
	}
	private TextView tv_getcode;
	private LinearLayout voice_code_layout;
	/**
	 * 获取验证码回调
	 */
	private HttpCallBack m_GetCodeHttpCallBack = new HttpCallBack()
	{
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			// The server reports success with the result string "1"; anything else shows the
			// server's message.
			if(p_RequestData.getJsonResultStr().equals("1"))
			{
				if(m_CountTime == null)
				{
					// 60,000 ms total with a 1,000 ms interval, so onTick fires about once a
					// second as the remaining time falls from 60 s.
					m_CountTime = new TimeCount(60000, 1000);
					m_CountTime.setTimerCountListener(RegisterActivity.this);
				}
				m_CountTime.start();
			}
			else
			{
				ToastHelper.showToast(p_RequestData.getMessage());
			}
		}
		
		@Override
		public void onFailure(String p_ErrorMsg)
		{
			ToastHelper.showToast(p_ErrorMsg);
		}
	};

	/**
	 * Checks run in a fixed order and only the first failure is toasted; it returns true only when
	 * all pass. The mobile length is not rechecked here.
	 */
	private boolean validate()
	{
		boolean m_Flag = false;
		m_Mobile = et_registermobile.getText().toString().trim();
		m_Password = et_registerpassword.getText().toString().trim();
		m_ValCode = et_registervalcode.getText().toString().trim();

		if (StringHelper.isEmpty(m_Mobile))
		{
			ToastHelper.showToast("请填写手机号码");
		}
		else if (StringHelper.isEmpty(m_ValCode))
		{
			ToastHelper.showToast("请填写验证码");
		}
		else if (StringHelper.isEmpty(m_Password))
		{
			ToastHelper.showToast("请填写密码");
		}
		else if (!CommonHelper.validatePassword(m_Password))
		{
			ToastHelper.showToast("密码填写有误，请重新填写");
		}
		else if (!cbProtocol.isChecked())
		{
			ToastHelper.showToast("请勾选并阅读协议");
		}
		else
		{
			m_Flag = true;
		}
		return m_Flag;

	}

	/**
	 * 注册
	 * 
	 * @Title: register
	 */
	private void register()
	{
		// Within this class the progress dialog is hidden only when the registration call returns.
		DialogHelper.showRoundProcessDialog("", false, this,false);
		// Device id, source, number, password, code, invite code and a locally stored guid go out
		// together; the reply is handled by m_RegisterHttpCallBack.
		Map<String, String> m_Map = new HashMap<String, String>();
		TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// Reading the device id needs the phone-state permission. It may be null (no id): a null
		// value cannot be form-encoded, so it goes out empty.
		String imei = TelephonyMgr.getDeviceId();
		m_Map.put("imei", imei != null ? imei : "");
		m_Map.put("source", "0");
		m_Map.put("mobile", m_Mobile);
		m_Map.put("userpass", m_Password);
		m_Map.put("code", m_ValCode);
		m_Map.put("invitecode", m_InviteCode);
		// Guid comes from the customer settings row kept in the local SQLite store.
		m_Map.put("guid", SqliteHelper.getInstance(this).getCustomerSetInfo().getGuid());
		RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.CustomerRegistration", m_Map, m_RegisterHttpCallBack);
	}

	/**
	 * 验证邀请码是否存在
	 * 
	 * @Title: validateInviteCode
	 */
	private void validateInviteCode()
	{
		// Not trimmed, unlike the other fields, so a code made only of spaces is sent to the
		// server.
		m_InviteCode = et_registerinvitecode.getText().toString();
		// A blank code skips the server check and registers directly.
		if (!m_InviteCode.equals(""))
		{
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("invitecode", m_InviteCode);
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.ExitInviteCode", m_Map, m_HttpCallBack);
		}
		else
		{
			register();
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK) {
			// The scan result is split on '#' and the second piece is used: "abc#XYZ" fills "XYZ".
			// With no '#', index 1 throws, is caught, and the raw result is toasted instead.
			String m_result = data.getStringExtra("result");
			try {
				et_registerinvitecode.setText(m_result.split("#")[1]);
			} catch (Exception e) {
				ToastHelper.showToast("扫描结果:" + m_result);
			}
			
		}
	}

	private HttpCallBack m_HttpGetVoiceCodeCallBack=new HttpCallBack()
	{

		// Failures of the voice-code request show nothing.
		@Override
		public void onFailure(String p_ErrorMsg) 
		{
			
		}
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			if(p_RequestData.getJsonResultStr().equals("1"))
			{
				// Success means the user should expect a phone call.
				ToastHelper.showToast("请注意接听400来电");
			}
			else
			{
				ToastHelper.showToast(p_RequestData.getMessage());
			}
			
		}
	};
	
	/**
	 * Handles the invite-code existence check. A "Result" of "False" opens the confirm dialog, and
	 * any other value registers. A failure does nothing, and no progress dialog is open yet.
	 */
	private HttpCallBack m_HttpCallBack = new HttpCallBack()
	{
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			if (p_RequestData.getValue("Result").equals("False"))
			{
				m_Dialog.show();
			}
			else
			{
				register();
			}
			
		}
		
		@Override
		public void onFailure(String p_ErrorMsg)
		{
		}
	};

	private HttpCallBack m_RegisterHttpCallBack = new HttpCallBack()
	{
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			// Closes the progress dialog opened in register().
			DialogHelper.hideRoundProcessDialog();
			ToastHelper.showToast("注册成功");
			// The reply body is parsed as the new customer and saved before the screen changes.
			CustomerModels model = p_RequestData.getEntityResult(CustomerModels.class);
			CustomerHelper.addCustomer(App.getContext(), model);
			Intent m_Intent = new Intent(m_Context, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the
			// activities above it, including this one.
			m_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(m_Intent);
			// The broadcast action string lets receivers refresh their logged-in state.
			sendBroadcast(new Intent("LoginOrLogoutBroadcastReceiver"));
		}
		
		@Override
		public void onFailure(String p_ErrorMsg)
		{
			// Only the progress dialog is closed; no error message is shown.
			DialogHelper.hideRoundProcessDialog();
		}
	};
	
	@Override
	public void onTick(long p_TickMilis)
	{
		m_CommonFun.sendValidCodeOnTick(btn_registersendvalcode, p_TickMilis);
		// Integer division floors milliseconds to whole seconds: 40,700 ms gives 40. Repeat hits
		// are harmless because showing the layout is idempotent.
		if((p_TickMilis/1000)==40)
		{
			voice_code_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish()
	{
		// Restores the send-code button through CommonFun once the 60 s are up.
		m_CommonFun.sendValidCodeOnFinish(btn_registersendvalcode);
	}

	@Override
	public void ConfirmInviteCodeSure()
	{
		// The user accepted the unverified invite code, so registration goes ahead with it as
		// entered.
		m_Dialog.dismiss();
		register();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions are paired with onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

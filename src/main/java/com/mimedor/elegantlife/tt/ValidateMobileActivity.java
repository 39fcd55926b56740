/*
 * Checks that the user controls a mobile number by sending an SMS code to it and then submitting
 * number and code to the server. The "validatetype" extra chooses the mode: 0 reads the number
 * from the text field, 1 uses the current account's number and shows it masked. Sending a code
 * starts a 60-second countdown whose ticks update the send button through CommonFun. A successful
 * check in mode 1 opens this screen again in mode 0; in mode 0 it broadcasts the checked number
 * inside the app and goes back.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.TimeCount;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

import java.util.HashMap;
import java.util.Map;

/** 
 * 填写手机验证
 */
public class ValidateMobileActivity extends BaseActivity implements View.OnClickListener,TimeCount.ITimeCountListener{
	
	private Context m_Context;
	private CommonFun m_CommonFun;
	private EditText et_mobile;		
	private Button btn_sendmobilevalcode;
	private Map<String,String> m_Map;
	private TimeCount m_CountTime;
	private EditText  et_editmobilevalcode;
	private HttpCallBack m_HttpCallBack;
	/**
	 * Full number to submit; in mode 1 it differs from the masked text shown in et_mobile.
	 */
	private String m_Mobile;
	/**
	 * Defaults to 0 when the intent has no extras.
	 */
	private int m_Type = 0;// 0表示手动填写手机号  1表示验证当前账户的手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_validate_mobile,R.layout.title_item);
	}
	
	@Override
	protected void initView() {
		m_Context = this;
		m_CommonFun = new CommonFun(); 
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_editmobilevalcode = (EditText) findViewById(R.id.et_editmobilevalcode);
		findViewById(R.id.iv_back).setOnClickListener(this);
		btn_sendmobilevalcode = (Button) findViewById(R.id.btn_sendmobilevalcode);
		Bundle m_Bundle = this.getIntent().getExtras();
		if(m_Bundle != null){
			m_Type  = m_Bundle.getInt("validatetype");
			String m_Title = m_Bundle.getString("title");
			this.setTitle(m_Title);
			if(m_Type == 1){// 显示当前账户的手机号码，中间部分隐藏
				m_Mobile = CustomerHelper.CurrentCustomer.getMobile();
				// Assumes the account number has at least 11 characters; "12345678901" is shown as
				// "123*****901", and the field is disabled so the user cannot edit it.
				String m_StartMobile = m_Mobile.substring(0, 3);
				String m_EndMobile = m_Mobile.substring(8, 11);
				String m_ShowMobie = String.format("%s*****%s",m_StartMobile,m_EndMobile);
				et_mobile.setText(m_ShowMobie);
				et_mobile.setEnabled(false);
			}
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		btn_sendmobilevalcode.setOnClickListener(this);
		findViewById(R.id.btn_nextstep).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.back();
			break;
		case R.id.btn_nextstep:
			if(m_Type == 0){
				// Read from the field only in mode 0; in mode 1 the field holds the masked text,
				// so the stored full number is used.
				m_Mobile = et_mobile.getText().toString();
			}
			String m_Code = et_editmobilevalcode.getText().toString().trim();
			if(StringHelper.isEmpty(m_Mobile)){
				ToastHelper.showToast("请填写手机号码");
				break;
			}
			if(StringHelper.isEmpty(m_Code)){
				ToastHelper.showToast("请填写验证码");
				break;
			}
			// m_Map and m_HttpCallBack are rebuilt for each request, replacing those of any
			// earlier one.
			m_Map = new HashMap<String, String>();  
			m_Map.put("mobile", m_Mobile);  
			m_Map.put("code", m_Code);
			m_HttpCallBack = new HttpCallBack() {
				@Override
				public void onSuccess(RequestDataBaseAnalysis p_RequestData) {					
					// Mode 1 proved the old number, so the same screen opens in mode 0 with the
					// title "绑定新手机" to check a new one.
					if(m_Type == 1){// 绑定新手机
						Intent m_Intent = new Intent(m_Context,ValidateMobileActivity.class);
						Bundle m_Bundle = new Bundle();
						m_Bundle.putInt("validatetype", 0);
						m_Bundle.putString("title", "绑定新手机");
						m_Intent.putExtras(m_Bundle);
						startActivity(m_Intent, true);
					}else if(m_Type == 0){// 广播已验证的手机号
						// Restricted to this app's package so only its own receivers get the
						// checked number under the "mobile" key.
						Intent m_Intent = new Intent("ValidateMibileBroadcastReceiver");
						m_Intent.setPackage(m_Context.getPackageName());
						Bundle m_Bundle = new Bundle();
						m_Bundle.putString("mobile", m_Mobile);
						m_Intent.putExtras(m_Bundle);
						sendBroadcast(m_Intent);
						back();
					}
				}
				@Override
				public void onFailure(String p_ErrorMsg) {
					// On failure only the progress dialog is hidden.
					DialogHelper.hideRoundProcessDialog();					
				}
			};
			// Shown before the request so the user sees progress while the code is checked.
			DialogHelper.showRoundProcessDialog("", false, this, false);
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.IsCheckCode", m_Map, m_HttpCallBack);		
			break;
		case R.id.btn_sendmobilevalcode:
			if(m_Type == 0){// 需要界面上自己填写手机号码
				 m_Mobile = et_mobile.getText().toString(); 
			}
			if(StringHelper.isEmpty(m_Mobile)){
				ToastHelper.showToast("请填写手机号码");
				break;
			}
			// 60 000 ms in 1 000 ms steps gives about 60 ticks; the countdown starts before the
			// request, and each press creates a new TimeCount.
			m_CountTime = new TimeCount(60 * 1000, 1 * 1000);
			m_CountTime.setTimerCountListener(this);
			m_CountTime.start();
			m_Map = new HashMap<String, String>();  
			m_Map.put("mobile", m_Mobile);   
			// Both callbacks are empty, so the result of sending the code is not shown.
			m_HttpCallBack = new HttpCallBack() {
				@Override 
				public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				
				}
				@Override
				public void onFailure(String p_ErrorMsg) {
					
				}
			};
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerRegistrationCode", m_Map, m_HttpCallBack);		
			break;
		default:
			break;			
		}
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Hands the remaining time to CommonFun to update the send button.
		m_CommonFun.sendValidCodeOnTick(btn_sendmobilevalcode, millisUntilFinished);
	}

	@Override
	public void onFinish() {
		m_CommonFun.sendValidCodeOnFinish(btn_sendmobilevalcode);
	}	
	

	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause for the analytics session of this screen.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}

/*
 * Runs the first step of changing the account's phone number: shows the current number masked,
 * sends a verification code to it, and checks the entered code with the server before opening
 * BindNewMobileActivity. The number always comes from CustomerHelper.CurrentCustomer, not from the
 * on-screen field, which only shows a masked copy. A TimeCount started on each send press drives
 * onTick and onFinish, which pass the send button to CommonFun for its countdown text. A receiver
 * registered in initView and removed in onDestroy closes this screen when a broadcast with the
 * action BindMibileBroadcastReceiver arrives.
 */
package com.mimedor.elegantlife.tt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.TimeCount;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号码
 */
public class EditMobileActivity extends BaseActivity implements View.OnClickListener,TimeCount.ITimeCountListener {
	/// <summary>
	/// 参数
	/// </summary>
	private EditText et_currentmobile,et_editcurmobilevalcode;
	private Button btn_sendcurrmobilevalcode;
	/**
	 * Full, unmasked number of the current customer; it is reloaded from CustomerHelper on each
	 * button press rather than read from et_currentmobile.
	 */
	private String m_Mobile;
	private TimeCount m_CountTime;
	private CommonFun m_CommonFun;
	private Activity m_Activity;
	private Map<String,String> m_Map;
	private HttpCallBack m_HttpCallBack;
	
	/// <summary>
	/// 重写事件
	/// </summary>
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_edit_mobile, R.layout.title_item);
	}
	@Override
	public void initView() {
		m_Activity=this;
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("安全验证");
		findViewById(R.id.iv_back).setOnClickListener(this);
		btn_sendcurrmobilevalcode=(Button)findViewById(R.id.btn_sendcurrmobilevalcode);
		btn_sendcurrmobilevalcode.setOnClickListener(this);
		findViewById(R.id.btn_nextstep).setOnClickListener(this);
		//原手机号码
		et_currentmobile=(EditText)findViewById(R.id.et_currentmobile);
		if(CustomerHelper.CurrentCustomer!=null) {
			//手机号码
			m_Mobile=CustomerHelper.CurrentCustomer.getMobile();
			// Masks the middle digits by keeping characters 0-2 and 8-10, so the stored number
			// needs at least 11 characters or substring throws; for example 13812345678 is shown
			// as 138*****678.
			String m_StartMobile=m_Mobile.substring(0,3);
			String m_EndMobile=m_Mobile.substring(8,11);
			String m_ShowMobie=String.format("%s*****%s", m_StartMobile,m_EndMobile);
			et_currentmobile.setText(m_ShowMobie);
		}
		///原手机验证码
		et_editcurmobilevalcode=(EditText)findViewById(R.id.et_editcurmobilevalcode);
		//挂载广播
		registerReceiver();
		m_CommonFun=new CommonFun();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.id.iv_back:
			back();
		  break;
		  //发送原手机验证码
		  case R.id.btn_sendcurrmobilevalcode:
			    //手机号码
			    m_Mobile=CustomerHelper.CurrentCustomer.getMobile();
				// An empty stored number stops here, before any timer or request starts; the
				// onClick paths read CurrentCustomer without the null check initView uses, so they
				// need a logged-in customer.
				if (m_Mobile.equals("")) {
					ToastHelper.showToast("请填写手机号码");
					return;
				}
				// The countdown runs 60000 ms with a tick every 1000 ms, and it starts before the
				// request so the button changes at once.
				m_CountTime=new TimeCount(60*1000,1000);
				m_CountTime.setTimerCountListener(this);
				m_CountTime.start();
				m_Map=new HashMap<String, String>();
				m_Map.put("mobile", m_Mobile);
				//回调
				m_HttpCallBack=new HttpCallBack() {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {}
					@Override
					public void onFailure(String p_ErrorMsg) {}
				};
				//发送请求
				RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerRegistrationCode", m_Map, m_HttpCallBack);
		  break;
		  //下一步按钮
		  case R.id.btn_nextstep:
			    //手机号码
			    m_Mobile=CustomerHelper.CurrentCustomer.getMobile();
			    //验证码
			    String m_Code=et_editcurmobilevalcode.getText().toString().trim();
				// Checks run in order, number first and then code, and each failure returns before
				// the progress dialog is shown or a request is sent.
				if (m_Mobile.equals("")) {
					ToastHelper.showToast("请填写手机号码");
					return;
				}else if (m_Code.equals("")) {
					ToastHelper.showToast("请填写验证码");
					return;
				}
				//Request
				m_Map=new HashMap<String, String>();
				m_Map.put("mobile", m_Mobile);
				m_Map.put("code", m_Code);
				//回调
				m_HttpCallBack=new HttpCallBack() {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
						// Hides the dialog shown just before the request, then opens the screen
						// that binds the new number.
						DialogHelper.hideRoundProcessDialog();
						//请求成功后跳入下个界面
						Intent m_Intent=new Intent(EditMobileActivity.this,BindNewMobileActivity.class);
						startActivity(m_Intent,false);
					}
					@Override
					public void onFailure(String p_ErrorMsg) {
						DialogHelper.hideRoundProcessDialog();
					}
				};
				//发送请求
				DialogHelper.showRoundProcessDialog("", false, this, false);
				// The dialog is shown before the request so that either callback can hide it.
				RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.IsCheckCode", m_Map, m_HttpCallBack);
		  break;
		}
	}
	///倒计时更新按钮内容
	 @Override
	public void onTick(long millisUntilFinished) {
		// CommonFun writes the remaining time onto the send button on each tick.
		m_CommonFun.sendValidCodeOnTick(btn_sendcurrmobilevalcode, millisUntilFinished);
	}
	///初始化按钮内容
	@Override
	public void onFinish() {
		m_CommonFun.sendValidCodeOnFinish(btn_sendcurrmobilevalcode);
	}
	
	//注册广播
	private BroadcastReceiver myReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//关闭Activity
			 finishActivity();
		}
	};
	///挂载广播
	private void registerReceiver() {
		// Only intents with this exact action reach myReceiver; the same receiver object must be
		// passed to unregisterReceiver in onDestroy.
		IntentFilter m_Filter=new IntentFilter();
		m_Filter.addAction("BindMibileBroadcastReceiver");
		registerReceiver(myReceiver, m_Filter);
	}
	//Umeng页面统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	//Umeng页面统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so the receiver does not stay registered after
		// this activity is destroyed.
		unregisterReceiver(myReceiver);
	}
}

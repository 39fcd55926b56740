/*
 * Lets the user replace the bound mobile number in two steps. The first button requests a
 * verification code for the new number and starts a 60-second countdown, which drives the send
 * button through CommonFun. The second button submits the number, the code and the user id to the
 * update API. On success, the cached customer's mobile is changed and saved, a
 * "BindMibileBroadcastReceiver" broadcast is sent, and the screen closes. Both buttons share the
 * m_Map, m_HttpCallBack and m_Mobile fields, and each click replaces their values.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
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
import com.mimedor.elegantlife.models.CustomerModels;

import java.util.HashMap;
import java.util.Map;

public class BindNewMobileActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_bind_new_mobile, R.layout.title_item);
    }

    @Override
    public void initView() {
        // m_Context is kept so the anonymous callback can pass the activity to
        // CustomerHelper.updateCustomer.
        m_Context = this;
        ((TextView) this.findViewById(R.id.tv_title)).setText("修改绑定手机");
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        btn_sendbindnewmobilevalcode=(Button)this.findViewById(R.id.btn_sendbindnewmobilevalcode);
        btn_sendbindnewmobilevalcode.setOnClickListener(this);
        this.findViewById(R.id.btn_bindnewmobile).setOnClickListener(this);
        et_bindnewmobile=(EditText)this.findViewById(R.id.et_bindnewmobile);
        et_bindnewmobilevalcode=(EditText)this.findViewById(R.id.et_bindnewmobilevalcode);
        m_CommonFun = new CommonFun();
    }
    private Button btn_sendbindnewmobilevalcode;
    private EditText et_bindnewmobile;
    private EditText et_bindnewmobilevalcode;
    private CommonFun m_CommonFun;
    @Override  
    public void onTick(long millisUntilFinished) {
    	// The TimeCount listener forwards every tick to CommonFun, which renders the remaining
    	// time on the send button. onFinish restores the button in the same way.
    	m_CommonFun.sendValidCodeOnTick(btn_sendbindnewmobilevalcode, millisUntilFinished);
    }  
     
    @Override  
    public void onFinish() {     
    	m_CommonFun.sendValidCodeOnFinish(btn_sendbindnewmobilevalcode);
    } 
    private TimeCount m_CountTime;
    private Map<String, String> m_Map;
    private HttpCallBack m_HttpCallBack;
    private Context m_Context;
    private String m_Mobile;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.btn_sendbindnewmobilevalcode:
            	m_Mobile =et_bindnewmobile.getText().toString().trim(); 
                if (m_Mobile.equals("")) {           
                	 ToastHelper.showToast("请填写手机号码");
                	 return;
                }
                else if(m_Mobile.equals(CustomerHelper.CurrentCustomer.getMobile()))
                {
                	ToastHelper. showToast("绑定新手机号码不能等于当前手机号码");
               	 	return;
                }
            	// The countdown starts before the code request is sent. Both callbacks are empty,
            	// so a failed request neither stops the countdown nor tells the user.
            	m_CountTime = new TimeCount(60000, 1000);
                m_CountTime.setTimerCountListener(this);
                m_CountTime.start(); 
                m_Map = new HashMap<>();
                m_Map.put("mobile", m_Mobile);
                m_HttpCallBack =new HttpCallBack() 
                {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) 
					{
						
					}			
					@Override
					public void onFailure(String p_ErrorMsg) 
					{
						
					}
                };
                RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerRegistrationCode", m_Map, m_HttpCallBack);                        
            	break;
            case R.id.btn_bindnewmobile:
            	m_Mobile =et_bindnewmobile.getText().toString().trim(); 
            	String m_Code=et_bindnewmobilevalcode.getText().toString().trim(); 
            	 // Here break exits the switch and plays the same role as return in the send
            	 // branch: validation stops before the request is built.
            	 if (m_Mobile.equals("")) 
            	 {           
                 	 ToastHelper.showToast("请填写手机号码");
                 	 break;
                 }
            	 else if (m_Code.equals("")) 
            	 {           
                 	ToastHelper.showToast("请填写验证码");
                 	 break;
                 }
            	 m_Map = new HashMap<>();
                 m_Map.put("mobile", m_Mobile);
                 m_Map.put("code", m_Code);
                 // The user id is read from CustomerHelper.CurrentCustomer, so this branch
                 // requires a logged-in customer.
                 m_Map.put("id", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
                 m_HttpCallBack =new HttpCallBack() 
                 {
 					@Override
 					public void onSuccess(RequestDataBaseAnalysis p_RequestData) 
 					{
 						 // onSuccess reads the m_Mobile field when the response arrives. It holds
 						 // the number trimmed from the input at submit time unless a later click
 						 // has replaced it.
 						 CustomerModels m_CustomerModel = CustomerHelper.CurrentCustomer;
                         m_CustomerModel.setMobile(m_Mobile);
                         CustomerHelper.updateCustomer(m_Context,m_CustomerModel);
                         // The broadcast is sent only after the new mobile is saved, so a receiver
                         // for this action reads the updated customer.
                         sendBroadcast(new Intent("BindMibileBroadcastReceiver"));
                         // The progress dialog shown just before the request is hidden in both
                         // callbacks, so it never stays on screen after a response.
                         DialogHelper.hideRoundProcessDialog();
                         back();
 					}			
 					@Override
 					public void onFailure(String p_ErrorMsg) 
 					{
 						DialogHelper.hideRoundProcessDialog();
 					}
                 };
                 DialogHelper.showRoundProcessDialog("", false, this, false);
                 RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.UpdateCustomerApi", m_Map, m_HttpCallBack); 

            	break;
            default:
                break;
        }
    }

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

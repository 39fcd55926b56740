/*
 * Changes the logged-in customer's password: the button runs validate, and only when it returns
 * true does editPassword show a progress dialog and send the id with the old and new password to
 * the server. validate reads and trims the three fields into member strings in order and stops at
 * the first problem with a toast, so later fields are not read once an earlier one fails.
 * editPassword relies on those member strings having just been set by validate in the same call.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.components.CommonHelper;
import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class EditPasswordActivity extends BaseActivity implements View.OnClickListener{
	/// <summary>
	/// 参数变量
	/// </summary>
	private EditText et_editcurrentpsd,et_editnewpsd,et_editconfirmnewpsd;
	/**
	 * Hold trimmed text, written by validate on each attempt and read by editPassword right after
	 * it returns true.
	 */
	private String m_CurrentPassword,m_NewPassword,m_ConfirmPassword;

	/// <summary>
	/// 重写事件
	/// </summary>
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_edit_pass_word, R.layout.title_item);
	}
	@Override
	public void initView() {
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_editpsd).setOnClickListener(this);
		et_editcurrentpsd=(EditText)findViewById(R.id.et_editcurrentpsd);
		et_editnewpsd=(EditText)findViewById(R.id.et_editnewpsd);
		et_editconfirmnewpsd=(EditText)findViewById(R.id.et_editconfirmnewpsd);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.id.iv_back:
			back();
		  break;
		  case R.id.btn_editpsd:
			  editPassword();
		  break;
		}
	}
	///修改密码
	private void editPassword() {
		// Nothing is shown or sent when validation fails; validate has already shown the reason.
		if(validate()){
			//提示框
			DialogHelper.showRoundProcessDialog("", false, this, false);
			//回调
			 HttpCallBack m_CallBack=new HttpCallBack(){
				@Override
				public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
					ToastHelper.showToast("修改密码成功");
					back();
				}
				@Override
				public void onFailure(String p_ErrorMsg) {
					DialogHelper.hideRoundProcessDialog();
				}
			 };
			 //Request
			 Map<String,String>m_Map=new HashMap<String, String>();
		     // Same endpoint as the nickname change, but with olduserpass and newuserpass instead
		     // of nickname.
		     m_Map.put("id", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		     m_Map.put("olduserpass", m_CurrentPassword);
		     m_Map.put("newuserpass", m_NewPassword);
		     //发送请求
		     RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.UpdateCustomerApi", m_Map, m_CallBack);
		}
	}
	///数据验证
	private boolean validate() {
		//当前密码
		m_CurrentPassword=et_editcurrentpsd.getText().toString().trim();
		if(m_CurrentPassword.equals("")){
			ToastHelper.showToast("请填写当前密码"); 
			return false;
		}
		//新密码
		m_NewPassword=et_editnewpsd.getText().toString().trim();
		if(m_NewPassword.equals("")){
			ToastHelper.showToast("请填写新密码"); 
			return false;
		}else if(!CommonHelper.validatePassword(m_NewPassword)){
			ToastHelper.showToast("新密码输入有误"); 
			return false;
		}
		//确认新密码
		m_ConfirmPassword=et_editconfirmnewpsd.getText().toString().trim();
		if(m_ConfirmPassword.equals("")){
			ToastHelper.showToast("请填写确认密码"); 
			return false;
		}else if(!CommonHelper.validatePassword(m_ConfirmPassword)){
			ToastHelper.showToast("确认密码输入有误"); 
			return false;
		}
		///新密码和确认密码是否一致
		if(!m_ConfirmPassword.equals(m_NewPassword)){
			ToastHelper.showToast("新密码和确认密码输入不一致"); 
			return false;
		}
		return true;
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
}

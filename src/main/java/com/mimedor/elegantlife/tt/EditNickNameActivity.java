package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CustomerModels;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户昵称
 */
public class EditNickNameActivity extends BaseActivity implements View.OnClickListener{
	////<summary>
	/// 参数
	/// </summary>
	private EditText et_editname;
	private Context m_Context;
	private String m_nickname;
	
	/// <summary>
	/// 重写事件
	/// </summary>
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_edit_name, R.layout.title_item);
	}
	@Override
	public void initView() {
		m_Context=this;
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("修改用户名");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_eidtname).setOnClickListener(this);
		et_editname=(EditText)findViewById(R.id.et_editname);
		if(CustomerHelper.CurrentCustomer!=null) {
			et_editname.setText(CustomerHelper.CurrentCustomer.getNickName());
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.iv_back:
			back();
		 break;
		 case R.id.btn_eidtname:
			 m_nickname=et_editname.getText().toString().trim();
			 // Emptiness is checked on the trimmed text first, so the length and pattern checks
			 // only ever see non-empty names.
			 if(!StringHelper.isEmpty(m_nickname)){
				 //用户名不能大于16个字符
				 if(CommonFun.getStringLength(m_nickname)>16){
					 ToastHelper.showToast("用户名不能大于16个字符");
					 return;
				 }
				 //正则表达式
				 Pattern m_Pattern=Pattern.compile("^[a-zA-Z\u4e00-\u9fa5].*");
				 Matcher m_Matcher=m_Pattern.matcher(m_nickname);
				 if(m_Matcher.matches()){
					 DialogHelper.showRoundProcessDialog("", false, this, false);
					//回调
					 HttpCallBack m_CallBack=new HttpCallBack(){
						@Override
						public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
							//修改当前客户信息
							CustomerModels m_CustomerModel=CustomerHelper.CurrentCustomer;
							// Changes the shared CurrentCustomer object in place and then saves it
							// with updateCustomer, so later reads of
							// CustomerHelper.CurrentCustomer return the new name.
							m_CustomerModel.setNickName(m_nickname);
							CustomerHelper.updateCustomer(m_Context, m_CustomerModel);
							DialogHelper.hideRoundProcessDialog();
							ToastHelper.showToast("修改成功");
							back();
						}
						@Override
						public void onFailure(String p_ErrorMsg) {
							DialogHelper.hideRoundProcessDialog();
						}
					 };
					//Request
					Map<String,String>m_Map=new HashMap<String, String>();
					// The id comes from CurrentCustomer, so sending needs a logged-in customer
					// even though initView allows it to be null.
					m_Map.put("id", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
					m_Map.put("nickname", m_nickname);
				    //发送请求
				    RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.UpdateCustomerApi", m_Map, m_CallBack);
				 }else{
					 ToastHelper.showToast("用户名输入不正确");
				 }
			 }else{
				 ToastHelper.showToast("用户名不能为空");
			 }
		 break;
		}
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

/*
 * Sends user feedback text and an email value that is not validated to the server from the title
 * bar's send button. publishOpinion guards against repeat submissions with the isClick flag, which
 * is set before any check and cleared on each way out: empty text, no network, and both callbacks.
 * A logged-in customer is identified by user id, anyone else by the guid stored in the local
 * customer settings. On success both fields are cleared and the soft keyboard is hidden.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	//参数
	private EditText emailEditText;
	private EditText bankingYourNameEditText;
	/**
	 * True while a submission is running; publishOpinion returns at once while it is set, so taps
	 * during a request send nothing.
	 */
	private boolean  isClick = false;

	/// <summary>
	/// 重写事件
	/// </summary>
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_feedback, R.layout.title_item);
	}
	@Override
	public void initView() {
			findViewById(R.id.iv_back).setOnClickListener(this);
			TextView tv_title=(TextView)findViewById(R.id.tv_title);
			TextView tv_titlerightcustomop=(TextView)findViewById(R.id.tv_titlerightcustomop);
			tv_title.setText("意见反馈");
			tv_titlerightcustomop.setText("发送");
			tv_titlerightcustomop.setTextColor(Color.parseColor("#ff6161"));
			tv_titlerightcustomop.setVisibility(View.VISIBLE);
		    tv_titlerightcustomop.setOnClickListener(this);
		    emailEditText = (EditText) findViewById(R.id.emailEditText);
		    bankingYourNameEditText = (EditText) findViewById(R.id.bankingYourNameEditText);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.id.iv_back:
			back();
		  break;
		  case R.id.tv_titlerightcustomop:
			  publishOpinion();
		  break;
		}
	}
	/**
	 * 提交反馈意见
	 */
	private void publishOpinion() {
		if(isClick)
			return;
		isClick = true;
		if(NetHelper.isNetworkConnected()){
			// Unlike the other screens, the feedback text is not trimmed before the emptiness
			// check.
			String m_opinion = bankingYourNameEditText.getText().toString();
			if(StringHelper.isEmpty(m_opinion)){
				ToastHelper.showToast("您还没输入反馈意见呢");
				isClick = false;
				return;
			}
			Map<String,String>m_Map_p=new HashMap<String,String>();
			// islogin is sent as the text "true" or "false".
			m_Map_p.put("islogin",  String.valueOf(CustomerHelper.isLogin()));
			m_Map_p.put("customerid", CustomerHelper.isLogin() ? String.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper.getInstance(this).getCustomerSetInfo().getGuid());
			m_Map_p.put("content",  bankingYourNameEditText.getText().toString());
			m_Map_p.put("email",  emailEditText.getText().toString());
			// The reply goes to the m_CallBack_p field, which is created when the activity object
			// is constructed, so it exists before any click.
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.SaveFeedBack", m_Map_p, m_CallBack_p);
		}else{
			ToastHelper.showNetErrorToast();
			isClick = false;
		}
	}
	/**
	 * 请求回调
	 */
	private HttpCallBack m_CallBack_p=new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			bankingYourNameEditText.setText("");
			emailEditText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the feedback field's window token; flag 0 asks for no
			// special hide behaviour.
			imm.hideSoftInputFromWindow(bankingYourNameEditText.getWindowToken(),0);
			ToastHelper.showToast("提交成功,非常感谢您的意见与建议！");
			isClick = false;
		}
		@Override
		public void onFailure(String p_ErrorMsg) {
			// Clearing the flag on failure lets the user send again; the typed text stays in the
			// fields.
			isClick = false;
		}
	};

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

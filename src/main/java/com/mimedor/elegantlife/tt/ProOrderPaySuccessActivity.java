/*
 * Shows the paid amount passed in the intent, then asks the server whether the current customer
 * qualifies as a distributor. When the answer carries SeniorityState 2, a GetKeyPopWindow is shown
 * centered over the amount view and dismissed after five seconds if it is still open. The two
 * buttons either open the order module or return to the first tab, and both first call
 * removeAllActivity on the app.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.widget.BaseActivity;
import com.android.widget.GetKeyPopWindow;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款完成
 */
public class ProOrderPaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_ordertotalamount;
	private Button btn_vieworder;
	private Button btn_gohome;
	private Context mContext;
	/**
	 * Created only in the success callback, and only when SeniorityState is 2.
	 */
	private GetKeyPopWindow gkpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_pay_success,
				R.layout.title_item);
	}

	@Override
	public void initView() {
		mContext = this;
		setTitle("支付完成");
		tv_ordertotalamount = (TextView) findViewById(R.id.tv_ordertotalamount);
		btn_vieworder = (Button)findViewById(R.id.btn_vieworder);
		btn_gohome = (Button)findViewById(R.id.btn_gohome);
		btn_vieworder.setOnClickListener(this);
		btn_gohome.setOnClickListener(this);
		Bundle m_Bundle = getIntent().getExtras();
		// Extras holding ordertotalamount are required here; both success paths in
		// ProOrderPayActivity put that key in their bundle.
		String ordertotalamount = m_Bundle.getString("ordertotalamount");
		tv_ordertotalamount.setText("￥" + ordertotalamount);
		
		getIsDistributorUualification();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;

		case R.id.btn_vieworder://查看订单
			// removeAllActivity runs before OrderModuleActivity is started, so the order module is
			// launched after the app's tracked activities are cleared.
			App.getContext().removeAllActivity();
			Intent m_Intent = new Intent(this, OrderModuleActivity.class);
			startActivity(m_Intent,false);
			break;
			
		case R.id.btn_gohome://回首页
			// The tab index is set to 0 before the activities are removed.
			App.getContext().currentSelectedTab = 0;
			App.getContext().removeAllActivity();
			break;
			
		default:
			break;
		}
	}
	
	private void getIsDistributorUualification() {
		// When offline, no request is sent and no progress dialog appears, so the popup is never
		// shown.
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerID", String.valueOf(CustomerHelper.CurrentCustomer
					.getUserId()));
			RequestHelper.getInstance(this).requestServiceData(
					"ICustomerBaseDataApi.IsDistributorUualification", m_Map,
					m_CallBack);
		}
	}
	private HttpCallBack m_CallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			DialogHelper.hideRoundProcessDialog();
			try {
				JSONObject json = new JSONObject(p_RequestData.getJsonResultStr());
				// optInt returns 0 when the key is absent or not numeric, which skips the popup.
				int seniorityState = json.optInt("SeniorityState");
				//支付成功弹框
				if(seniorityState == 2){
					gkpw = new GetKeyPopWindow(mContext);
					gkpw.showAtLocation(tv_ordertotalamount,
							Gravity.CENTER, 0, 0);
					
					// After 5000 ms the popup is dismissed only if it is still showing, since it
					// may already have been closed.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							if (gkpw.isShowing()) {
								gkpw.dismiss();
							}
							
						}
					}, 5000);
				}
				
			} catch (JSONException e) {
				// Malformed JSON is only logged; the progress dialog was already hidden above.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(String p_ErrorMsg) {
			// On failure the progress dialog is hidden and the page simply stays as it is, without
			// the popup.
			DialogHelper.hideRoundProcessDialog();
		}
	};
	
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

/*
 * Shows an order confirmation screen for a merchant service received in the launching Intent, lets
 * the user change the quantity and submits the order. The unit price is kept in m_CurrentPrice,
 * while the quantity lives only in the text of tv_vouchervodecount, which both the plus/minus
 * buttons and the submit step parse back into an int. The bound mobile starts as the current
 * customer's number and is replaced whenever a broadcast with the ValidateMibileBroadcastReceiver
 * action arrives. On a successful submit, the server's order number and the quantity are added to
 * the original extras bundle and passed on to the payment screen.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.MerchantServiceModels;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：提交服务订单
 */
public class ServiceConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
	private Context m_Context;
	private MerchantServiceModels m_MerchantServiceModel;
	private Bundle m_Bundle;
	//服务数量
	private TextView tv_vouchervodecount;
	//减少代金券使用数量
	private ImageView iv_minus;
	//增加代金券使用数量
	private ImageView iv_add;
	//总计价格
	private TextView tv_totalamount;
	//绑定手机号
	private TextView tv_bindmobile;

	/**
	 * Unit price from the service model, multiplied by the displayed count whenever the total is
	 * recomputed.
	 */
	private float m_CurrentPrice;

	//收到的手机号
	private String m_SendMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hands the content layout and the title layout to the base activity's three-argument
		// onCreate.
		super.onCreate(savedInstanceState,
				R.layout.activity_reserve_service,R.layout.title_item);
	}

	@Override
	public void initView() {
		this.m_Context=this;
		setTitle("确认订单");
		this.tv_totalamount=(TextView)findViewById(R.id.tv_totalamount);
		this.tv_vouchervodecount=(TextView)findViewById(R.id.tv_vouchervodecount);
		this.tv_bindmobile=(TextView)findViewById(R.id.tv_bindmobile);

		this.iv_minus=(ImageView)findViewById(R.id.iv_minus);
		this.iv_add=(ImageView)findViewById(R.id.iv_add);

		// Kept as a field because the same bundle, still holding "serviceinfo", is later reused as
		// the extras of the payment Intent.
		m_Bundle=getIntent().getExtras();
		if(m_Bundle!=null){
			//接受实体
			m_MerchantServiceModel=(MerchantServiceModels)m_Bundle.getSerializable("serviceinfo");
			if(m_MerchantServiceModel!=null){
				m_CurrentPrice=m_MerchantServiceModel.getCurrentPrice();
				tv_totalamount.setText(String.valueOf(m_CurrentPrice));
				TextView tv_servicename=(TextView)findViewById(R.id.tv_servicename);
				tv_servicename.setText(m_MerchantServiceModel.getServiceName());

				TextView tv_currentprice=(TextView)findViewById(R.id.tv_currentprice);
				tv_currentprice.setText(String.valueOf(m_CurrentPrice));
			}
		}
		if(CustomerHelper.CurrentCustomer!=null){
			String m_Mobile=CustomerHelper.CurrentCustomer.getMobile();
			setSendMobile(m_Mobile);
		}

		// The starting count comes from the layout's text, and minus is disabled below 2, so the
		// buttons never take the count under 1.
		if(Integer.parseInt(tv_vouchervodecount.getText().toString())<2){
			iv_minus.setEnabled(false);
		}

		//注册广播接收器
		registerReceiver();
	}
	//保存手机号并显示中间隐藏的号码
	private void setSendMobile(String p_Mobile){
		m_SendMobile=p_Mobile;
		// Keeps the first three characters and characters 9 to 11, e.g. "12345678901" becomes
		// "123*****901". The input needs at least 11 characters, or substring throws
		// StringIndexOutOfBoundsException.
		String m_StartMobile=p_Mobile.substring(0, 3);
		String m_EndMobile=p_Mobile.substring(8,11);
		String m_ShowMobie=String.format("%s*****%s",m_StartMobile, m_EndMobile);
		tv_bindmobile.setText(m_ShowMobie);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		iv_minus.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		//修改绑定手机号
		findViewById(R.id.rllyt_editservicebindmobile).setOnClickListener(this);

		//提交服务订单
		findViewById(R.id.btn_sumitserviceorder).setOnClickListener(this);

		tv_vouchervodecount.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back:
				back();
				break;
			case R.id.iv_minus:
				// The float price goes through String.valueOf into BigDecimal, so 9.9 × 3 shows
				// 29.7 rather than a binary float product.
				int m_CurrentCount=Integer.parseInt(tv_vouchervodecount.getText().toString());
				//减
				m_CurrentCount--;
				//总金额
				BigDecimal m_BdCurrentPrice=new BigDecimal(String.valueOf(m_CurrentPrice));
				BigDecimal m_BdCurrentCount=new BigDecimal(String.valueOf(m_CurrentCount));
				tv_totalamount.setText(String.valueOf(m_BdCurrentPrice.multiply(m_BdCurrentCount)));

				tv_vouchervodecount.setText(String.valueOf(m_CurrentCount));
				//如果代金券数为1，禁用减按钮
				if(m_CurrentCount<2)
					iv_minus.setEnabled(false);
				break;

			case R.id.iv_add:
				int m_AddCurrentCount=Integer.parseInt(tv_vouchervodecount.getText().toString());
				m_AddCurrentCount++;
				//总金额
				BigDecimal m_AddBdCurrentPrice=new BigDecimal(String.valueOf(m_CurrentPrice));
				BigDecimal m_AddBdCurrentCount=new BigDecimal(String.valueOf(m_AddCurrentCount));
				tv_totalamount.setText(String.valueOf(m_AddBdCurrentPrice.multiply(m_AddBdCurrentCount)));

				tv_vouchervodecount.setText(String.valueOf(m_AddCurrentCount));
				//启用减按钮
				iv_minus.setEnabled(true);
				break;
			case R.id.rllyt_editservicebindmobile:
				Intent m_Intent=new Intent(this,ValidateMobileActivity.class);
				Bundle m_ValidateMobileBundle=new Bundle();
				// The new number comes back through the registered broadcast, not through an
				// activity result, so the screen is started without expecting a result.
				m_ValidateMobileBundle.putInt("validatetype", 1);
				m_ValidateMobileBundle.putString("title", "安全验证");

				m_Intent.putExtras(m_ValidateMobileBundle);
				startActivity(m_Intent,false);
				break;
			//确定提交服务订单
			case R.id.btn_sumitserviceorder:
				// With no logged-in customer the click does nothing and no progress dialog
				// appears.
				if(CustomerHelper.CurrentCustomer==null)
					break;
				DialogHelper.showRoundProcessDialog("正在提交...",false,this,true);

				Map<String, String> m_Map=new HashMap<String, String>();
				//客户id
				m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
				//绑定手机号
				m_Map.put("mobile", m_SendMobile);
				String m_RealName=CustomerHelper.CurrentCustomer.getRealName();
				// Falls back to the nickname when the real name is empty, so "realname" is never
				// sent blank from an empty real name.
				if(StringHelper.isEmpty(m_RealName))
					m_RealName=CustomerHelper.CurrentCustomer.getNickName();
				//客户名称
				m_Map.put("realname", m_RealName);
				//服务id
				m_Map.put("serviceid", String.valueOf(m_MerchantServiceModel.getId()));
				//服务数量
				m_Map.put("servicenum", tv_vouchervodecount.getText().toString());

				// Both callbacks hide the progress dialog shown above, so it closes whether the
				// request succeeds or fails.
				RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.SaveServiceOrder", m_Map, new HttpCallBack(){

					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
						DialogHelper.hideRoundProcessDialog();
						String m_result=p_RequestData.getJsonResultStr();
						// An empty order number hides the dialog but leaves the user on this
						// screen.
						if(!StringHelper.isEmpty(m_result)){
							Intent m_Intent=new Intent(m_Context,ServiceOrderPayActivity.class);
							//服务订单编号
							m_Bundle.putString("serviceorderno", m_result);
							//提交的服务数量
							m_Bundle.putInt("buynum", Integer.parseInt(tv_vouchervodecount.getText().toString()));

							m_Intent.putExtras(m_Bundle);
							//打开支付页面
							startActivity(m_Intent, true);
						}
					}

					@Override
					public void onFailure(String p_ErrorMsg) {
						DialogHelper.hideRoundProcessDialog();
					}
				});
				break;
		}

	}

	//广播接收器
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
		   //取出传过来的参数
		  String m_Mobole=intent.getExtras().getString("mobile");
		  setSendMobile(m_Mobole);
        }
    };

	/**
     * 功能：注册广播接收器
     */
    private void registerReceiver(){
        IntentFilter m_Filter = new IntentFilter();
        //添加动作
        m_Filter.addAction("ValidateMibileBroadcastReceiver");
        // Not exported from API 33, so only this app's verified mobile can reach the order.
        registerNotExportedReceiver(myReceiver, m_Filter);
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's session to the analytics agent on each resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initView, so the receiver does not outlive the
		// activity.
		unregisterReceiver(myReceiver);
	}

}

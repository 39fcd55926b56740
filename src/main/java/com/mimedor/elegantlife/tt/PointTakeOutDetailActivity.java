/*
 * Shows a confirmation screen for turning points into a bank-card payout, then submits the final
 * request. The values arrive as intent extras from PointsTakeoutActivity after its check succeeds,
 * and they are shown here read-only. The post button sends the apply request through sendTakeOut,
 * and sendTakeOutCallBack either closes the screen or shows the server's reason. The pre button
 * reopens the entry form with the name and amount so that form can be prefilled. The bank account
 * id in the request is read from the card model that the entry screen cached in UserInstance.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.LoadingPopWindow;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PointTakeOutDetailActivity extends BaseActivity implements
		OnClickListener {

	private Context mContext;

	private int bankID;

	private TextView tvAllPoint, tvBankCard, tvYouName, tvPhoneNum, tvTakePoint,
			tvLastPoint;

	/**
	 * Points to exchange, parsed once from the takeOutPint string extra in initView. The extra
	 * must hold a plain integer, or Integer.parseInt throws.
	 */
	private int takeOutPoint;

	private LoadingPopWindow popLoading;

	/**
	 * 用来提交的接口
	 */
	private String sendTackOutIntergace = "ICustomerBaseDataApi.SubmitIntegralApply";

	private HashMap<String, String> m_Map;

	private String bankName = "";

	private String bankCard = "";

	/**
	 * Two-decimal pattern used only for the after-exchange balance. For example, 150.5 - 100
	 * formats as 50.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_point_takeout_detail, R.layout.title_item);
	}

	@Override
	public void initView() {
		mContext = this;
		setTitle("兑换");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_takeout_detail_post).setOnClickListener(this);
		findViewById(R.id.btn_takeout_detail_pre).setOnClickListener(this);
		tvAllPoint = (TextView) findViewById(R.id.tv_takeout_detail_allpoint);
		tvBankCard = (TextView) findViewById(R.id.tv_takeout_detail_bankinfo);
		tvYouName = (TextView) findViewById(R.id.tv_takeout_detail_youname);
		tvPhoneNum = (TextView) findViewById(R.id.tv_takeout_detail_phonenum);
		tvTakePoint = (TextView) findViewById(R.id.tv_takeout_detail_takepoint);
		tvLastPoint = (TextView) findViewById(R.id.tv_takeout_detail_lastpoint);
		popLoading = new LoadingPopWindow(mContext);

		// The balance defaults to 0 when the extra is absent. It is printed unformatted on this
		// line, so 150.5 shows as 150.5, while the after-exchange line is padded to two decimals.
		float allPoint = getIntent().getFloatExtra("integral", 0);
		takeOutPoint = Integer.parseInt(getIntent().getStringExtra("takeOutPint"));
		tvAllPoint.setText("积分余额：" + allPoint);
		bankName = getIntent().getStringExtra("bankName");
		bankCard = getIntent().getStringExtra("bankCard");
		bankID = getIntent().getIntExtra("bankID", -1);
		// Hides all but the last four characters of the card string behind ten asterisks. For
		// example, a card ending in 1234 shows as **********1234. The string must have at least
		// four characters.
		String tempCard = "**********" + bankCard.substring(bankCard.length() - 4, bankCard.length());
		tvBankCard.setText("兑换到银行卡：" + bankName + tempCard);
		tvYouName.setText("真实姓名：" + getIntent().getStringExtra("yourName"));
		// Shows the literal text Null when no customer is held in CustomerHelper.
		String s = CustomerHelper.CurrentCustomer == null ? "Null"
				: CustomerHelper.CurrentCustomer.getMobile();
		tvPhoneNum.setText("手机号码：" + s);
		tvTakePoint.setText("兑换积分：" + takeOutPoint);
		tvLastPoint.setText("积分余额：" + df.format(allPoint - takeOutPoint) + "(兑换后)");
	}

	@Override
	public void initData() {

	}

	private void sendTakeOut() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			// The request body holds the bank account id from the card cached in UserInstance, the
			// integer amount, and the customer id, which falls back to "0" with no customer. The
			// map is kept between taps, so a second tap overwrites the same three keys.
			m_Map.put("bankAccountID", String.valueOf(UserInstance.getUserInstance().getBankCardInfo().getID()));
			m_Map.put("applyIntegral", String.valueOf(takeOutPoint));
			m_Map.put("customerID",
                    CustomerHelper.CurrentCustomer == null ? "0"
							: String.valueOf(CustomerHelper.CurrentCustomer
									.getUserId()));
			// The popup is anchored to tvBankCard and stays up until one of the callback methods
			// dismisses it.
			popLoading.showAtLocation(tvBankCard, Gravity.CENTER, 0, 0);
			RequestHelper.getInstance(PointTakeOutDetailActivity.this)
					.requestServiceData(sendTackOutIntergace, m_Map,
							sendTakeOutCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack sendTakeOutCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			String result = p_RequestData.getJsonResultStr();
			popLoading.dismiss();
			// A result string of "0" counts as a rejection: the server message is shown and the
			// screen stays open. Any other result counts as success and finishes this activity.
			if (result.equals("0")) {
				ToastHelper.showToast(p_RequestData.getMessage());
			} else {
				ToastHelper.showToast("积分兑换成功!");
				PointTakeOutDetailActivity.this.finish();
			}
		}

		public void onFailure(String p_ErrorMsg) {
			popLoading.dismiss();
			ToastHelper.showToast(p_ErrorMsg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;

		case R.id.btn_takeout_detail_post:
            sendTakeOut();
			break;
		case R.id.btn_takeout_detail_pre:
			// Reopens the entry form with the same name and amount extras, which
			// PointsTakeoutActivity copies into its inputs. The password and card details are not
			// passed along.
			startActivity(
					new Intent(mContext, PointsTakeoutActivity.class).putExtra("yourName", getIntent().getStringExtra("yourName")).putExtra("takeOutPint", getIntent().getStringExtra("takeOutPint")),
					true);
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

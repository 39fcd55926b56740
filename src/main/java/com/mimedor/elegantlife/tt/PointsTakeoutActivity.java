/*
 * Collects the inputs for exchanging points to the bound bank card and checks them with the server
 * before the confirmation step. Every onResume reloads the bound card: on success the masked
 * number, bank name and balance are shown, the model is kept and cached in UserInstance, and a "0"
 * result sends the user to BindBankCardActivity. The next button needs that card plus a non-blank
 * name, amount and password, then posts them for checking. A passing check opens
 * PointTakeOutDetailActivity with the card and form values as extras. Both requests share one
 * m_Map.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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
import com.mimedor.elegantlife.models.BankCardInfoModels;
import com.mimedor.elegantlife.models.ListDataModels;

import java.util.HashMap;

public class PointsTakeoutActivity extends BaseActivity implements
		OnClickListener {

	private Context mContext;

	private EditText etYouName, etPoint, etPassWord;

	private TextView tvBankCard, tvBankName, tvAllPoint;
	private LoadingPopWindow popLoading;

	/**
	 * 银行卡信息接口
	 */
	private String getUserBackInfoInterface = "ICustomerBaseDataApi.GetBankAccountByID";

	/**
	 * 输入密码后提交的接口
	 */
	private String SendTakeOutInfo = "ICustomerBaseDataApi.CheckIntegralApply";

	/**
	 * 提交的Map
	 */
	private HashMap<String, String> m_Map;

	/**
	 * 储存银行卡信息的类
	 */
	private BankCardInfoModels model = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_point_takeout,
				R.layout.title_item);
	}

	@Override
	public void initView() {
		mContext = this;
		setTitle("兑换");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_takeout_next).setOnClickListener(this);
		findViewById(R.id.btn_takeout_changebank).setOnClickListener(this);
		tvAllPoint = (TextView) findViewById(R.id.tv_takeout_allpoint);
		tvBankCard = (TextView) findViewById(R.id.tv_takeout_bankcard);
		tvBankName = (TextView) findViewById(R.id.tv_takeout_bankname);
		etPoint = (EditText) findViewById(R.id.et_takeout_pointcount);
		etYouName = (EditText) findViewById(R.id.et_takeout_youname);
		etPassWord = (EditText) findViewById(R.id.et_takeout_pass);
		popLoading = new LoadingPopWindow(mContext);
		// Prefills from the extras sent by PointTakeOutDetailActivity's pre button. When those
		// extras are absent, getStringExtra returns null and the fields are left empty.
		if (getIntent() != null) {
			etYouName.setText(getIntent().getStringExtra("yourName"));
			etPoint.setText(getIntent().getStringExtra("takeOutPint"));
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * 获取用户银行卡信息
	 */
	private void getUserBankInfo() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			// The id key carries the customer id, or "0" when no customer is held.
			m_Map.put("id",
                    CustomerHelper.CurrentCustomer == null ? "0"
							: String.valueOf(CustomerHelper.CurrentCustomer
									.getUserId()));
			RequestHelper.getInstance(PointsTakeoutActivity.this)
					.requestServiceData(getUserBackInfoInterface, m_Map,
							getUserBankInfoCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	/**
	 * 获取用户银行卡信息CallBack
	 */
	private HttpCallBack getUserBankInfoCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A "0" result means no usable card: the server message is shown and
			// BindBankCardActivity is opened.
			if (p_RequestData.getJsonResultStr().equals("0")) {
				ToastHelper.showToast(p_RequestData.getMessage());
				startActivity(new Intent(mContext, BindBankCardActivity.class),
						true);
			} else {
				ListDataModels m_DataResult = p_RequestData
						.getEntityResult(ListDataModels.class);
				// The parsed envelope is only checked for null; the card fields are then parsed
				// from the same response as BankCardInfoModels.
				if (m_DataResult != null) {
					model = p_RequestData
							.getEntityResult(BankCardInfoModels.class);
					String cardNum = model.getBankAccount();
					// Keeps the last four characters behind nine asterisks. For example, an
					// account ending in 1234 becomes *********1234.
					cardNum = "*********"
							+ cardNum
									.substring(cardNum.length() - 4,
											cardNum.length());
					tvBankCard.setText("绑定的银行卡号：" + cardNum);
					tvBankName.setText("开户银行名称：" + model.getBankName());
					tvAllPoint.setText("可兑换积分：" + model.getIntegral());
					// Cached so PointTakeOutDetailActivity can send this card's ID as
					// bankAccountID.
					UserInstance.getUserInstance().setBankCardInfo(model);
				}
			}
		}

		// Failures are silent here, so model keeps its previous value, which is null on a first
		// load.
		@Override
		public void onFailure(String p_ErrorMsg) {
		}
	};

	/**
	 * 提交兑换积分信息
	 */
	private void sendTakeOutInfo() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			// Sends the raw text of the three inputs. Because both requests share this map, it
			// still holds the id key from getUserBankInfo, so the check request carries that key
			// too.
			m_Map.put("accountOwn", etYouName.getText().toString());
			m_Map.put("applyIntegral", etPoint.getText().toString());
			m_Map.put("userPass", etPassWord.getText().toString());
			m_Map.put("customerID",
                    CustomerHelper.CurrentCustomer == null ? "0"
							: String.valueOf(CustomerHelper.CurrentCustomer
									.getUserId()));
			popLoading.showAtLocation(tvBankCard, Gravity.CENTER, 0, 0);
			RequestHelper.getInstance(PointsTakeoutActivity.this)
					.requestServiceData(SendTakeOutInfo, m_Map,
							sendTakeOutInfoCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack sendTakeOutInfoCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			String result = p_RequestData.getJsonResultStr();
			popLoading.dismiss();
			// A "0" result shows the server message and stays on this screen. Any other result
			// opens the confirmation screen. The amount is passed as the typed string, which that
			// screen parses with Integer.parseInt.
			if (result.equals("0")) {
				ToastHelper.showToast(p_RequestData.getMessage());
			} else {
				Intent intent = new Intent(mContext,
						PointTakeOutDetailActivity.class);
				intent.putExtra("bankName", model.getBankName());
				intent.putExtra("bankCard", model.getBankAccount());
				intent.putExtra("bankID", model.getBankID());
				intent.putExtra("yourName", etYouName.getText().toString());
				intent.putExtra("takeOutPint", etPoint.getText().toString());
				// The next screen reads this with getFloatExtra and falls back to 0 if the value
				// was not stored as a float.
				intent.putExtra("integral", model.getIntegral());
				startActivity(intent, true);
			}
		}

		public void onFailure(String p_ErrorMsg) {
			popLoading.dismiss();
			ToastHelper.showToast(p_ErrorMsg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestHelper.getInstance(PointsTakeoutActivity.this).cancelAllRequest(
				PointsTakeoutActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;

		case R.id.btn_takeout_changebank:
			startActivity(
					new Intent(mContext, ChangeBankCardActivity.class),
					false);
			break;
		case R.id.btn_takeout_next:
			// The checks run in this order and stop at the first failure. Trimming only affects
			// the blank test; the untrimmed text is what gets sent.
			if (model == null) {
				ToastHelper.showToast("银行卡信息获取失败!");
				break;
			}
			if (etYouName.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("开户人姓名不可为空!");
				break;
			}
			if (etPoint.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("兑换积分数量不可为空!");
				break;
			}
			if (etPassWord.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("密码不可为空!");
				break;
			}
			sendTakeOutInfo();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so coming back from binding or changing a card shows the
		// current card and balance.
		getUserBankInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

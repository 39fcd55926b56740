/*
 * Handles replacing the user's bound bank card. initView fills a bank picker from the list cached
 * in UserInstance, or fetches that list, and it shows the account owner from cached card info or
 * fetches that info. When the user has no card, the flow moves to BindBankCardActivity. A text
 * button sends an SMS code to the current customer's mobile and counts down with a Handler-posted
 * Runnable driven by sendTime. Submitting validates every field and posts the selected bank, card
 * number, password, code and card id. All requests write into the one shared m_Map field, so keys
 * from earlier requests stay in the map and are sent again with later ones.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.LoadingPopWindow;
import com.android.widget.PicPopWindow;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;
import com.mimedor.elegantlife.models.BankCardInfoModels;
import com.mimedor.elegantlife.models.BankModels;
import com.mimedor.elegantlife.models.ListDataModels;

import java.util.HashMap;
import java.util.List;

//积分宝-更换银行卡
public class ChangeBankCardActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tvYouName, tvBankName, tvSendCheckCode;
	private EditText etBankCard, etCheckCode, etPassword;
	private PicPopWindow ppw;
	private LoadingPopWindow popLoading;
	/**
	 * sendTime equals 60 only while no countdown is running. onClick uses that value to allow a
	 * new code request, and the Runnable counts it down to 0 and then resets it to 60.
	 */
	private int sendTime = 60;

	/**
	 * One map is shared by every request and is never cleared. For example, the bank-list keys
	 * pageIndex and pageSize are still present when the card update is posted.
	 */
	private HashMap<String, String> m_Map;
	private String getBankInterface = "ICustomerBaseDataApi.GetBank"; // 获取银行列表

	private String getUserBackInfoInterface = "ICustomerBaseDataApi.GetBankAccountByID"; // 获取用户当前绑定银行卡信息

	private String bindBankCardInterface = "ICustomerBaseDataApi.UpdateBindBankAccount"; // 更换银行卡绑定信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_point_changebankcard, R.layout.title_item);
	}

	@Override
	public void initView() {
		mContext = this;
		this.setTitle("更换银行卡");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_changebank_post).setOnClickListener(this);
		tvYouName = (TextView) findViewById(R.id.tv_changebank_youname);
		tvBankName = (TextView) findViewById(R.id.tv_changebank_bankname);
		tvSendCheckCode = (TextView) findViewById(R.id.tv_changebank_sendcheckcode);
		etBankCard = (EditText) findViewById(R.id.et_changebank_bankcard);
		etCheckCode = (EditText) findViewById(R.id.et_changebank_checkcode);
		etPassword = (EditText) findViewById(R.id.et_changebank_pass);
		tvBankName.setOnClickListener(this);
		tvSendCheckCode.setOnClickListener(this);
		popLoading = new LoadingPopWindow(mContext);
		ppw = new PicPopWindow(mContext);
		// An index of -1 means no bank is chosen, and the submit check relies on exactly that
		// value.
		ppw.setCurrentIndex(-1);
		ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The chosen bank name is copied into tvBankName only when the picker closes with
				// an index inside the loaded list, so closing it with nothing selected leaves the
				// label unchanged.
				if (ppw.getDatas().size() > ppw.getCurrentIndex() && ppw.getCurrentIndex() >= 0)
					tvBankName.setText(((BankModels) ppw.getDatas().get(ppw.getCurrentIndex())).getBankName());
			}
		});
		// The bank list and card info are cached in the UserInstance singleton, so reopening this
		// screen skips both requests once they have loaded.
		if (UserInstance.getUserInstance().getBanks() == null) {
			getBankList();
		} else {
			ppw.setDatas(UserInstance.getUserInstance().getBanks());
		}
		if (UserInstance.getUserInstance().getBankCardInfo() != null) {
			tvYouName.setText("开户姓名：" + UserInstance.getUserInstance().getBankCardInfo().getAccountOwn());
		} else
			getUserBankInfo();
	}

	@Override
	public void initData() {

	}

	private void getBankList() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			m_Map.put("pageIndex", "1");
			// Only the first page of up to 100 banks is requested, and the picker shows only
			// those.
			m_Map.put("pageSize", "100");
			RequestHelper.getInstance(this).requestServiceData(
					getBankInterface, m_Map,getBankList);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack getBankList = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData
					.getEntityResult(ListDataModels.class);
			// A null result or a total count of zero leaves the picker and cache untouched, so the
			// next visit fetches the list again.
			if (m_DataResult != null && !(m_DataResult.getTotalCount() == 0)) {
				List<BankModels> m_List = p_RequestData
						.getEntityListResult(BankModels.class,
								m_DataResult.getDataResult());
				UserInstance.getUserInstance().setBanks(m_List);
				ppw.setDatas(m_List);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			ToastHelper.showNetErrorToast();
		}
	};

	private void getUserBankInfo() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			m_Map.put("id", CustomerHelper.CurrentCustomer == null ? "0" : String
					.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData(
					getUserBackInfoInterface, m_Map, getUserBankInfoCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack getUserBankInfoCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// A result string of "0" means the user has no bound card. The server message is shown
			// and the flow moves to binding a card instead of changing one.
			if (p_RequestData.getJsonResultStr().equals("0")) {
				ToastHelper.showToast(p_RequestData.getMessage());
				startActivity(new Intent(mContext, BindBankCardActivity.class), true);
			} else {
				ListDataModels m_DataResult = p_RequestData
						.getEntityResult(ListDataModels.class);
				if (m_DataResult != null) {
					BankCardInfoModels model = p_RequestData
							.getEntityResult(BankCardInfoModels.class);
					tvYouName.setText("开户姓名：" + model.getAccountOwn());
					UserInstance.getUserInstance().setBankCardInfo(model);
				}
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			ToastHelper.showToast(p_ErrorMsg);
		}
	};

	private void BindBankCard() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			// This relies on onClick having checked a valid picker index and loaded card info. The
			// "id" key sent here is the bound card's ID and overwrites the user id that
			// getUserBankInfo put under the same key.
			m_Map.put("bankID", ((BankModels) ppw.getDatas().get(ppw.getCurrentIndex()))
					.getID() + "");
			// Card number, password and code are sent as typed, without trimming, even though the
			// checks in onClick trim them.
			m_Map.put("bankAccount", etBankCard.getText().toString());
			m_Map.put("id", UserInstance.getUserInstance().getBankCardInfo()
					.getID()
					+ "");
			m_Map.put("userPass", etPassword.getText().toString());
			m_Map.put("identifyCode", etCheckCode.getText().toString());
			m_Map.put("customerID", CustomerHelper.CurrentCustomer == null ? "0" : String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData(
					bindBankCardInterface, m_Map, bindBankCardCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack bindBankCardCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			popLoading.dismiss();
			// A "0" result keeps the screen open and shows the server's message. Any other result
			// counts as success and finishes the activity.
			if (p_RequestData.getJsonResultStr().equals("0")) {
				Toast.makeText(mContext, p_RequestData.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				ToastHelper.showToast("更改银行卡成功");
				finish();
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			popLoading.dismiss();
			ToastHelper.showToast(p_ErrorMsg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests issued with this activity are cancelled when it is destroyed, so their
		// callbacks no longer update its views.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.tv_changebank_bankname:
			ppw.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_changebank_sendcheckcode:
			// Clicks during a countdown are ignored. The label first shows 60, then one tick per
			// second counts down to 0, and the tick after that restores the label, so a new
			// request becomes possible after about 61 seconds.
			if (sendTime == 60) {
				sendCheckCode();
				tvSendCheckCode.setText("重新获取(" + sendTime + ")");
				mHandler.postDelayed(run, 1000);// 发送定时器
			}
			break;
		case R.id.btn_changebank_post:
			if (ppw.getCurrentIndex() == -1) {
				ToastHelper.showToast("请选择开户银行!");
				return;
			}
			if (etBankCard.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("银行卡号不可为空!");
				return;
			}
			if (etPassword.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("密码不可为空!");
				return;
			}
			if (etCheckCode.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("短信验证码不可为空!");
				return;
			}
			// When card info has not loaded yet, the fetch is started again and the user is asked
			// to retry; the update is not posted.
			if (UserInstance.getUserInstance().getBankCardInfo() == null) {
				ToastHelper.showToast("银行卡信息加载中,请稍后再试!");
				getUserBankInfo();
				return;
			}
			BindBankCard();
			break;
		default:
			break;
		}
	}

	private void sendCheckCode() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null)
				m_Map = new HashMap<String, String>();
			// The code goes to the mobile of the current customer, not a typed number, and "0" is
			// sent when no customer is loaded.
			m_Map.put("mobile",CustomerHelper.CurrentCustomer == null ? "0" : String.valueOf(CustomerHelper.CurrentCustomer.getMobile()));
			RequestHelper.getInstance(this).requestServiceData(
					"ICustomerBaseDataApi.GetCustomerRegistrationCode", m_Map,
					new HttpCallBack() {

						@Override
						public void onSuccess(
								RequestDataBaseAnalysis p_RequestData) {
							Log.e(this.getClass().getName(),
									p_RequestData.getJsonResultStr());
						}

						@Override
						public void onFailure(String p_ErrorMsg) {
							// Setting sendTime to 0 on failure makes the next pending tick reset
							// the label and counter, which ends the countdown early.
							sendTime = 0;
							ToastHelper.showToast("验证码发送失败!");
						}
					});
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	/**
	 * The handler adds no message handling and is used only to post the countdown Runnable. It is
	 * created with the activity, so the Runnable runs on the thread that handles this activity's
	 * views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Each tick either resets the label and sets sendTime back to 60, or decrements
			// sendTime, shows it and schedules itself one second later.
			if (sendTime == 0) {
				tvSendCheckCode.setText("获取验证码");
				sendTime = 60;
			} else {
				sendTime--;
				tvSendCheckCode.setText("重新获取(" + sendTime + ")");
				mHandler.postDelayed(run, 1000);// 发送定时器
			}
		}
	};
	
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired across onResume and onPause, as in the other
        // screens.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

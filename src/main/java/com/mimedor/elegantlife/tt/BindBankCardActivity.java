/*
 * Collects bank card details, sends an SMS verification code with a 60-second resend countdown,
 * and submits the card binding. The bank list comes from the UserInstance cache, or is fetched and
 * stored there, and it feeds a PicPopWindow whose selected index decides the bank. onClick checks
 * the fields in a fixed order and shows the first failing message; BindBankCard then posts the
 * form, and on success the user is marked as bound and PointsTakeoutActivity opens. All three
 * requests fill the one shared HashMap m_Map, so keys put there by an earlier request remain in it
 * for later ones.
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
import com.android.components.IDCardHelper;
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
import com.mimedor.elegantlife.models.BankModels;
import com.mimedor.elegantlife.models.ListDataModels;

import java.util.HashMap;
import java.util.List;

public class BindBankCardActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private PicPopWindow ppw;
	/**
	 * Both the countdown value and a lock: 60 means idle and the send button works, and any other
	 * value means a countdown is running.
	 */
	private int sendTime = 60;
	private TextView tvBankName;
	private TextView tvSendCheckCode;
	private EditText etBankCard;
	private EditText etCheckCode;
	private EditText etPassWord;
	private EditText etYouName;
	private EditText etYouNum;
	private String bindBankCardInterface = "ICustomerBaseDataApi.BindBankAccount";
	private String getBankInterface = "ICustomerBaseDataApi.GetBank";
	/**
	 * Created lazily and reused by getBankList, sendCheckCode and BindBankCard, so it builds up
	 * keys across requests.
	 */
	private HashMap<String, String> m_Map;
	private LoadingPopWindow popLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_bind_bankcard,
				R.layout.title_item);
	}

	@Override
	public void initView() {
		mContext = this;
		setTitle("绑定银行卡");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_bind_bank_postbind).setOnClickListener(this);
		tvBankName = (TextView) findViewById(R.id.tv_bind_bank_bankname);
		tvBankName.setOnClickListener(this);
		tvSendCheckCode = (TextView) findViewById(R.id.tv_bind_bank_sendcheckcode);
		tvSendCheckCode.setOnClickListener(this);
		etBankCard = (EditText) findViewById(R.id.et_bind_bank_cardnum);
		etCheckCode = (EditText) findViewById(R.id.et_bind_bank_checkcode);
		etPassWord = (EditText) findViewById(R.id.et_bind_bank_pass);
		etYouName = (EditText) findViewById(R.id.et_bind_bank_youname);
		etYouNum = (EditText) findViewById(R.id.et_bind_bank_younum);

		popLoading = new LoadingPopWindow(mContext);
		ppw = new PicPopWindow(mContext);
		// -1 marks "no bank chosen"; the submit check and the dismiss handler rely on it.
		ppw.setCurrentIndex(-1);
		ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Updates the bank name only when the popup's index points inside its list, so
				// closing it with no selection leaves the label unchanged.
				if (ppw.getDatas().size() > ppw.getCurrentIndex()
						&& ppw.getCurrentIndex() >= 0) {
					tvBankName.setText(((BankModels) ppw.getDatas().get(ppw.getCurrentIndex()))
							.getBankName());
				}
			}
		});
		// Fetches only when no list is cached; otherwise the cached list fills the popup with no
		// request.
		if (UserInstance.getUserInstance().getBanks() == null) {
			getBankList();
		} else {
			ppw.setDatas(UserInstance.getUserInstance().getBanks());
		}

	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.tv_bind_bank_sendcheckcode:
			// Taps during a countdown are ignored because sendTime is then below 60.
			if (sendTime == 60) {
				sendCheckCode();
				tvSendCheckCode.setText("重新发送(" + sendTime + ")");
				// Schedules the first tick one second after sending.
				mHandler.postDelayed(run, 1000);
			}
			break;
		case R.id.tv_bind_bank_bankname:
			ppw.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_bind_bank_postbind:
			// Checks run in order and stop at the first failure, so only one message is shown per
			// tap.
			if (ppw.getCurrentIndex() == -1) {
				ToastHelper.showToast("请选择开户银行!");
			} else if (etBankCard.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("银行卡号不可为空!");
			} else if (etYouName.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("开户姓名不可为空!");
			} else if (etYouNum.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("身份证号不可为空!");
			} else if (!new IDCardHelper().verify(etYouNum.getText().toString()
					.trim())) {
				ToastHelper.showToast("您输入的身份证号码不合法");
			} else if (etPassWord.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("密码不可为空!");
			} else if (etCheckCode.getText().toString().trim().isEmpty()) {
				ToastHelper.showToast("短信验证码不可为空!");
			} else {
				// BindBankCard checks the network itself; the loading popup is shown only when
				// connected, so the offline path shows just the network toast.
				BindBankCard();
				if (NetHelper.isNetworkConnected()) {
					popLoading.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each tick lowers sendTime and reposts itself one second later. Starting at 60, the 60th tick
	 * shows "(0)" and the next one restores "发送验证码" and resets sendTime to 60, which frees the
	 * button.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (sendTime == 0) {
				tvSendCheckCode.setText("发送验证码");
				sendTime = 60;
			} else {
				sendTime--;
				tvSendCheckCode.setText("重新发送(" + sendTime + ")");
				mHandler.postDelayed(run, 1000);
			}
		}
	};

	/**
	 * Used only to post the countdown Runnable; it adds nothing of its own to message handling.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/********************************** data **************************************************/
	private HttpCallBack bindBankCardCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			popLoading.dismiss();
			// A JSON result string of "0" means the binding was refused, and the server's message
			// is shown.
			if (p_RequestData.getJsonResultStr().equals("0")) {
				Toast.makeText(mContext, p_RequestData.getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				// Records the binding on the shared user instance before moving on to the points
				// takeout screen.
				UserInstance.getUserInstance().setBindCard(true);
				startActivity(new Intent(mContext, PointsTakeoutActivity.class),
						true);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			popLoading.dismiss();
			// The loading popup is dismissed first on both outcomes, so it never stays up after a
			// reply.
			ToastHelper.showToast("银行卡绑定失败");
		}
	};

	private HttpCallBack getBankListCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			ListDataModels m_DataResult = p_RequestData
					.getEntityResult(ListDataModels.class);
			// A null result or zero total stores nothing, so the cache stays null and the next
			// visit fetches again.
			if (m_DataResult != null && m_DataResult.getTotalCount() != 0) {
				List<BankModels> m_List = p_RequestData.getEntityListResult(
						BankModels.class, m_DataResult.getDataResult());
				UserInstance.getUserInstance().setBanks(m_List);
				ppw.setDatas(m_List);
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			ToastHelper.showNetErrorToast();
		}
	};

	/**
	 * Relies on the caller having checked that the popup index is not -1. customerID is sent as
	 * "0" when no customer is logged in.
	 */
	private void BindBankCard() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null) {
				m_Map = new HashMap<String, String>();
			}
			m_Map.put("bankID", ((BankModels) ppw.getDatas().get(ppw.getCurrentIndex()))
					.getID() + "");
			m_Map.put("bankAccount", etBankCard.getText().toString());
			m_Map.put("accountOwn", etYouName.getText().toString());
			m_Map.put("IDCard", etYouNum.getText().toString());
			m_Map.put("userPass", etPassWord.getText().toString());
			m_Map.put("identifyCode", etCheckCode.getText().toString());
			m_Map.put(
					"customerID",
					CustomerHelper.CurrentCustomer == null ? "0" : String
							.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData(
					bindBankCardInterface, m_Map, bindBankCardCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private void getBankList() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null) {
				m_Map = new HashMap<String, String>();
			}
			// Asks for only the first page of 100 banks.
			m_Map.put("pageIndex", "1");
			m_Map.put("pageSize", "100");
			RequestHelper.getInstance(this).requestServiceData(
					getBankInterface, m_Map, getBankListCallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	/**
	 * Sends the customer's mobile number, or "0" with no current customer.
	 */
	private void sendCheckCode() {
		if (NetHelper.isNetworkConnected()) {
			if (m_Map == null) {
				m_Map = new HashMap<String, String>();
			}
			m_Map.put(
					"mobile",
					CustomerHelper.CurrentCustomer == null ? "0"
							: String.valueOf(CustomerHelper.CurrentCustomer
									.getMobile()));
			RequestHelper.getInstance(this).requestServiceData(
					"ICustomerBaseDataApi.GetCustomerRegistrationCode",
					m_Map, new HttpCallBack() {
						@Override
						public void onSuccess(
								RequestDataBaseAnalysis p_RequestData) {
							// Success only logs the raw result; the countdown keeps running either
							// way.
							Log.e(getClass().getName(),
									p_RequestData.getJsonResultStr());
						}

						@Override
						public void onFailure(String p_ErrorMsg) {
							// Setting 0 makes the next countdown tick restore the label and reset
							// to 60, so the user can send again without waiting out the full
							// minute.
							sendTime = 0;
							ToastHelper.showToast("验证码发送失败!");
						}
					});
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the requests registered for this activity once it is destroyed.
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the MobclickAgent analytics session for this screen; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

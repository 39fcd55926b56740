/*
 * Runs the payment confirmation page for one order: it reads the order number, description and
 * amount from the launching intent, may refresh the amount from the server, and then either opens
 * the remittance page or hands a PayParams to the pay-type chooser. The button label doubles as
 * the mode flag, because onClick decides which path to take by comparing that text. m_IsPay locks
 * the button while a payment is in flight, and setDefault unlocks it. Payment results arrive
 * either through the chooser's IPayCallBack codes or through onActivityResult. Both success paths
 * open ProOrderPaySuccessActivity with the final amount.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.pay.IPayCallBack;
import com.android.pay.PayParams;
import com.android.widget.BaseActivity;
import com.android.widget.ChoosePayTypeView;
import com.android.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */
public class ProOrderPayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Formats the server amount to two decimals, so 12.5 becomes "12.50" before it is shown and
	 * used for payment.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private TextView tv_propayprice;
	private Button btn_payproorder;

	private ChoosePayTypeView view_choosepaytype_proorder;
	private Context m_Context;
	private String m_OrderNo;
	private String m_OrderDesc;
	private String m_OrderTotalAmount;
	/**
	 * When the intent sets this to true, initView asks the server for the amount instead of
	 * relying only on the passed ordertotalamount.
	 */
	private boolean isGetTotalAmount;// 获取支付金额
	private ConfirmDialog m_ConfirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_pro_order_pay,
				R.layout.title_item);
	}

	/**
	 * 设置立即付款按钮名称
	 * 
	 * @param state
	 *            当前选择的支付方式
	 */
	public void setBtnName(int state) {
		// State 3 is the same pay type that onResume checks; onClick matches on the exact label
		// text, so these strings must stay identical to the ones compared there.
		if (state == 3) {
			btn_payproorder.setText("确认汇款");
		} else {
			btn_payproorder.setText("立即付款");
		}
	}

	@Override
	protected void initView() {
		this.setTitle("确认支付");
		m_Context = this;
		view_choosepaytype_proorder = (ChoosePayTypeView) findViewById(R.id.view_choosepaytype_proorder);
		// Hands this activity to the pay-type chooser, which can then reach its public setBtnName
		// and setDefault.
		view_choosepaytype_proorder.setProOrderPayActivity(this);
		tv_propayprice = (TextView) findViewById(R.id.tv_propayprice);
		Bundle m_Bundle = this.getIntent().getExtras();
		if (m_Bundle != null) {
			m_OrderNo = m_Bundle.getString("orderno");
			m_OrderDesc = m_Bundle.getString("orderdesc");
			m_OrderTotalAmount = m_Bundle.getString("ordertotalamount");
			isGetTotalAmount = m_Bundle.getBoolean("isGetTotalAmount");
			tv_propayprice.setText("￥" + m_OrderTotalAmount);
		}
		btn_payproorder = (Button) findViewById(R.id.btn_payproorder);
		// 支付金额超出转账范围，则默认选择转账
		if (Float.parseFloat(m_OrderTotalAmount) > 20000.0F) {
			view_choosepaytype_proorder.setRemit();
			btn_payproorder.setText("确认汇款");
		}
		if (isGetTotalAmount) {
			getTotalAmount();
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_payproorder).setOnClickListener(this);
	}

	/**
	 * 获取支付金额
	 */
	private void getTotalAmount() {
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("正在获取支付金额", false, this, false);

			Map<String, String> m_Map = new HashMap<String, String>();
			// Drops the last two characters of the order number, so "ABCD1234XY" becomes
			// "ABCD1234"; the number needs at least two characters, and onClick slices it the same
			// way for the remittance page and the product name.
			String tradingNo = m_OrderNo.substring(0, m_OrderNo.length() - 2);
			m_Map.put("TradingNo", tradingNo);
			RequestHelper.getInstance(this).requestServiceData(
					"IOrderBaseDataApi.GetPayTotalAmountByTradingNo", m_Map,
					m_CallBack_address);
		} else {
			ToastHelper.showNetErrorToast();
			// When offline, the user sees a network toast followed by the blocking retry-or-leave
			// dialog.
			showTotalAmountFailure();
		}
	}

	private HttpCallBack m_CallBack_address = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			DialogHelper.hideRoundProcessDialog();
			// The result string must parse as a double; the reformatted value replaces the amount
			// that startPay and the success page later receive.
			double amount = Double.parseDouble(p_RequestData.getJsonResultStr());
			m_OrderTotalAmount = df.format(amount);
			tv_propayprice.setText("￥" + m_OrderTotalAmount);
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			DialogHelper.hideRoundProcessDialog();
			showTotalAmountFailure();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key opens the abandon dialog, so holding the key
		// does not stack up more dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_payproorder:
			if (btn_payproorder.getText().equals("确认汇款")) {
				Intent intent = new Intent(m_Context, RemitActivity.class);
				String tradingNo = m_OrderNo.substring(0,
						m_OrderNo.length() - 2);
				intent.putExtra("orderNo", tradingNo);
				startActivity(intent, false);
			} else {
				// The flag is set before startPay, so a second tap during submission does nothing
				// until setDefault clears it.
				if (!m_IsPay) {
					m_IsPay = true;
					btn_payproorder.setText("正在提交支付...");
					PayParams m_PayParams = new PayParams();
					m_PayParams.setOrderNo(m_OrderNo);
					m_PayParams.setDesc(m_OrderDesc);
					m_PayParams.setProductName("示例商城-订单编号"
							+ m_OrderNo.substring(0, m_OrderNo.length() - 2));
					m_PayParams.setTotalMoney(m_OrderTotalAmount);
					view_choosepaytype_proorder.startPay(m_PayParams,
							new IPayCallBack() {
								@Override
								public void payCallBack(int p_result) {
									switch (p_result) {
									// On success m_IsPay stays true while the success page opens;
									// codes -1 to -3 restore the button, and any other code leaves
									// it locked until onResume calls setDefault.
									case 0:// 支付成功
										Bundle m_Bundle = new Bundle();
										m_Bundle.putString("ordertotalamount",
												m_OrderTotalAmount);
										Intent m_Intent = new Intent(
												m_Context,
												ProOrderPaySuccessActivity.class);
										m_Intent.putExtras(m_Bundle);
										startActivity(m_Intent, true);
										break;
									case -1:
										setDefault();
										break;
									case -2:
										setDefault();
										break;
									case -3:
										setDefault();
										break;
									default:
										break;
									}
								}
							});
				}
			}
			break;
		}
	}

	private boolean m_IsPay = false;// 防止重复支付

	private void showTotalAmountFailure() {
		m_ConfirmDialog = new ConfirmDialog(this);
		// The dialog cannot be dismissed by back or by touching outside, so the user must pick
		// retry, which reruns getTotalAmount and may show this dialog again, or leave the page.
		m_ConfirmDialog.setCancelable(false);
		m_ConfirmDialog.setCanceledOnTouchOutside(false);
		m_ConfirmDialog.setOperatorText("取消支付", "重新获取", "获取支付金额失败!");
		m_ConfirmDialog.showCancelBtn();
		m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
			@Override
			public void sure() {
				getTotalAmount();
			}

			@Override
			public void cancel() {
				m_ConfirmDialog.dismiss();
				// 返回上一页面
				back();
			}
		});

		m_ConfirmDialog.show();
	}

	/**
	 * 回退，提示是否放弃付款
	 */
	private void goBack() {
		m_ConfirmDialog = new ConfirmDialog(this);
		// The cancel callback is empty, so choosing 否 only closes the dialog through ConfirmDialog
		// itself and keeps the page open.
		m_ConfirmDialog.setOperatorText("否", "是", "是否放弃付款");
		m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
			@Override
			public void sure() {
				m_ConfirmDialog.dismiss();
				// 返回上一页面
				back();
			}

			@Override
			public void cancel() {
			}
		});

		m_ConfirmDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			String msg = "";
			// 支付插件返回支付结果
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				Bundle m_Bundle = new Bundle();
				m_Bundle.putString("ordertotalamount", m_OrderTotalAmount);
				Intent m_Intent = new Intent(m_Context,
						ProOrderPaySuccessActivity.class);
				m_Intent.putExtras(m_Bundle);
				startActivity(m_Intent, true);
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			setDefault();
			ToastHelper.showToast(msg);
		}
	}

	/**
	 * 设置立即支付初始状态
	 */
	public void setDefault() {
		m_IsPay = false;
		btn_payproorder.setText("立即付款");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The pay label is forced first and the remittance label is restored only when the chooser
		// is on type 3, so returning from any launched page leaves the button matching the chosen
		// type.
		setDefault();
		if (view_choosepaytype_proorder.getPayType() == 3) {
			btn_payproorder.setText("确认汇款");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

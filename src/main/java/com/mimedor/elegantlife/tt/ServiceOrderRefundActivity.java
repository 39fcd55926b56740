/*
 * Lets the user ask for a refund on part of a service order. initView reads the order id, total
 * amount and voucher counts from the launching intent's extras, then derives a price per voucher.
 * The minus and plus buttons change the chosen voucher count between 1 and the refundable count.
 * The amount shown is always recomputed from the unit price. The user taps a preset reason or
 * types one, and sumit sends the order id, reason and the count shown on screen to the server.
 * m_CallBack then shows a success dialog or a toast with the error.
 */
package com.mimedor.elegantlife.tt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * @Type ServiceOrderRefundActivity
 * @Desc 服务商品申请退款
 */

public class ServiceOrderRefundActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Preset reason buttons: their own checked state is never read; onClick swaps a checkmark
	 * drawable and records the text in m_String instead.
	 */
	private RadioButton iv_refundreason_notime;
	private RadioButton iv_refundreason_choicebetter;
	private RadioButton iv_refundreason_buywrong;
	private RadioButton iv_refundreason_orderfail;
	private EditText et_otherrefundreason;
	private TextView tv_vouchervodecount;
	private TextView tv_selectvouchervodecount;
	private TextView tv_refundmoney;
	private ImageView iv_minus;
	private ImageView iv_add;

	private String m_OrderId;// 主订单ID
	/**
	 * Per-voucher price, stored rounded to two decimals; every refund amount shown is this times
	 * the selected count.
	 */
	private float m_unitprice ;// 单价（退款时）
	private String m_TotalAmount;// 总金额（退款时）
	private int m_VouchervCodeCount;// 验证码总数量（退款时）
	/**
	 * Upper bound for the selectable count: the plus button disables when the count reaches it.
	 */
	private int m_NoVoucherNum;// 可用的验证码数量（退款时）
	private String m_BankType = "";// 支付类型（退款时）
	/**
	 * Text of the last tapped preset reason, empty until one is tapped; sumit uses it as the start
	 * of the reason.
	 */
	private String m_String = "";
	/**
	 * Set in initView and used by m_CallBack to build the success dialog, so the request must not
	 * be sent before initView runs.
	 */
	private Context m_Context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.activity_refund, R.layout.title_item);
	}
	
	@Override
	public void initView()
	{
		m_Context=this;
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("申请退款");
		Intent m_Intent = this.getIntent();
		Bundle m_Bundle = m_Intent.getExtras();
		if (m_Bundle != null)
		{
			m_OrderId = m_Bundle.getString("serviceorderid");
			m_TotalAmount = m_Bundle.getString("totalamount");
			// Both counts arrive as strings; Integer.parseInt throws NumberFormatException if
			// either is missing or not numeric.
			m_VouchervCodeCount = Integer.parseInt(m_Bundle.getString("vouchervodecount"));
			m_NoVoucherNum = Integer.parseInt(m_Bundle.getString("novouchernum"));
		}
		findViewById(R.id.btn_sumitrefund).setOnClickListener(this);
		et_otherrefundreason = (EditText) findViewById(R.id.et_otherrefundreason);
		iv_refundreason_notime = (RadioButton) findViewById(R.id.iv_refundreason_notime);
		iv_refundreason_notime.setOnClickListener(this);
		iv_refundreason_choicebetter = (RadioButton) findViewById(R.id.iv_refundreason_choicebetter);
		iv_refundreason_choicebetter.setOnClickListener(this);
		iv_refundreason_buywrong = (RadioButton) findViewById(R.id.iv_refundreason_buywrong);
		iv_refundreason_buywrong.setOnClickListener(this);
		iv_refundreason_orderfail = (RadioButton) findViewById(R.id.iv_refundreason_orderfail);
		iv_refundreason_orderfail.setOnClickListener(this);

		tv_vouchervodecount = (TextView) findViewById(R.id.tv_vouchervodecount);
		tv_selectvouchervodecount = (TextView) findViewById(R.id.tv_selectvouchervodecount);
		tv_selectvouchervodecount.setText(String.format("（可选数量：%s）", m_NoVoucherNum));
		tv_refundmoney = (TextView) findViewById(R.id.tv_refundmoney);
		// Price per voucher in decimal, rounded to the cent, e.g. total "179.1" over 9 codes gives
		// 19.9. A count of 0 throws ArithmeticException.
		m_unitprice = new BigDecimal(m_TotalAmount).divide(new BigDecimal(m_VouchervCodeCount), 2, java.math.RoundingMode.HALF_UP).floatValue();
		// Before any click the amount shown is the price of a single voucher.
		String m_RefundMoney=String.valueOf(m_unitprice);
		tv_refundmoney.setText(m_RefundMoney);

		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_minus.setOnClickListener(this);
		iv_minus.setEnabled(false);// [减]按钮初始化默认为不可用
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		iv_add.setEnabled(false);// [加]按钮是否可用
		// Plus is enabled only when more than one voucher can be refunded; with 0 or 1 both
		// buttons stay disabled.
		if (m_NoVoucherNum > 1)
		{
			iv_add.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back: // 返回
			back();
			break;
		case R.id.iv_minus:
			// The selected count lives only in the label's text; it is parsed back on each click
			// and read again by sumit.
			int m_CurrentCount = Integer.parseInt(String.valueOf(tv_vouchervodecount.getText()));
			m_CurrentCount--;

			// The amount is recomputed as price × count in decimal rather than added step by
			// step, so repeated clicks cannot drift. For example, 19.9 × 3 shows 59.7.
			tv_refundmoney.setText(String.valueOf(new BigDecimal(String.valueOf(m_unitprice)).multiply(new BigDecimal(m_CurrentCount))));
			tv_vouchervodecount.setText(String.valueOf(m_CurrentCount));

			iv_add.setEnabled(true);
			// Reaching 1 disables minus, so the count cannot fall below 1 through this button.
			if (m_CurrentCount == 1)
			{
				iv_minus.setEnabled(false);
			}
			break;
		case R.id.iv_add:
			m_CurrentCount = Integer.parseInt(String.valueOf(tv_vouchervodecount.getText()));
			m_CurrentCount++;

			tv_refundmoney.setText(String.valueOf(new BigDecimal(String.valueOf(m_unitprice)).multiply(new BigDecimal(m_CurrentCount))));
			tv_vouchervodecount.setText(String.valueOf(m_CurrentCount));

			iv_minus.setEnabled(true);
			// Reaching the refundable count disables plus; for example, with 4 refundable, counts
			// run from 1 to 4.
			if (m_CurrentCount == m_NoVoucherNum)
			{
				iv_add.setEnabled(false);
			}
			break;
		// Each reason case records its text and gives only the tapped button the checked icon, so
		// one preset reason shows as selected at a time.
		case R.id.iv_refundreason_notime:
			m_String = "没有时间";
			iv_refundreason_notime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
			iv_refundreason_choicebetter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_buywrong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_orderfail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			break;
		case R.id.iv_refundreason_choicebetter:
			m_String = "找到更好的";
			iv_refundreason_notime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_choicebetter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
			iv_refundreason_buywrong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_orderfail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			break;
		case R.id.iv_refundreason_buywrong:
			m_String = "买多了/买错了";
			iv_refundreason_notime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_choicebetter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_buywrong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
			iv_refundreason_orderfail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			break;
		case R.id.iv_refundreason_orderfail:
			m_String = "预约不上";
			iv_refundreason_notime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_choicebetter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_buywrong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_nocheck, 0);
			iv_refundreason_orderfail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
			break;
		case R.id.btn_sumitrefund:
			sumit();
			break;
		default:
			break;
		}
	}

	private void sumit()
	{
		String m_Account = "";// 银行卡账号
		String m_AccountUserName = "";// 银行卡账户名
		String m_BankName = "";// 银行名称
		String m_OtherReason = et_otherrefundreason.getText().toString().trim();
		// For example, preset "没有时间" plus typed "x" gives "没有时间,x"; a typed reason alone still
		// counts as a reason.
		String m_Reason = m_String;
		if (!m_OtherReason.equals(""))
		{
			m_Reason = m_Reason + "," + m_OtherReason;
		}

		// Empty only when no preset was tapped and the text box is blank after trimming.
		if (m_Reason.isEmpty())
		{
			ToastHelper.showToast("请选择或填写退货理由！");
			return;
		}
		// The progress dialog is hidden in both onSuccess and onFailure.
		DialogHelper.showRoundProcessDialog("",false,this,false);
		Map<String, String> m_Map = new HashMap<>();
		m_Map.put("orderid", m_OrderId);
		m_Map.put("accountname", m_AccountUserName);
		m_Map.put("account", m_Account);
		m_Map.put("reason", m_Reason);// 退款理由
		m_Map.put("paytype", m_BankType);// 支付类型
		m_Map.put("refundbankname", m_BankName);// 银行名称
		// The count sent is the text currently in the count label.
		m_Map.put("num", (String) tv_vouchervodecount.getText());// 退款的数量
		RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.RefundServiceOrder", m_Map,
				m_CallBack);
	}

	/**
	 * 申请退款
	 */
	HttpCallBack m_CallBack = new HttpCallBack()
	{
		// Shows a modal success dialog; the user can leave it only through its button.
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			DialogHelper.hideRoundProcessDialog();
			Dialog m_Dialog = new AlertDialog.Builder(m_Context).create();
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Consuming the first back press (repeat count 0) stops the back key from
					// dismissing the dialog.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						return true;
					} else
					{
						return false;
					}
				}
			};
			m_Dialog.setCanceledOnTouchOutside(false);// 点击对话框外部不消失
			m_Dialog.setOnKeyListener(keyListener);
			Window m_DialogWindow = m_Dialog.getWindow();
			m_DialogWindow.setGravity(Gravity.CENTER);// 居中显示
			WindowManager.LayoutParams lp = m_Dialog.getWindow().getAttributes();
			m_DialogWindow.setAttributes(lp);
			
			// AlertDialog installs its own layout when first shown, so the success layout is set
			// after show() to replace it.
			m_Dialog.show();
			m_Dialog.setContentView(R.layout.tip_refundsuccess);
			Button btn_refundsuccessshoworder = (Button) m_Dialog.findViewById(R.id.btn_refundsuccessshoworder);

			btn_refundsuccessshoworder.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Broadcasts the "RefundSuccessShowOrder" action so that registered receivers
					// can react to the refund before this screen is finished.
					sendBroadcast(new Intent("RefundSuccessShowOrder"));
					finishActivity();
				}
			});
		}

		@Override
		public void onFailure(String p_ErrorMsg)
		{
			DialogHelper.hideRoundProcessDialog();
			ToastHelper.showToast(p_ErrorMsg);
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Umeng analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

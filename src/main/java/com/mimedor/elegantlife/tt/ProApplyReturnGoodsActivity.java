/*
 * Lets the user request a return for an order. initView reads the order id, business id and order
 * item from the launching intent, and initData uses the business id to fetch the seller's contact
 * phone. A reusable dialog fills in the return reason, and a confirm dialog then posts the order
 * id, reason and item to the return service. m_IsSumit links these steps: confirming sets it, and
 * cancelling or a failed request clears it. While it is set, taps on the submit button do nothing.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.BusinessContactModels;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 申请退货
 */
public class ProApplyReturnGoodsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * tv_returnreason is the only place the chosen reason is kept; both the empty check and the
	 * request read it from here.
	 */
	private TextView tv_returntelephone, tv_returnreason;
	private Button btn_applyreturn;
	private BusinessContactModels m_BusinessContactModel;// 商家联系电话（退款用）
	private Map<String, String> m_Map;
	private Context m_Context;
	/**
	 * Both ids stay 0 if the activity is started without extras.
	 */
	private int m_OrderId, m_BusinessId;
	private String m_OrderItem;// 待退货的项
	private ConfirmDialog m_ConfirmDialog;

	private ProOrderReturnReasonDialog m_ReturnReasonDialog;
	/**
	 * Set from the moment the user confirms until the request fails or the dialog is cancelled; on
	 * success it stays set because the screen closes.
	 */
	private boolean m_IsSumit = false;// 提交状态判断

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_apply_return_goods, R.layout.title_item);
	}

	@Override
	protected void initView() {
		this.setTitle("申请退货");
		m_Context = this;

		// 保存界面间传递的值
		Bundle m_Bundle = getIntent().getExtras();
		// Without extras, m_OrderItem stays null and the contact lookup is sent with businessid
		// "0".
		if (m_Bundle != null) {
			m_OrderId = m_Bundle.getInt("orderid");
			m_BusinessId = m_Bundle.getInt("businessid");
			m_OrderItem = m_Bundle.getString("orderitem");
		}

		tv_returntelephone = (TextView) findViewById(R.id.tv_returntelephone);
		tv_returnreason = (TextView) findViewById(R.id.tv_returnreason);
		btn_applyreturn = (Button) findViewById(R.id.btn_applyreturn);
	}

	@Override
	protected void initData() {
		// 获取商家的联系方式
		m_Map = new HashMap<>();
		m_Map.put("businessid", String.valueOf(m_BusinessId));
		RequestHelper
				.getInstance(this)
				.requestServiceData(
						"IBusinessBaseData.GetBusinessContactInfo",
						m_Map, new HttpCallBack() {
							@Override
							public void onSuccess(
									RequestDataBaseAnalysis p_RequestData) {
								// A null entity or a failed request leaves the phone text empty,
								// and the click handler then skips dialling.
								m_BusinessContactModel = p_RequestData
										.getEntityResult(BusinessContactModels.class);
								if (m_BusinessContactModel != null) {
									tv_returntelephone
											.setText(m_BusinessContactModel
													.getTel());
								}
							}

							@Override
							public void onFailure(String p_ErrorMsg) {

							}
						});
	}

	@Override
	protected void setListener() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		btn_applyreturn.setOnClickListener(this);
		findViewById(R.id.rlyt_returnreason).setOnClickListener(this);
		tv_returntelephone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.tv_returntelephone:
			String m_Num = tv_returntelephone.getText().toString();
			// ACTION_CALL places the call directly instead of only opening the dialer; an empty
			// number means contact info never loaded.
			if (!StringHelper.isEmpty(m_Num)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ m_Num));
				startActivity(intent);
			}
			break;
		case R.id.rlyt_returnreason:
			// The dialog and its listener are built on the first tap and reused, so later picks
			// overwrite the same text view.
			if (m_ReturnReasonDialog == null) {
				m_ReturnReasonDialog = new ProOrderReturnReasonDialog(this);
				m_ReturnReasonDialog
						.setSelectProOrderReturnReasonListener(new ProOrderReturnReasonDialog.ISelectProOrderReturnReasonListener() {

							@Override
							public void SelectProOrderReturnReasonListener(
									String p_SelectReason) {
								tv_returnreason.setText(p_SelectReason);
							}
						});
			}
			m_ReturnReasonDialog.show();
			break;

		case R.id.btn_applyreturn:
			// A pending submission makes further taps on the button do nothing.
			if (!m_IsSumit) {
				final String m_ReturnReason = (String) tv_returnreason
						.getText();
				if (StringHelper.isEmpty(m_ReturnReason)) {
					ToastHelper.showToast("请选择退货/退款原因");
					m_IsSumit = false;
				} else {
					// 确认提交
					if (m_ConfirmDialog == null) {
						m_ConfirmDialog = new ConfirmDialog(this);
						m_ConfirmDialog.setOperatorText("取消", "确定",
								"确定提交申请？");
						m_ConfirmDialog
								.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {

									@Override
									public void sure() {
										// Setting the flag before sending blocks a second request
										// while this one is in flight.
										m_IsSumit = true;// 提交接口调用
										btn_applyreturn.setText("正在提交...");
										m_Map = new HashMap<>();
										m_Map.put("orderid",
												String.valueOf(m_OrderId));
										// 使用当前选中的原因，对话框只创建一次
										m_Map.put("reason", tv_returnreason
												.getText().toString());
										m_Map.put("orderitem", m_OrderItem);

										RequestHelper
												.getInstance(m_Context)
												.requestServiceData(
														"IOrderBaseDataApi.ReturnGoodsByOrderId",
														m_Map,
														new HttpCallBack() {
															@Override
															public void onSuccess(
																	RequestDataBaseAnalysis p_RequestData) {
																// Success closes the screen without resetting the
																// flag or the button label.
																back();
															}

															@Override
															public void onFailure(
																	String p_ErrorMsg) {
																// Clearing the flag and restoring the label lets the
																// user retry after a failure.
																m_IsSumit = false;
																btn_applyreturn
																		.setText("提交申请");
															}
														});

										// The dialog closes as soon as the request is dispatched,
										// without waiting for its result.
										m_ConfirmDialog.dismiss();
									}

									@Override
									public void cancel() {
										m_IsSumit = false;
									}
								});
					}
					m_ConfirmDialog.show();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can measure time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

/*
 * Lets the user choose among Alipay, WeChat Pay, UnionPay and bank remittance, then starts the
 * chosen payment. Tapping a row stores a type code in m_PayType (0 Alipay, 1 WeChat, 2 UnionPay, 3
 * remittance), ticks that row's icon, and passes the code to the hosting order-pay activity
 * through setBtnName. startPay later reads the code. The first three types fetch server parameters
 * and hand them to the matching pay helper or plugin, while remittance reports -3 straight to the
 * caller. One of the two activity setters must be called before any tap or UnionPay reply, since
 * both paths call into whichever activity is set.
 */
package com.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.pay.AliPayHelper;
import com.android.pay.IPayCallBack;
import com.android.pay.PayParams;
import com.android.pay.WXPayHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.mimedor.elegantlife.models.AliAppPayParamsModels;
import com.mimedor.elegantlife.models.WXAppPayParamsModels;
import com.mimedor.elegantlife.tt.ProOrderPayActivity;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.ServiceOrderPayActivity;

import java.util.HashMap;
import java.util.Map;

public class ChoosePayTypeView extends LinearLayout implements View.OnClickListener {
	// 提示升级
	public static final int PLUGIN_NEED_UPGRADE = 2;
	// 未安装
	public static final int PLUGIN_NOT_INSTALLED = -1;
	// 校验成功
	public static final int PLUGIN_VALID = 0;

	private ImageView iv_choosealipay;
	private ImageView iv_choosewechatpay;
	private ImageView iv_chooseunionpay;
	private ImageView iv_choosebankpay;
	private Context m_Context;
	/**
	 * Starts as 2, so startPay takes the UnionPay path when no row has been tapped.
	 */
	private int m_PayType = 2;
	/**
	 * Only one of popa and sopa is meant to be set; every callback uses popa when present and
	 * falls back to sopa otherwise.
	 */
	private ProOrderPayActivity popa = null;
	private ServiceOrderPayActivity sopa = null;

	/** 银联支付控件 **/
	HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {

			// The whole reply body is taken as the UnionPay transaction number, and the plugin is
			// launched from whichever activity is set.
			String tn = p_RequestData.getJsonResultStr();
			int ret = UPPayAssistEx.startPay(popa == null ? sopa : popa, null,
					null, tn, "00");
			// 支付插件未安装或需升级，提醒安装
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				// When the plugin is missing or needs an upgrade, the activity is reset with
				// setDefault and the user is asked whether to install; only the 确定 button starts
				// the install.
				if (popa == null) {
					sopa.setDefault();
				} else {
					popa.setDefault();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(m_Context);
						dialog.dismiss();

					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.create().show();
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// A failed transaction-number request also resets the activity and shows the server's
			// message as a toast.
			if (popa == null) {
				sopa.setDefault();
			} else {
				popa.setDefault();
			}
			ToastHelper.showToast(p_ErrorMsg);

		}

	};

	/**
	 * All three constructors store the context and inflate the same layout, so the view works when
	 * built in code or from XML.
	 */
	public ChoosePayTypeView(Context context) {
		super(context);
		this.m_Context = context;
		init();
	}

	public ChoosePayTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.m_Context = context;
		init();
	}

	public ChoosePayTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.m_Context = context;
		init();
	}

	public void setProOrderPayActivity(ProOrderPayActivity popa) {
		this.popa = popa;
	}

	public void setServiceOrderPayActivity(ServiceOrderPayActivity sopa) {
		this.sopa = sopa;
	}

	public int getPayType() {
		return m_PayType;
	}

	/**
	 * Selects remittance from code, without a tap and without calling setBtnName on the activity.
	 */
	public void setRemit() {
		m_PayType = 3;
		setImgaeViewBg(iv_chooseunionpay, R.drawable.ic_choose_nocheck);
		setImgaeViewBg(iv_choosewechatpay, R.drawable.ic_choose_nocheck);
		setImgaeViewBg(iv_choosealipay, R.drawable.ic_choose_nocheck);
		setImgaeViewBg(iv_choosebankpay, R.drawable.ic_checked);
	}

	private void init() {
		LayoutInflater.from(this.m_Context).inflate(R.layout.view_choosepaytype,
				this, true);
		iv_choosealipay = (ImageView) this.findViewById(R.id.iv_choosealipay);
		iv_choosewechatpay = (ImageView) this.findViewById(R.id.iv_choosewechatpay);
		iv_chooseunionpay = (ImageView) this.findViewById(R.id.iv_chooseunionpaypay);
		iv_choosebankpay = (ImageView) this.findViewById(R.id.iv_choosebankpay);
		this.findViewById(R.id.rlyt_wechatpay).setOnClickListener(this);
		this.findViewById(R.id.rlyt_alipay).setOnClickListener(this);
		this.findViewById(R.id.rlyt_unionpay).setOnClickListener(this);
		this.findViewById(R.id.rlyt_bankpay).setOnClickListener(this);
		IWXAPI m_IWXAPI = WXAPIFactory.createWXAPI(m_Context, null);
		m_IWXAPI.registerApp("YOUR_WECHAT_APP_ID");
		// The WeChat row is hidden when WeChat is not installed or does not support the API, so
		// code 1 then cannot be chosen by tapping.
		if (!m_IWXAPI.isWXAppInstalled() || !m_IWXAPI.isWXAppSupportAPI()) {
			this.findViewById(R.id.rlyt_wechatpay).setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		// Each case unticks the other three icons before ticking its own, which keeps exactly one
		// icon ticked, and then passes the same code to the activity's setBtnName.
		switch (v.getId()) {
		case R.id.rlyt_unionpay:
			this.m_PayType = 2;
			setImgaeViewBg(iv_choosealipay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosewechatpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosebankpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_chooseunionpay, R.drawable.ic_checked);
			if (popa == null) {
				sopa.setBtnName(2);
			} else {
				popa.setBtnName(2);
			}
			break;
		case R.id.rlyt_wechatpay:
			this.m_PayType = 1;
			setImgaeViewBg(iv_chooseunionpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosealipay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosebankpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosewechatpay, R.drawable.ic_checked);
			if (popa == null) {
				sopa.setBtnName(1);
			} else {
				popa.setBtnName(1);
			}
			break;
		case R.id.rlyt_alipay:
			this.m_PayType = 0;
			setImgaeViewBg(iv_chooseunionpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosewechatpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosebankpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosealipay, R.drawable.ic_checked);
			if (popa == null) {
				sopa.setBtnName(0);
			} else {
				popa.setBtnName(0);
			}
			break;
		case R.id.rlyt_bankpay:
			this.m_PayType = 3;
			setImgaeViewBg(iv_chooseunionpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosewechatpay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosealipay, R.drawable.ic_choose_nocheck);
			setImgaeViewBg(iv_choosebankpay, R.drawable.ic_checked);
			if (popa == null) {
				sopa.setBtnName(3);
			} else {
				popa.setBtnName(3);
			}
			break;
		default:
			break;
		}
	}

	protected void setImgaeViewBg(ImageView p_ImageView, int p_ResId) {
		Drawable m_Drawable = getResources().getDrawable(p_ResId);
		p_ImageView.setImageDrawable(m_Drawable);
	}

	/**
	 * Dispatches on the code chosen last. Every failure before a helper starts reports -1 to
	 * p_IPayCallBack and hides the round progress dialog.
	 */
	public void startPay(final PayParams p_PayParams,
			final IPayCallBack p_IPayCallBack) {
		switch (m_PayType) {
		case 0:
			RequestHelper.getInstance(m_Context).requestServiceData(
					"ISystemBaseDataApi.GetAliAppPayParamsInfo", null,
					new HttpCallBack() {
						@Override
						public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
							AliAppPayParamsModels m_AliAppPayParamsModel = p_RequestData
									.getEntityResult(AliAppPayParamsModels.class);
							if (m_AliAppPayParamsModel != null) {
								AliPayHelper.AliPayParams m_AliPayParams = new AliPayHelper.AliPayParams();
								m_AliPayParams.setPartner(m_AliAppPayParamsModel
										.getPartner());
								m_AliPayParams.setRSAPRIVATE(m_AliAppPayParamsModel
										.getRsaPrivate());
								m_AliPayParams.setRSAPUBLIC(m_AliAppPayParamsModel
										.getRsaPublic());
								m_AliPayParams.setSellerId(m_AliAppPayParamsModel
										.getSellerId());
								m_AliPayParams.setNotifyUrl(m_AliAppPayParamsModel
										.getNotifyUrl());
								m_AliPayParams.setOrderNo(p_PayParams.getOrderNo());
								m_AliPayParams.setDesc(p_PayParams.getDesc());
								m_AliPayParams.setProductName(p_PayParams
										.getProductName());
								// The amount goes through Float and back, so "12.50" is sent as
								// "12.5", a decimal amount, unlike the WeChat and UnionPay paths,
								// which send hundredths.
								m_AliPayParams.setTotalMoney(String
										.valueOf(Float.valueOf(p_PayParams
												.getTotalMoney())));
								// Alipay's attach field carries the order number, while the WeChat
								// path uses the attach value from p_PayParams.
								m_AliPayParams
										.setAttach(p_PayParams.getOrderNo());
								AliPayHelper m_AliPayHelper = new AliPayHelper(
										m_Context, m_AliPayParams, p_IPayCallBack);
								m_AliPayHelper.startPay();
							} else {
								ToastHelper.showToast("获取支付参数有误");
								p_IPayCallBack.payCallBack(-1);
								DialogHelper.hideRoundProcessDialog();
							}
						}

						@Override
						public void onFailure(String p_ErrorMsg) {
							p_IPayCallBack.payCallBack(-1);
							DialogHelper.hideRoundProcessDialog();
						}
					});
			break;
		case 1:
			RequestHelper.getInstance(m_Context).requestServiceData(
					"ISystemBaseDataApi.GetWXAppPayParamsInfo", null,
					new HttpCallBack() {
						@Override
						public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
							WXAppPayParamsModels WXAppPayParamsModel = p_RequestData
									.getEntityResult(WXAppPayParamsModels.class);
							if (WXAppPayParamsModel != null) {
								WXPayHelper.WXPayParams m_WXPayParams = new WXPayHelper.WXPayParams();
								m_WXPayParams.setApiKey(WXAppPayParamsModel.getAPIKEY());
								m_WXPayParams.setMchId(WXAppPayParamsModel.getMCHID());
								m_WXPayParams.setNotifyUrl(WXAppPayParamsModel
										.getNOTIFYURL());
								m_WXPayParams
										.setProductName(p_PayParams.getProductName());
								m_WXPayParams.setOrderNo(p_PayParams.getOrderNo());
								m_WXPayParams.setDesc(p_PayParams.getDesc());
								// WeChat gets the amount in hundredths through changeTotal, e.g.
								// "12.5" becomes "1250".
								m_WXPayParams.setTotalMoney(changeTotal(p_PayParams
										.getTotalMoney()));
								m_WXPayParams.setAttach(p_PayParams.getAttach());
								WXPayHelper m_WXPayHelper = new WXPayHelper(
										m_Context, m_WXPayParams, p_IPayCallBack);
								m_WXPayHelper.startPay();
							} else {
								ToastHelper.showToast("获取支付参数有误");
								p_IPayCallBack.payCallBack(-1);
								DialogHelper.hideRoundProcessDialog();
							}
						}

						@Override
						public void onFailure(String p_ErrorMsg) {
							p_IPayCallBack.payCallBack(-1);
							DialogHelper.hideRoundProcessDialog();
						}
					});
			break;
		case 2:
			Map<String, String> m_Map = new HashMap<String, String>();
			String orderNo = p_PayParams.getOrderNo();
			// The last two characters of the order number are dropped before sending, e.g.
			// "A1001201" becomes "A10012"; an order number shorter than two characters makes
			// substring throw.
			m_Map.put("orderNo", orderNo.substring(0, orderNo.length() - 2));
			m_Map.put("txnAmt", String.valueOf(changeTotal(p_PayParams
					.getTotalMoney())));
			// The reply goes to m_CallBack, which launches the UnionPay plugin with the returned
			// transaction number.
			RequestHelper.getInstance(m_Context).requestServiceData(
					"ISystemBaseDataApi.UnionPayAppMethod", m_Map, m_CallBack);
			break;
		case 3:
			// Remittance sends no request; -3 is reported straight to the caller.
			p_IPayCallBack.payCallBack(-3);
			break;

		}
	}

	/**
	 * Converts a decimal amount string into a whole count of hundredths. Rounding half up to scale
	 * 2 gives a plain string with two digits after the point, so removing the point yields the
	 * result: "12.345" becomes "12.35" and then "1235", and "0.5" becomes "0.50" and then "050",
	 * keeping the leading zero. Input that is not a number makes BigDecimal throw
	 * NumberFormatException.
	 */
	public String changeTotal(String total) {
		total = new java.math.BigDecimal(total).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
		StringBuilder newTatol = new StringBuilder(total);
		int index = total.indexOf(".");
		// The branches make any layout end with two fractional digits: one digit gets a 0
		// appended, more than two lose the last one, and no point at all gets "00" appended.
		if (index != -1) {
			int count = total.length() - (index + 1);
			newTatol.deleteCharAt(index);
			switch (count) {
			case 1:
				newTatol.append("0");
				break;
			case 2:
				break;
			default:
				newTatol.deleteCharAt(newTatol.length() - 1);
			}
		} else {
			newTatol.append("00");
		}
		return newTatol.toString();
	}
}

/*
 * Confirms payment for one service order. It reads the service model, quantity and order number
 * from the launching intent, shows unit price, quantity and total, and lets ChoosePayTypeView run
 * the chosen payment. The pay button's text doubles as mode state: setBtnName, setDefault and
 * onResume write it, and onClick branches on it, sending remittance to RemitActivity and other
 * types through startPay. m_IsPay blocks repeat submissions until the pay callback,
 * onActivityResult or onResume clears it, and a reported success opens
 * ServiceOrderPaySuccessActivity with the order number.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.components.ToastHelper;
import com.android.pay.IPayCallBack;
import com.android.pay.PayParams;
import com.android.widget.BaseActivity;
import com.android.widget.ChoosePayTypeView;
import com.android.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.MerchantServiceModels;

import java.math.BigDecimal;

/**
 * 订单确认支付
 */
public class ServiceOrderPayActivity extends BaseActivity implements View.OnClickListener {

    private MerchantServiceModels m_MerchantServiceModel;
    private TextView tv_buytotalamount;
    private TextView tv_totalamount;
    /**
     * True from the moment a payment is submitted until a failure result, onActivityResult or
     * setDefault resets it; while true, further taps on the pay button are ignored.
     */
    private boolean m_IsPay = false;
    private String m_ServiceOrderNo;
    private ChoosePayTypeView m_ChoosePayTypeView;
    private Context p_Context;
    private Button btn_payserviceorder;
    private float m_CurrentPrice;
    private ConfirmDialog m_ConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_pay_service_order, R.layout.title_item);
    }

    /**
     * 设置支付按钮名称
     * @param state 支付方式，3 为汇款
     */
    public void setBtnName(int state) {
        // These exact label strings are compared by onClick and onResume, so changing one text
        // here means changing it there as well.
        if (state == 3) {
            btn_payserviceorder.setText("确认汇款");
        } else {
            btn_payserviceorder.setText("立即付款");
        }
    }

    @Override
    protected void initView() {
        p_Context = this;
        setTitle("确认支付");
        Bundle m_Bundle = getIntent().getExtras();
        // Views are found only when the extras carry a non-null "serviceinfo" model. setListener
        // and onResume use btn_payserviceorder and m_ChoosePayTypeView, so they rely on this
        // branch having run.
        if (m_Bundle != null) {
            m_MerchantServiceModel = (MerchantServiceModels) m_Bundle.getSerializable("serviceinfo");
            if (m_MerchantServiceModel != null) {
                // 获取传入的支付信息
                int m_Num = m_Bundle.getInt("buynum");
                m_ServiceOrderNo = m_Bundle.getString("serviceorderno");
                m_CurrentPrice = m_MerchantServiceModel.getCurrentPrice();
                // 设置总金额
                tv_totalamount = (TextView) findViewById(R.id.tv_totalamount);
                // The total is computed in decimal and kept only as text, e.g. 19.9 * 3 shows
                // "59.7". onClick reads this text back as the amount to charge.
                tv_totalamount.setText(String.valueOf(new BigDecimal(String.valueOf(m_CurrentPrice)).multiply(new BigDecimal(m_Num))));
                // 设置服务名称
                TextView tv_servicename = (TextView) findViewById(R.id.tv_servicename);
                tv_servicename.setText(m_MerchantServiceModel.getServiceName());
                // 服务单价
                TextView tv_currentprice = (TextView) findViewById(R.id.tv_currentprice);
                // The unit price is shown straight from the float, while the total below it goes
                // through BigDecimal.
                tv_currentprice.setText(String.valueOf(m_CurrentPrice));
                // 购买数量
                tv_buytotalamount = (TextView) findViewById(R.id.tv_buytotalamount);
                tv_buytotalamount.setText(String.valueOf(m_Num));
                m_ChoosePayTypeView = (ChoosePayTypeView) findViewById(R.id.view_choosepaytype);
                m_ChoosePayTypeView.setServiceOrderPayActivity(this);
                btn_payserviceorder = (Button) findViewById(R.id.btn_payserviceorder);

            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_payserviceorder.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Only the first press opens the confirm dialog; auto-repeat events with a repeat
            // count above zero are skipped, and super is not called for any key.
            goBack();
            return false;
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                goBack();
                break;
            // 确定支付
            case R.id.btn_payserviceorder:
                // Remittance mode is detected from the button text set by setBtnName or onResume,
                // not from the pay type itself.
                if (btn_payserviceorder.getText().equals("确认汇款")) {
                    Intent intent = new Intent(p_Context, RemitActivity.class);
                    intent.putExtra("orderNo", m_ServiceOrderNo);
                    startActivity(intent, false);
                } else {
                    // The guard plus the "正在提交支付..." label keep a double tap from starting two
                    // payments for the same order.
                    if (!m_IsPay) {
                        m_IsPay = true;
                        btn_payserviceorder.setText("正在提交支付...");
                        PayParams m_PayParams = new PayParams();
                        // 订单号添加后缀 _2
                        m_PayParams.setOrderNo(m_ServiceOrderNo + "_2");
                        m_PayParams.setDesc(m_MerchantServiceModel.getServiceName());
                        m_PayParams.setProductName(m_MerchantServiceModel.getServiceName());
                        // The amount charged is whatever tv_totalamount shows, such as "59.7" for
                        // a 19.9 unit price and quantity 3.
                        String m_TotalAmount = tv_totalamount.getText().toString();
                        m_PayParams.setTotalMoney(m_TotalAmount);
                        m_ChoosePayTypeView.startPay(m_PayParams, new IPayCallBack() {

                            @Override
                            public void payCallBack(int p_result) {
                                // Results -1 and -2 both mean failure and re-enable the button; 0
                                // means success and moves on to the success screen.
                                switch (p_result) {
                                // 支付失败
                                    case -1:
                                    case -2:
                                        m_IsPay = false;
                                        btn_payserviceorder.setText("立即付款");
                                        break;
                                // 成功
                                    case 0:
                                        Intent m_Intent = new Intent(p_Context, ServiceOrderPaySuccessActivity.class);
                                        Bundle m_Bundle = new Bundle();
                                        m_Bundle.putString("orderno", m_ServiceOrderNo);
                                        m_Intent.putExtras(m_Bundle);
                                        startActivity(m_Intent, true);
                                        break;
                                }
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 弹出退出确认框
     */
    private void goBack() {
        // A new dialog is built on each call; only "是" (sure) dismisses it and closes this screen,
        // and cancel adds no action of its own.
        m_ConfirmDialog = new ConfirmDialog(this);
        m_ConfirmDialog.setOperatorText("否", "是", "是否放弃付款");
        m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {

            @Override
            public void sure() {
                m_ConfirmDialog.dismiss();
                back();
            }

            @Override
            public void cancel() {
            }

        });
        m_ConfirmDialog.show();
    }

    /**
     * 支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "pay_result" extra is matched ignoring case against success, fail and cancel. Any
        // other value leaves msg empty, yet the toast is still shown. setDefault runs in every
        // case, success included, and requestCode and resultCode are not checked.
        if (data != null) {
            String msg = "";
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                Intent m_Intent = new Intent(p_Context, ServiceOrderPaySuccessActivity.class);
                Bundle m_Bundle = new Bundle();
                m_Bundle.putString("orderno", m_ServiceOrderNo);
                m_Intent.putExtras(m_Bundle);
                startActivity(m_Intent, true);
            } else if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            setDefault();
            ToastHelper.showToast(msg);
        }
    }

    /**
     * Returns the screen to pay-now mode: clears the submit guard and restores the "立即付款" label.
     */
    public void setDefault() {
        m_IsPay = false;
        btn_payserviceorder.setText("立即付款");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // setDefault always writes "立即付款", so the remittance label is re-applied afterwards when
        // pay type 3 is selected.
        setDefault();
        if (m_ChoosePayTypeView.getPayType() == 3) {
            btn_payserviceorder.setText("确认汇款");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

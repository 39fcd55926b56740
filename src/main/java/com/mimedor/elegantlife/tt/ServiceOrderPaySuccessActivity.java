/*
 * Shows a paid service order's summary after payment. initView takes the order number from the
 * "orderno" extra and finds the views. initData shows a progress dialog, fetches the order by that
 * number, fills in name, merchant, quantity, total and order number, and adds one TextView per
 * voucher code parsed from the order's JSON list. The SMS button asks the server to send the
 * vouchers and starts a 60-second countdown that keeps the button disabled. The remaining buttons
 * call App's removeAllActivity, either opening the order list or setting the selected tab to 1.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.widget.BaseActivity;
import com.android.widget.TimeCount;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.ServiceOrderModels;
import com.mimedor.elegantlife.models.VoucherCodeModels;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单支付成功
 */
public class ServiceOrderPaySuccessActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private TextView tv_paysuccess_serviceordername;
    private String m_OrderNo;
    /**
     * Request parameters; a new map holding only "orderno" is built for each request, in initData
     * and in the SMS branch of onClick.
     */
    private Map<String, String> m_Map;
    private TextView tv_paysuccess_merchantname;
    private TextView tv_paysuccess_servicenum;
    private TextView tv_paysuccess_serviceordertotalamount;
    private TextView tv_paysuccess_serviceorderno;
    private Context m_Context;
    private Button btn_sendsms;
    private TimeCount m_CountTime;
    private LinearLayout llyt_vouchervodeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_pay_service_success,R.layout.title_item);
    }

    @Override
    protected void initView() {
        setTitle("支付完成");
        m_Context = this;
        Bundle m_Bundle = getIntent().getExtras();
        if (m_Bundle != null) {
            m_OrderNo = m_Bundle.getString("orderno");
        }
        tv_paysuccess_serviceordername = (TextView) findViewById(R.id.tv_paysuccess_serviceordername);
        tv_paysuccess_merchantname = (TextView) findViewById(R.id.tv_paysuccess_merchantname);
        tv_paysuccess_servicenum = (TextView) findViewById(R.id.tv_paysuccess_servicenum);
        tv_paysuccess_serviceordertotalamount = (TextView) findViewById(R.id.tv_paysuccess_serviceordertotalamount);
        tv_paysuccess_serviceorderno = (TextView) findViewById(R.id.tv_paysuccess_serviceorderno);
        llyt_vouchervodeList = (LinearLayout) findViewById(R.id.llyt_vouchervodeList);
        btn_sendsms = (Button) findViewById(R.id.btn_sendsms);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_showserviceorder).setOnClickListener(this);
        findViewById(R.id.btn_goservicelist).setOnClickListener(this);
        btn_sendsms.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The progress dialog is hidden in both onSuccess and onFailure, so every request outcome
        // closes it.
        DialogHelper.showRoundProcessDialog("", false, this, false);
        m_Map = new HashMap<String, String>();
        m_Map.put("orderno", m_OrderNo);
        RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.GetBusinessOrderServiceByOrderNo", m_Map,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                        ServiceOrderModels m_ServiceOrderModel = p_RequestData
                                .getEntityResult(ServiceOrderModels.class);
                        // When the response carries no order model, the fields keep their layout
                        // values and only the dialog is hidden.
                        if (m_ServiceOrderModel != null) {
                            tv_paysuccess_serviceordername.setText(m_ServiceOrderModel.getServiceName());
                            tv_paysuccess_merchantname.setText(m_ServiceOrderModel.getBusinessName());
                            tv_paysuccess_servicenum.setText(String.valueOf(m_ServiceOrderModel.getServiceNum()));
                            // The total is shown with the currency suffix, e.g. 59.7 becomes
                            // "59.7元".
                            tv_paysuccess_serviceordertotalamount.setText(String.valueOf(m_ServiceOrderModel
                                    .getServiceTotalAmount()) + "元");
                            tv_paysuccess_serviceorderno.setText(m_ServiceOrderModel.getOrderNo());
                            String m_VoucherCode = m_ServiceOrderModel.getVoucherCodeList();
                            // The voucher codes arrive as one JSON string; an empty value skips
                            // the list entirely.
                            if (!StringHelper.isEmpty(m_VoucherCode)) {
                                try {
                                    List<VoucherCodeModels> m_VoucherCodeList = JsonHelper.json2List(
                                            VoucherCodeModels.class, m_VoucherCode);
                                    if (m_VoucherCodeList != null && m_VoucherCodeList.size() > 0) {
                                        // One LayoutParams object with a 5 px top margin is shared
                                        // by every code after the first, so the first code sits
                                        // flush at the top and later ones are spaced apart.
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.setMargins(0, 5, 0, 0);// 4个参数按顺序分别是左上右下
                                        // 初始化消费密码列表
                                        for (int i = 0; i < m_VoucherCodeList.size(); i++) {
                                            TextView v = new TextView(m_Context);
                                            v.setTextColor(Color.parseColor("#444444"));
                                            if (i != 0) {
                                                v.setLayoutParams(lp);
                                            }
                                            v.setTextSize(16);
                                            v.setText(m_VoucherCodeList.get(i).getVoucherCode());
                                            llyt_vouchervodeList.addView(v);
                                        }
                                    }
                                } catch (IOException e) {
                                    // A parse failure is only logged; the order summary filled in
                                    // above stays on screen and no voucher codes are added.
                                    e.printStackTrace();
                                }
                            }
                        }
                        DialogHelper.hideRoundProcessDialog();
                    }

                    @Override
                    public void onFailure(String p_ErrorMsg) {
                        DialogHelper.hideRoundProcessDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
            case R.id.iv_back:
                back();
                break;
            // 发送到手机短信
            case R.id.btn_sendsms:
                // 60000 ms total with 1000 ms ticks; onTick disables the button and onFinish
                // re-enables it. The countdown starts before the request and runs whatever the
                // request outcome.
                m_CountTime = new TimeCount(60000, 1000);
                m_CountTime.setTimerCountListener(this);
                m_CountTime.start();
                m_Map = new HashMap<String, String>();
                m_Map.put("orderno", m_OrderNo);
                // Both callbacks are empty, so the user gets no feedback on whether the SMS was
                // sent.
                RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.SendVoucherNo", m_Map,
                        new HttpCallBack() {

                            @Override
                            public void onSuccess(RequestDataBaseAnalysis p_RequestData) {

                            }

                            @Override
                            public void onFailure(String p_ErrorMsg) {

                            }
                        });
                break;
            // 查看订单
            case R.id.btn_showserviceorder:
                // removeAllActivity is called on App before the order list screen is started.
                App.getContext().removeAllActivity();
                Intent intent = new Intent();
                intent.setClass(this, ServiceOrderMainActivity.class);
                startActivity(intent, false);
                break;
            // 前往服务列表
            case R.id.btn_goservicelist:
                // The tab index is set before removeAllActivity, and no new activity is started in
                // this branch.
                App.getContext().currentSelectedTab = 1;
                App.getContext().removeAllActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Runs on every tick, so the button stays unclickable for the whole countdown.
        btn_sendsms.setClickable(false);
        // Whole seconds left, by integer division: 42000 ms shows "42秒后可重新发送".
        btn_sendsms.setText(millisUntilFinished / 1000 + "秒后可重新发送");
    }

    @Override
    public void onFinish() {
        // Once the countdown ends, the button becomes clickable again and shows its original
        // label.
        btn_sendsms.setClickable(true);
        btn_sendsms.setText("发送到手机");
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

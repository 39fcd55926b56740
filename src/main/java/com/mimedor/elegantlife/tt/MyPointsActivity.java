/*
 * Shows the customer's points balance and its breakdown, and opens the points detail, exchange,
 * rules and withdrawal screens. Each onResume sends a GetCustomerByID request, and its callback
 * stores the model and calls setViewData, which initData also calls to draw the screen first from
 * the cache. initView separately asks the server whether a bank account is bound and stores the
 * answer in the UserInstance singleton. The withdrawal button reads that flag to choose between
 * the withdrawal screen and the card-binding screen. Clicks are split between this activity's
 * onClick and the mCKListener field.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;
import com.mimedor.elegantlife.models.CustomerModels;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的财富页面
 *
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tv_curpoint;
    private TextView tv_integralbyapply;
    private TextView tv_integralbycost;
    private TextView tv_integralbysale;
    private TextView tv_integralbywait;
    private ImageView iv_titlerightcustomop;
    /**
     * Service name for the bank account lookup sent by getUserBankInfo.
     */
    private String getUserBackInfoInterface = "ICustomerBaseDataApi.GetBankAccountByID";
    /**
     * http回调接口
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            // A non-null model is cached through CustomerHelper and redrawn by setViewData; a null
            // model only shows the re-login toast.
            CustomerModels model = p_RequestData.getEntityResult(CustomerModels.class);
            if (model != null) {
                CustomerHelper.updateCustomer(mContext, model);
                setViewData();
            } else {
                ToastHelper.showToast("用户信息失效,请重新登录");
            }
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
        }
    };

    /**
     * 银行卡绑定信息回调接口
     */
    private HttpCallBack getUserBankInfoCallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            // A JSON result of exactly "0" means no card is bound; any other result counts as
            // bound.
            if (p_RequestData.getJsonResultStr().equals("0")) {
                UserInstance.getUserInstance().setBindCard(false);
            } else {
                UserInstance.getUserInstance().setBindCard(true);
            }
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            // A failed lookup counts as unbound, so the withdrawal button then leads to the
            // card-binding screen.
            UserInstance.getUserInstance().setBindCard(false);

        }
    };

    /**
     * 页面点击监听
     */
    private View.OnClickListener mCKListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles the back arrow, the exchange row and the rules icon; the rules open as an H5
            // page at the relative path /Mobile/Point/PointRule.
            switch (v.getId()) {
                case R.id.iv_back:// 返回
                    back();
                    break;
                case R.id.rtlt_wydh:// 我要兑换
                    Intent toPointShopIntent = new Intent(MyPointsActivity.this, PointShopActivity.class);
                    startActivity(toPointShopIntent, false);
                    break;
                case R.id.iv_titlerightcustomop:// 积分规则
                    CommonFun.showPageByH5(MyPointsActivity.this, "积分规则", "/Mobile/Point/PointRule", null, null);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_my_points, R.layout.title_item);

    }

    @Override
    protected void initView() {
        // The base initView runs first; the four point views then use this activity's onClick,
        // while regiestListener attaches mCKListener to the other three.
        super.initView();
        mContext = this;
        // 注册点击监听事件
        findViewById(R.id.iv_points_distribution).setOnClickListener(this);
        findViewById(R.id.iv_points_consume).setOnClickListener(this);
        findViewById(R.id.tv_wait_point_detail).setOnClickListener(this);
        findViewById(R.id.btn_point_takeout).setOnClickListener(this);

        tv_curpoint = (TextView) findViewById(R.id.tv_curpoint);
        tv_integralbyapply = (TextView) findViewById(R.id.tv_integralbyapply);
        tv_integralbycost = (TextView) findViewById(R.id.tv_integralbycost);
        tv_integralbysale = (TextView) findViewById(R.id.tv_integralbysale);
        tv_integralbywait = (TextView) findViewById(R.id.tv_integralbywait);
        iv_titlerightcustomop = (ImageView) findViewById(R.id.iv_titlerightcustomop);
        // The title's right-hand slot is shown as a question-mark icon that opens the points
        // rules.
        iv_titlerightcustomop.setVisibility(View.VISIBLE);
        Drawable m_Drawable = getResources().getDrawable(R.drawable.ic_question);
        iv_titlerightcustomop.setBackgroundDrawable(m_Drawable);
        ((TextView) findViewById(R.id.tv_title)).setText("我的财富");

        regiestListener();
        // The bank binding check runs once per creation, not on each resume.
        getUserBankInfo();
    }

    /**
     * 设置监听事件
     */
    private void regiestListener() {
        findViewById(R.id.iv_back).setOnClickListener(mCKListener);
        findViewById(R.id.rtlt_wydh).setOnClickListener(mCKListener);
        iv_titlerightcustomop.setOnClickListener(mCKListener);

    }

    /**
     * 更新用户信息
     */
    private void updateCustomerInfo() {
        // Skips the refresh when no customer is cached.
        if (CustomerHelper.CurrentCustomer == null) {
            return;
        }
        // run() is called directly on the calling thread; results come back through m_CallBack.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> m_Params = new HashMap<String, String>();
                m_Params.put("id", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
                RequestHelper.getInstance(mContext).requestServiceData("ICustomerBaseDataApi.GetCustomerByID", m_Params, m_CallBack);
            }
        }.run();
    }

    /**
     * 通过网络判断用户是否绑定银行卡
     */
    private void getUserBankInfo() {
        // Without a network only a toast is shown, and the UserInstance flag keeps whatever value
        // it already had.
        if (NetHelper.isNetworkConnected()){
            HashMap<String, String> m_Params = new HashMap<String, String>();
            // A missing customer is sent as id 0.
            m_Params.put("id", CustomerHelper.CurrentCustomer == null ? "0" : String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
            RequestHelper.getInstance(this).requestServiceData(getUserBackInfoInterface, m_Params, getUserBankInfoCallBack);
        }else {
            ToastHelper.showNetErrorToast();
        }

    }

    @Override
    public void initData() {
        // The first drawing uses the cached customer; the server refresh from onResume redraws it
        // later.
        setViewData();
    }

    /**
     * 设置界面数据
     */
    public void setViewData() {
        // Nothing is written when no customer is cached.
        if (CustomerHelper.CurrentCustomer != null){
            String m_CurrentIntegra;
            // Null string values are shown as 0, e.g. a null current integral is shown as "0".
            if (CustomerHelper.CurrentCustomer.getCurrentIntegral() == null) {
                m_CurrentIntegra = "0";
            } else {
                m_CurrentIntegra = CustomerHelper.CurrentCustomer.getCurrentIntegral();
            }

            tv_curpoint.setText(m_CurrentIntegra);

            String m_Integralbyapply;
            // Apply points are numeric: zero is shown as "0.00" and any other value through string
            // concatenation, e.g. 12.5 is shown as "12.5".
            if (CustomerHelper.CurrentCustomer.getIntegralByApply() == 0) {
                m_Integralbyapply = "0.00";
            } else {
                m_Integralbyapply = CustomerHelper.CurrentCustomer.getIntegralByApply()+"";
            }
            tv_integralbyapply.setText(m_Integralbyapply);

            String m_IntegralByCost;
            if (CustomerHelper.CurrentCustomer.getIntegralByCost() == null) {
                m_IntegralByCost = "0";
            } else {
                m_IntegralByCost = CustomerHelper.CurrentCustomer.getIntegralByCost();
            }
            tv_integralbycost.setText(m_IntegralByCost);

            String m_IntegralBySale;
            if (CustomerHelper.CurrentCustomer.getIntegralBySale() == null) {
                m_IntegralBySale = "0";
            } else {
                m_IntegralBySale = CustomerHelper.CurrentCustomer.getIntegralBySale();
            }
            tv_integralbysale.setText(m_IntegralBySale);

            // A null value is shown as 0, the same as the fields above.
            String m_IntegralByWait = CustomerHelper.CurrentCustomer.getCurrentUnIntegral() == null ? "0" : CustomerHelper.CurrentCustomer.getCurrentUnIntegral();
            tv_integralbywait.setText(m_IntegralByWait);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding requests registered for this activity when it is destroyed.
        RequestHelper.getInstance(this).cancelAllRequest(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 消费积分
        if (id == R.id.iv_points_consume) {
            Intent intent = new Intent(this, PointsDetailActivity.class);
            // PointsDetailActivity receives pointType 100 here and 101 for distribution points
            // below.
            intent.putExtra("pointType", 100);
            startActivity(intent, false);

        }
        // 分销积分
        if (id == R.id.iv_points_distribution) {
            Intent intent = new Intent(this, PointsDetailActivity.class);
            intent.putExtra("pointType", 101);
            startActivity(intent, false);

        }
        // 查看详情
        if (id == R.id.tv_wait_point_detail) {
            Intent intent = new Intent(this, WaitPointActivity.class);
            startActivity(intent, false);
        }

        // 积分提现
        if (id == R.id.btn_point_takeout) {
            // Defaults to "0" when no customer is stored; "1" blocks a new request while one is
            // under review.
            String isintegralapply = "0";
            if (CustomerHelper.getCustomer(mContext) != null) {
                isintegralapply = CustomerHelper.getCustomer(mContext).getIsIntegralApply();
            }

            if (isintegralapply.equals("1")) {
                ToastHelper.showToast("您有兑换申请正在审核中\n请审核通过后再进行申请!");
                return;
            }
            // 判断积分是否小于0
            String cur = CustomerHelper.CurrentCustomer.getCurrentIntegral() == null ? "0" : CustomerHelper.CurrentCustomer.getCurrentIntegral();
            if (Float.parseFloat(cur) <= 0) {
                ToastHelper.showToast("积分不足!");
                return;
            }
            // 判断用户是否绑定银行卡,如果绑定,去积分提现页面,如果没有绑定,先去绑定银行卡页面
            if (UserInstance.getUserInstance().isBindCard()) {
                Intent intent = new Intent(this, PointsTakeoutActivity.class);
                startActivity(intent, false);
            } else {
                Intent intent = new Intent(this, BindBankCardActivity.class);
                startActivity(intent, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes from the server every time the screen returns, e.g. after a withdrawal, and
        // redraws through m_CallBack.
        updateCustomerInfo();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume for Umeng session statistics.
        MobclickAgent.onPause(this);
    }
}

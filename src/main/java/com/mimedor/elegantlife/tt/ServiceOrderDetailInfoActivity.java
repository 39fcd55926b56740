/*
 * Shows one service order's details and lets the user pay, ask for a refund, or open web pages
 * about the service. initView binds the views, reads the order id from the launching intent and
 * registers a broadcast receiver. initData sends a single backend request for that order id. Its
 * success callback fills the views, adds category rows, and then either sets up the payment button
 * or the voucher-code section, depending on the order status. The fields filled in that callback
 * (service id, total, voucher counts) are read later by the click handlers. So before the response
 * arrives those handlers see their default values.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.widget.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.models.ServiceCategoryModels;
import com.mimedor.elegantlife.models.ServiceOrderModels;
import com.mimedor.elegantlife.models.VoucherCodeModels;
import com.mimedor.elegantlife.objects.EnumServiceOrderStatus;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back icon and the two detail rows; the payment and refund buttons get
 * their own anonymous listeners.
 */
public class ServiceOrderDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context m_Context;

    /**
     * 当前登录用户id
     */
    private int m_CurrentUserId;

    /**
     * 服务id
     */
    private int m_ServiceId;

    /**
     * 服务订单id
     */
    private String m_OrderId;

    /**
     * 劵码数量
     */
    private int m_vouchervodecount;

    /**
     * 未使用的劵码数量
     */
    private String m_NoVoucherNum;

    /**
     * 服务总金额
     */
    private String m_totalamount;

    /**
     * 服务实体类
     */
    private ServiceOrderModels m_ServiceOrderModel;

    /**
     * 按钮：付款
     */
    private Button btn_serviceorderdetailoperator;

    /**
     * 布局：服务详情
     */
    private RelativeLayout rlyt_servicereorderdetail;

    /**
     * 布局：图文详情
     */
    private RelativeLayout rlyt_pictextdesc;

    /**
     * 布局：付款
     */
    private LinearLayout llyt_serviceorderdetailoperator;

    /**
     * 服务主图
     */
    private ImageView iv_servicereorderdetail;

    /**
     * 服务名称
     */
    private TextView tv_servicereorderdetailname;

    /**
     * 服务说明
     */
    private TextView tv_servicereorderdetaildesc;

    /**
     * 服务原价
     */
    private TextView tv_servicereorderdetailoriginalprice;

    /**
     * 服务价格
     */
    private TextView tv_servicereorderdetailprice;

    /**
     * 服务订单号
     */
    private TextView tv_serviceorderno;

    /**
     * 添加时间
     */
    private TextView tv_serviceorderaddtime;

    /**
     * 联系电话
     */
    private TextView tv_serviceordermobile;

    /**
     * 购买数量
     */
    private TextView tv_serviceorderdetailnum;

    /**
     * 合计
     */
    private TextView tv_serviceordertotalaccount;

    /**
     * 实际付款：
     */
    private TextView tv_serviceorderpaytotalaccount;

    /**
     * 服务类别
     */
    private LinearLayout llyt_servicecategory;

    /**
     * 劵码信息
     */
    private LinearLayout llyt_vouchercodeinfo;

    /**
     * 申请退款
     */
    private Button btn_applyrefund;

    /**
     * 服务类别名称
     */
    private TextView tv_servicecategoryname;

    /**
     * 服务类别次数
     */
    private TextView tv_servicecategorynumbertimes;

    /**
     * 服务类别原价
     */
    private TextView tv_servicecategoryoriginalprice;

    /**
     * 劵码有效期
     */
    private TextView tv_VoucherCodeEffectiveTime;

    /**
     * 劵码列表
     */
    private LinearLayout llyt_vouchercodelist;

    /**
     * 劵码编号
     */
    private TextView tv_vouchercodenum;

    /**
     * 劵码
     */
    private TextView tv_vouchercode;

    /**
     * 劵码状态
     */
    private TextView tv_vouchercodestatus;

    /**
     * 汇款信息
     */
    private LinearLayout ll_remit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands both the content layout and the title-bar layout to the BaseActivity overload,
        // which builds the screen from them.
        super.onCreate(savedInstanceState, R.layout.activity_serviceorder_detailinfo, R.layout.title_item);
    }

    /**
     * 初始化页面控件
     */
    @Override
    public void initView() {
        m_Context = this;
        // With no logged-in customer the id falls back to 0, and that 0 is later sent as
        // "customerid" to the service detail page.
        m_CurrentUserId = (CustomerHelper.CurrentCustomer != null) ? CustomerHelper.CurrentCustomer.getUserId() : 0;
        // The order id arrives as an int extra and is kept as a string for the request map. A
        // missing extra becomes "0".
        m_OrderId = String.valueOf(getIntent().getIntExtra("orderid", 0));
        setTitle("服务订单详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_servicereorderdetailprice = (TextView) findViewById(R.id.tv_servicereorderdetailprice);
        tv_servicereorderdetailname = (TextView) findViewById(R.id.tv_servicereorderdetailname);
        tv_servicereorderdetaildesc = (TextView) findViewById(R.id.tv_servicereorderdetaildesc);
        tv_servicereorderdetailoriginalprice = (TextView) findViewById(R.id.tv_servicereorderdetailoriginalprice);
        iv_servicereorderdetail = (ImageView) findViewById(R.id.iv_servicereorderdetail);
        tv_serviceorderno = (TextView) findViewById(R.id.tv_serviceorderno);
        tv_serviceorderaddtime = (TextView) findViewById(R.id.tv_serviceorderaddtime);
        tv_serviceordermobile = (TextView) findViewById(R.id.tv_serviceordermobile);
        tv_serviceorderdetailnum = (TextView) findViewById(R.id.tv_serviceorderdetailnum);
        tv_serviceordertotalaccount = (TextView) findViewById(R.id.tv_serviceordertotalaccount);
        llyt_servicecategory = (LinearLayout) findViewById(R.id.llyt_servicecategory);
        tv_serviceorderpaytotalaccount = (TextView) findViewById(R.id.tv_serviceorderpaytotalaccount);
        btn_serviceorderdetailoperator = (Button) findViewById(R.id.btn_serviceorderdetailoperator);
        rlyt_servicereorderdetail = (RelativeLayout) findViewById(R.id.rlyt_servicereorderdetail);
        llyt_serviceorderdetailoperator = (LinearLayout) findViewById(R.id.llyt_serviceorderdetailoperator);
        btn_applyrefund = (Button) findViewById(R.id.btn_applyrefund);
        llyt_vouchercodeinfo = (LinearLayout) findViewById(R.id.llyt_vouchercodeinfo);
        tv_VoucherCodeEffectiveTime = (TextView) findViewById(R.id.tv_VoucherCodeEffectiveTime);
        llyt_vouchercodelist = (LinearLayout) findViewById(R.id.llyt_vouchercodelist);
        rlyt_servicereorderdetail.setOnClickListener(this);
        rlyt_pictextdesc = (RelativeLayout) findViewById(R.id.rlyt_pictextdesc);
        rlyt_pictextdesc.setOnClickListener(this);
        ll_remit = (LinearLayout) findViewById(R.id.ll_remit);
        registerReceiver();
    }

    /**
     * 初始化页面数据
     */
    @Override
    public void initData() {
        // The progress dialog opened here is closed in both the success and the failure callbacks,
        // so every outcome of the request hides it.
        DialogHelper.showRoundProcessDialog("",false,ServiceOrderDetailInfoActivity.this,true);
        Map<String, String> m_Map = new HashMap<String, String>();
        m_Map.put("id", m_OrderId);
        // The only request parameter is the order id. The response is parsed into a single
        // ServiceOrderModels entity.
        RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.GetBusinessOrderServiceListByID", m_Map, new HttpCallBack() {
            @Override
            public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                // If parsing yields null, no view is filled and no button is wired, but the dialog
                // is still hidden at the end of the callback.
                m_ServiceOrderModel = p_RequestData.getEntityResult(ServiceOrderModels.class);
                if (m_ServiceOrderModel != null) {
                    m_ServiceId = m_ServiceOrderModel.getServiceID();
                    String m_CurrentPrice = String.valueOf(m_ServiceOrderModel.getCurrentPrice());
                    // A free service (current price 0) shows only the original price, without
                    // the "¥" prefix. Otherwise the current price gets the prefix and the original
                    // price view is made visible beside it.
                    if (m_ServiceOrderModel.getCurrentPrice() == 0) {
                        tv_servicereorderdetailprice.setText(String.valueOf(m_ServiceOrderModel.getOriginalPrice()));
                    } else {
                        tv_servicereorderdetailprice.setText("¥" + m_CurrentPrice);
                        tv_servicereorderdetailoriginalprice.setVisibility(View.VISIBLE);
                        tv_servicereorderdetailoriginalprice.setText(String.valueOf(m_ServiceOrderModel.getOriginalPrice()));
                    }
                    // Kept as a string because it is compared with "0" below and passed as text to
                    // the refund screen.
                    m_NoVoucherNum = String.valueOf(m_ServiceOrderModel.getNoVoucherNum());
                    tv_servicereorderdetailname.setText(m_ServiceOrderModel.getServiceName());
                    tv_servicereorderdetaildesc.setText(m_ServiceOrderModel.getServiceIntroduction());
                    tv_serviceorderno.setText(m_ServiceOrderModel.getOrderNo());
                    tv_serviceorderaddtime.setText(m_ServiceOrderModel.getAddTimes());
                    tv_serviceordermobile.setText(m_ServiceOrderModel.getMobile());
                    tv_serviceorderdetailnum.setText(String.valueOf(m_ServiceOrderModel.getServiceNum()));
                    // The total is stored as a string, shown twice, and passed to the refund
                    // screen. The pay-total view adds "¥ " with a space, while the plain total
                    // view has no prefix.
                    m_totalamount = String.valueOf(m_ServiceOrderModel.getServiceTotalAmount());
                    tv_serviceordertotalaccount.setText(String.valueOf(m_totalamount));
                    tv_serviceorderpaytotalaccount.setText("¥ " + String.valueOf(m_totalamount));
                    ImageLoader.getInstance().displayImage(m_ServiceOrderModel.getServicePic(), iv_servicereorderdetail, ImageLoaderHelper.options_400_400);
                    // Category rows are built from the JSON list inside the model's service
                    // content.
                    initServiceCategoryInfo(m_ServiceOrderModel);
                    // The numeric status is turned into a string so it can be compared with the
                    // enum's string value.
                    String m_OrderStatus = String.valueOf(m_ServiceOrderModel.getOrderStatus());
                    // Only a pending-payment order shows the payment bar. In that branch the
                    // voucher section and the refund button are left untouched.
                    if (m_OrderStatus.equals(EnumServiceOrderStatus.待付款.toValue())) {
                        llyt_serviceorderdetailoperator.setVisibility(View.VISIBLE);
                        btn_serviceorderdetailoperator.setText("付款");
                        // The model is stored as the button's tag, and the click listener reads it
                        // back from the view.
                        btn_serviceorderdetailoperator.setTag(m_ServiceOrderModel);
                        btn_serviceorderdetailoperator.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_ServiceOrderModel = (ServiceOrderModels) v.getTag();
                                // The payment screen gets a minimal service model holding only id,
                                // name and current price, plus the order number and the bought
                                // quantity.
                                MerchantServiceModels m_MerchantServiceModel = new MerchantServiceModels();
                                m_MerchantServiceModel.setId(m_ServiceOrderModel.getServiceID());
                                m_MerchantServiceModel.setServiceName(m_ServiceOrderModel.getServiceName());
                                m_MerchantServiceModel.setCurrentPrice(m_ServiceOrderModel.getCurrentPrice());
                                Intent m_Intent = new Intent(m_Context, ServiceOrderPayActivity.class);
                                Bundle m_Bundle = new Bundle();
                                m_Bundle.putSerializable("serviceinfo",m_MerchantServiceModel);
                                m_Bundle.putString("serviceorderno",m_ServiceOrderModel.getOrderNo());
                                m_Bundle.putInt("buynum",m_ServiceOrderModel.getServiceNum());
                                m_Intent.putExtras(m_Bundle);
                                startActivity(m_Intent,false);
                            }
                        });
                    } else {
                        // The refund button is shown only when the unused-voucher count is not
                        // "0", for example "2". Its click listener is attached only inside
                        // initVoucherCodeInfo, and only when the voucher JSON string is not empty.
                        if (!m_NoVoucherNum.equals("0")) {
                            btn_applyrefund.setVisibility(View.VISIBLE);
                        }
                        initVoucherCodeInfo(m_ServiceOrderModel);
                    }

                    // Remittance info appears only for an unpaid order above 20000. For example, a
                    // total of 25000 that is pending shows it, while 25000 already paid, or 15000
                    // pending, hides it.
                    if (m_ServiceOrderModel.getServiceTotalAmount() > 20000 && m_OrderStatus.equals(EnumServiceOrderStatus.待付款.toValue())) {
                        ll_remit.setVisibility(LinearLayout.VISIBLE);
                    }else {
                        ll_remit.setVisibility(LinearLayout.GONE);
                    }
                }
                // Runs whether or not the entity was parsed, so the dialog never stays open after
                // a successful response.
                DialogHelper.hideRoundProcessDialog();
            }
            @Override
            public void onFailure(String p_ErrorMsg) {
                DialogHelper.hideRoundProcessDialog();
            }
        });
    }

    /**
     * 设置服务类别列表
     */
    private void initServiceCategoryInfo(ServiceOrderModels p_ServiceOrderModel) {
        // The service content is a JSON array of categories. A null or empty string adds no rows.
        String m_ServiceContent = p_ServiceOrderModel.getServiceContent();
        if (m_ServiceContent != null && !m_ServiceContent.equals("")) {
            List<ServiceCategoryModels> m_ServiceCategoryList = null;
            try {
                // json2List may throw IOException. The exception is caught and only printed, so on
                // a parse failure the category area stays as it was.
                m_ServiceCategoryList = JsonHelper.json2List(ServiceCategoryModels.class, m_ServiceContent);
                if (m_ServiceCategoryList != null && m_ServiceCategoryList.size() > 0) {
                    for (int i = 0; i < m_ServiceCategoryList.size(); i++) {
                        ServiceCategoryModels m_ServiceCategoryModel = m_ServiceCategoryList.get(i);
                        // Each row is inflated with no parent and then appended to the container.
                        // Rows are added rather than replaced, so each call adds to any rows
                        // already there.
                        View v = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_servicecategory, null);
                        if (v != null) {
                            // These fields are reassigned for every row, so after the loop they
                            // point at the views of the last row.
                            tv_servicecategoryname = (TextView) v.findViewById(R.id.tv_servicecategoryname);
                            tv_servicecategoryname.setText(m_ServiceCategoryModel.getContent());
                            tv_servicecategorynumbertimes = (TextView) v.findViewById(R.id.tv_servicecategorynumbertimes);
                            // The number of times is suffixed with "次"; for example, 3 becomes
                            // "3次".
                            tv_servicecategorynumbertimes.setText(String.valueOf(m_ServiceCategoryModel.getNumberTimes()) + "次");

                            tv_servicecategoryoriginalprice = (TextView) v.findViewById(R.id.tv_servicecategoryoriginalprice);
                            // The category's original price is suffixed with "元"; for example, 128
                            // becomes "128元".
                            tv_servicecategoryoriginalprice.setText(String.valueOf(m_ServiceCategoryModel.getOriginalPrice()) + "元");
                            llyt_servicecategory.addView(v);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置劵码编码列表
     */
    private void initVoucherCodeInfo(ServiceOrderModels p_ServiceOrderModel) {
        // The voucher list also arrives as a JSON string. StringHelper.isEmpty decides whether the
        // whole voucher section is set up.
        String m_VoucherCode = p_ServiceOrderModel.getVoucherCodeList();
        if (!StringHelper.isEmpty(m_VoucherCode)) {
            List<VoucherCodeModels> m_VoucherCodeList = null;
            try {
                m_VoucherCodeList = JsonHelper.json2List(VoucherCodeModels.class, m_VoucherCode);
                if (m_VoucherCodeList != null && m_VoucherCodeList.size() > 0) {
                    // The count is set only when the parsed list has items. Otherwise it keeps its
                    // default, and the refund screen receives "0".
                    m_vouchervodecount = m_VoucherCodeList.size();
                    for (int i = 0; i < m_VoucherCodeList.size(); i++) {
                        VoucherCodeModels m_VoucherCodeModel = m_VoucherCodeList.get(i);
                        View v = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_vouchercode, null);
                        if (v != null) {
                            tv_vouchercodenum = (TextView) v.findViewById(R.id.tv_vouchercodenum);
                            // The label number is padded to two digits: index 0 gives "凭证01：",
                            // index 8 gives "凭证09：", and index 9 gives "凭证10：".
                            if(i < 9){
                                tv_vouchercodenum.setText("凭证0"+(i+1)+"：");
                            }else{
                                tv_vouchercodenum.setText("凭证"+(i+1)+"：");
                            }

                            tv_vouchercode = (TextView) v.findViewById(R.id.tv_vouchercode);
                            tv_vouchercode.setText(m_VoucherCodeModel.getVoucherCode());

                            tv_vouchercodestatus = (TextView) v.findViewById(R.id.tv_vouchercodestatus);
                            // The status text is shown exactly as the server sends it, with no
                            // mapping.
                            String m_IsVoucher = m_VoucherCodeModel.getVoucherStatus();
                            tv_vouchercodestatus.setText(m_IsVoucher);
                            llyt_vouchercodelist.addView(v);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The section is shown, and the refund listener attached, whenever the JSON string is
            // non-empty, even if parsing failed or the list was empty.
            llyt_vouchercodeinfo.setVisibility(View.VISIBLE);
            // The expiry time is wrapped in full-width brackets with the "有效期至：" label.
            tv_VoucherCodeEffectiveTime.setText("（有效期至："+p_ServiceOrderModel.getEffectiveTime()+"）");
            // The refund screen receives the order id, the total, the voucher count and the unused
            // count, all as strings, read from the fields when the click happens.
            btn_applyrefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent m_Intent = new Intent(m_Context,ServiceOrderRefundActivity.class);
                    Bundle m_Bundle = new Bundle();
                    m_Bundle.putString("serviceorderid",m_OrderId);
                    m_Bundle.putString("totalamount",m_totalamount);
                    m_Bundle.putString("vouchervodecount",String.valueOf(m_vouchervodecount));
                    m_Bundle.putString("novouchernum",String.valueOf(m_NoVoucherNum));
                    m_Intent.putExtras(m_Bundle);
                    startActivity(m_Intent,false);
                }
            });
        }
    }

    /**
     * 界面跳转
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Only the back icon and the two detail rows are
        // registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.rlyt_servicereorderdetail:
                Map<String, String> m_MapParams = new HashMap<String, String>();
                // m_ServiceId is still 0 if the row is tapped before the order response has filled
                // it.
                m_MapParams.put("id", String.valueOf(m_ServiceId));
                m_MapParams.put("customerid", String.valueOf(m_CurrentUserId));
                // Opens the web service-detail page, passing the service id and the current
                // customer id as parameters.
                CommonFun.showPageByH5(m_Context, "服务详情", "/Mobile/business/ServiceInfo", m_MapParams, null);
                break;
            case R.id.rlyt_pictextdesc:
                Map<String, String> m_MapParameters = new HashMap<String, String>();
                m_MapParameters.put("id", String.valueOf(m_ServiceId));
                // The picture-and-text page needs only the service id.
                CommonFun.showPageByH5(m_Context, "图文详情", "/Mobile/Business/ServiceInfoImage", m_MapParameters, null);
                break;
            default:
                break;
        }
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        // The action string must match exactly the one used by the sender of the refund-success
        // broadcast.
        IntentFilter m_Filter = new IntentFilter();
        m_Filter.addAction("RefundSuccessShowOrder");
        // This registration is paired with the unregister call in onDestroy.
        registerReceiver(myReceiver, m_Filter);
    }

    /**
     * 退款成功回调事件处理
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refund-success broadcast closes this screen through BaseActivity's back.
            back();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen; it is paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session started in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView so it does not outlive the activity.
        unregisterReceiver(myReceiver);
    }
}

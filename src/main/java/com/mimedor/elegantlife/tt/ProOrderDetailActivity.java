/*
 * Shows one product order's details and offers the actions its current status allows: pay, cancel
 * or ask for a refund, apply for a return, confirm receipt, ask for a delay, fill in return
 * shipping, or view tracking. initView reads the order id and status tab from the launching
 * intent, and onResume calls loadData. loadData fetches the order, sets every text field, switches
 * button and section visibility by status, and rebuilds one row per ordered product. Most actions
 * open a ConfirmDialog and post a request. On success they call loadData again, and a broadcast
 * with a new status does the same. All requests share the m_Map field, which is rebuilt before
 * each call.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.EnumHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ProductOrderDetailInfoModels;
import com.mimedor.elegantlife.models.ProductOrderProductItemModels;
import com.mimedor.elegantlife.objects.EnumProductOrderTabStatus;
import com.mimedor.elegantlife.objects.EnumProductStatus;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名称: ProOrderDetailActivity
 * @类描述: 订单详情
 */
public class ProOrderDetailActivity extends BaseActivity implements
        Button.OnClickListener {

    /**
     * Text views filled from the loaded order model. The views ending in _r hold the return
     * consignee's name, address and phone, shown only in the return-in-progress state.
     */
    private TextView tv_productorderstatus, tv_productorderno, tv_productordernotype2, tv_productorderno2, tv_productorderdate, tv_productordercusname, tv_productordertel,
            tv_productorderaddress, tv_productordershopname, tv_proorderdetailactualfreight, tv_proorderdetailtotalamount, tv_productorderexpress, tv_productorderexpressno, tv_returntype,
            tv_returnreason, tv_refundmoney, tv_refundmode, tv_productorderdatetype, tv_productorderaddress_r, tv_productordname_r, tv_productorderphone_r;
    /**
     * Sections shown or hidden per order status. llyt_proorderdetailproinfo is cleared and
     * refilled with one inflated row per product on each load.
     */
    private LinearLayout llyt_proorderdetailproinfo, llyt_proorderop, llyt_expressinfo, llyt_return, llyt_refundmoney,
            llyt_refundmode, ll_productordernotype, llyt_expressinfo_r, ll_remit;
    /**
     * Action buttons. All but the per-item refund labels are routed through onClick. The labels
     * and clickability of btn_cancelproductorder and btn_productorderdelay are set in loadData and
     * read back in onClick.
     */
    private Button btn_productordergopay, btn_cancelproductorder, btn_productordend, btn_applyreturn, btn_writelogistics, btn_productorderdelay,
            btn_expressdetail;
    /**
     * m_OrderId is sent in every request. m_OrderStatus is sent with the detail query and compared
     * with the "all" tab value in the return-in-progress case. A status broadcast can replace
     * m_OrderStatus.
     */
    private String m_OrderId, m_OrderStatus;
    /**
     * Holds whichever dialog was opened last. The confirm callbacks use this field to reach their
     * own dialog's views, so opening another dialog before one is answered would point them at the
     * new one.
     */
    private ConfirmDialog m_Dialog;
    /**
     * Request parameter map shared by every call in this activity. Each request path replaces it
     * with a new HashMap before filling it, so keys from an earlier request never leak into the
     * next.
     */
    private Map<String, String> m_Map;
    private Context m_Context;
    /**
     * Last order detail the server returned. It is null until the first successful load, and the
     * pay and apply-return handlers check for null before using it.
     */
    private ProductOrderDetailInfoModels m_ProductOrderModel;
    /**
     * Id of the logged-in customer, or 0 if none. It is sent as "customerid" when a product row
     * opens its detail page.
     */
    private int m_CurrentUserId;
    /**
     * Product names of the order joined by commas, rebuilt on each load and passed to the pay
     * screen as "orderdesc".
     */
    private String m_OrderDesc;
    /**
     * Inputs of the return logistics dialog. They are looked up each time that dialog is built and
     * read in its confirm callback.
     */
    private EditText et_returnexpress, et_returnexpressno;
    /**
     * Last known shipping company and tracking number, taken from the loaded order when non-empty
     * or from the user's last entry. They prefill the return logistics dialog. orderidEndInterface
     * names the confirm-receipt service method.
     */
    private String m_ExpressName, m_Expressnumber, orderidEndInterface = "IOrderBaseDataApi.ConfirmGoodsByOrderId";
    /**
     * Label for the per-item action: "申请退货" for shipped or partly shipped orders, "申请退款" for paid
     * orders awaiting shipment. loadData only assigns it in those two cases, so otherwise it keeps
     * its previous value. An empty value hides the per-item buttons. singeRefunc uses it to choose
     * the dialog text and the service method.
     */
    private String singeRefund = "";
    /**
     * Per-item service methods: the first is used when the per-item label is "申请退款", the second
     * for any other label.
     */
    private String singeRefuncInterface1 = "IOrderBaseDataApi.CancelOrderProductByProductID", singeRefuncInterface2 = "IOrderBaseDataApi.ReturnGoodsByProductID";
    /**
     * Set to true while building rows when any product's item state is not "2". Once true, both
     * the whole-order return button and the per-item buttons show a "please wait" dialog instead
     * of starting a new request.
     */
    private boolean isReturnIng = false;
    /**
     * Pattern "0.0#" gives at least one and at most two decimals, for example 12 becomes "12.0",
     * 12.25 stays "12.25" and 3.456 becomes "3.46".
     */
    private DecimalFormat df = new DecimalFormat("0.0#");

    /**
     * Passes the content layout and the title bar layout to BaseActivity, which combines them and
     * is expected to call initView and setListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_product_order_detail, R.layout.title_item);
    }

    /**
     * Reads the launch extras and binds every view. If the intent carries no extras, both the
     * order id and status stay null. The status broadcast receiver is registered here and
     * unregistered in onDestroy.
     */
    @Override
    protected void initView() {
        setTitle("订单详情");
        m_Context = this;
        Bundle m_Bundle = getIntent().getExtras();
        if (m_Bundle != null) {
            m_OrderId = m_Bundle.getString("orderid");
            m_OrderStatus = m_Bundle.getString("orderstatus");
        }
        // With no logged-in customer the id falls back to 0 instead of failing.
        m_CurrentUserId = CustomerHelper.CurrentCustomer != null ? CustomerHelper.CurrentCustomer
                .getUserId() : 0;
        tv_productorderstatus = (TextView) findViewById(R.id.tv_productorderstatus);
        tv_productorderno = (TextView) findViewById(R.id.tv_productorderno);
        tv_productordernotype2 = (TextView) findViewById(R.id.tv_productordernotype2);
        tv_productorderno2 = (TextView) findViewById(R.id.tv_productorderno2);
        tv_productorderdate = (TextView) findViewById(R.id.tv_productorderdate);
        tv_productordercusname = (TextView) findViewById(R.id.tv_productordercusname);
        tv_productordertel = (TextView) findViewById(R.id.tv_productordertel);
        tv_productorderaddress = (TextView) findViewById(R.id.tv_productorderaddress);
        tv_productordershopname = (TextView) findViewById(R.id.tv_productordershopname);
        tv_proorderdetailactualfreight = (TextView) findViewById(R.id.tv_proorderdetailactualfreight);
        tv_proorderdetailtotalamount = (TextView) findViewById(R.id.tv_proorderdetailtotalamount);
        llyt_proorderdetailproinfo = (LinearLayout) findViewById(R.id.llyt_proorderdetailproinfo);
        llyt_expressinfo = (LinearLayout)findViewById(R.id.llyt_expressinfo);
        tv_productorderexpress = (TextView) findViewById(R.id.tv_productorderexpress);
        tv_productorderexpressno = (TextView) findViewById(R.id.tv_productorderexpressno);
        btn_cancelproductorder = (Button) findViewById(R.id.btn_cancelproductorder);
        btn_productordergopay = (Button) findViewById(R.id.btn_productordergopay);
        btn_productordend = (Button) findViewById(R.id.btn_productorderend);
        llyt_return = (LinearLayout) findViewById(R.id.llyt_return);
        tv_returntype = (TextView) findViewById(R.id.tv_returntype);
        tv_returnreason = (TextView) findViewById(R.id.tv_returnreason);
        llyt_refundmoney = (LinearLayout) findViewById(R.id.llyt_refundmoney);
        llyt_refundmode = (LinearLayout) findViewById(R.id.llyt_refundmode);
        tv_refundmoney = (TextView) findViewById(R.id.tv_refundmoney);
        tv_refundmode = (TextView) findViewById(R.id.tv_refundmode);
        btn_applyreturn = (Button) findViewById(R.id.btn_applyreturn);
        tv_productorderdatetype = (TextView) findViewById(R.id.tv_productorderdatetype);
        btn_writelogistics = (Button) findViewById(R.id.btn_writelogistics);
        llyt_proorderop = (LinearLayout) findViewById(R.id.llyt_proorderop);
        btn_expressdetail = (Button) findViewById(R.id.btn_productorder_expressdetail);
        ll_productordernotype = (LinearLayout) findViewById(R.id.ll_productordernotype);
        btn_productorderdelay = (Button) findViewById(R.id.btn_productorderdelay);
        llyt_expressinfo_r = (LinearLayout) findViewById(R.id.llyt_expressinfo_r);
        tv_productordname_r = (TextView) findViewById(R.id.tv_productordname_r);
        tv_productorderaddress_r = (TextView) findViewById(R.id.tv_productorderaddress_r);
        tv_productorderphone_r = (TextView) findViewById(R.id.tv_productorderphone_r);
        ll_remit = (LinearLayout) findViewById(R.id.ll_remit);
        // Registered as the last step, so a broadcast that triggers loadData only arrives after
        // every view field has been bound.
        registerReceiver();
    }

    /**
     * Sends every listed click to this activity's onClick, which dispatches on the view id.
     */
    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_productordergopay.setOnClickListener(this);
        btn_cancelproductorder.setOnClickListener(this);
        btn_applyreturn.setOnClickListener(this);
        btn_writelogistics.setOnClickListener(this);
        btn_productordend.setOnClickListener(this);
        btn_expressdetail.setOnClickListener(this);
        btn_productorderdelay.setOnClickListener(this);
        findViewById(R.id.rlyt_proorderbusinessinfo).setOnClickListener(this);
    }

    // 确认收货
    private void sendTakeOut() {
        if (NetHelper.isNetworkConnected()) {
            m_Map = new HashMap<String, String>();
            m_Map.put("orderID", m_OrderId);
            Log.e(getClass().getSimpleName(), "orderID=" + m_OrderId);
            RequestHelper.getInstance(this).requestServiceData(
                    orderidEndInterface, m_Map, httpCallBack);
            // The blocking progress dialog is shown after the request is queued. Both branches of
            // httpCallBack hide it.
            DialogHelper.showRoundProcessDialog("", false, m_Context, false);
        } else {
            ToastHelper.showNetErrorToast();
        }
    }

    /**
     * Shared callback for confirm receipt. A result string of "0" is treated as refusal and shows
     * the server message while the page stays open. Any other result hides the operation bar and
     * closes the activity, so the previous screen shows the updated order.
     */
    private HttpCallBack httpCallBack = new HttpCallBack() {

        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            String result = p_RequestData.getJsonResultStr();
            DialogHelper.hideRoundProcessDialog();
            if (result.equals("0")) {
                ToastHelper.showToast(p_RequestData.getMessage());
            } else {
                llyt_proorderop.setVisibility(View.GONE);
                finish();
            }
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            DialogHelper.hideRoundProcessDialog();
            ToastHelper.showToast(p_ErrorMsg);
        }
    };

    /**
     * Fetches the order with its id and status tab, then rebuilds the whole page. It runs on every
     * resume, after a status broadcast, and after each successful cancel, per-item refund or
     * return, and logistics back-fill.
     */
    private void loadData() {
        DialogHelper.showRoundProcessDialog("", false, m_Context, false);
        m_Map = new HashMap<String, String>();
        m_Map.put("orderid", m_OrderId);
        m_Map.put("orderstatus", m_OrderStatus);
        RequestHelper.getInstance(this).requestServiceData(
                "IOrderBaseDataApi.GetOrderInfoByOrderID", m_Map,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(
                            RequestDataBaseAnalysis p_RequestData) {
                        // Product rows are cleared before the model is parsed, so repeated loads
                        // never stack duplicate rows. If the model is null, the product section
                        // stays empty.
                        llyt_proorderdetailproinfo.removeAllViews();
                        m_ProductOrderModel = p_RequestData
                                .getEntityResult(ProductOrderDetailInfoModels.class);
                        if (m_ProductOrderModel != null) {
                            tv_productorderstatus.setText(m_ProductOrderModel
                                    .getOrderStatusName());
                            tv_productorderno.setText(m_ProductOrderModel
                                    .getOrderNo());
                            tv_productordercusname
                                    .setText(m_ProductOrderModel.getRealName());
                            tv_productordertel.setText(m_ProductOrderModel
                                    .getMobile());
                            tv_productorderaddress
                                    .setText(m_ProductOrderModel
                                            .getDeliveryAddress());
                            tv_productordershopname
                                    .setText(m_ProductOrderModel
                                            .getBusinessName());
                            tv_productorderdate.setText(m_ProductOrderModel
                                    .getAddTimeString());
                            // Freight is not passed through df, so its text is whatever
                            // String.valueOf gives for the getter's type, while totals and prices
                            // use the "0.0#" pattern.
                            tv_proorderdetailactualfreight
                                    .setText("¥"
                                            + String.valueOf(m_ProductOrderModel
                                                    .getActualFreight()));
                            tv_proorderdetailtotalamount
                                    .setText("¥" + df.format(m_ProductOrderModel
                                            .getTotalAmount()));
                            tv_productorderexpress
                                    .setText(m_ProductOrderModel
                                            .getExpressName());
                            tv_productorderexpressno
                                    .setText(m_ProductOrderModel
                                            .getExpressNumber());
                            tv_productorderaddress_r
                                    .setText(m_ProductOrderModel
                                            .getAddressName());
                            tv_productorderphone_r
                                    .setText(m_ProductOrderModel.getPhone());
                            tv_productordname_r
                                    .setText(m_ProductOrderModel.getConsigner());
                            // Only non-empty values overwrite the cached shipping fields, so an
                            // entry the user made in the logistics dialog survives a reload that
                            // returns no express data.
                            if (!StringHelper.isEmpty(m_ProductOrderModel
                                    .getExpressName()))
                                m_ExpressName = m_ProductOrderModel
                                        .getExpressName();
                            if (!StringHelper.isEmpty(m_ProductOrderModel
                                    .getExpressNumber()))
                                m_Expressnumber = m_ProductOrderModel
                                        .getExpressNumber();
                            // Strictly greater than 20000: a total of 20000.01 shows the ll_remit
                            // section, and exactly 20000 hides it.
                            if(m_ProductOrderModel.getTotalAmount()>20000) {
                                ll_remit.setVisibility(View.VISIBLE);
                            }else{
                                ll_remit.setVisibility(View.GONE);
                            }

                            // Maps the numeric order status to EnumProductStatus. Each case below
                            // only touches the views it needs, so any view it leaves alone keeps
                            // its layout default or the state from an earlier load.
                            EnumProductStatus m_EnumProductStatus = EnumHelper
                                    .getMyEnum(
                                            EnumProductStatus.class,
                                            m_ProductOrderModel
                                                    .getOrderStatus());
                            switch (m_EnumProductStatus) {
                                // Both cancelled states reuse the return section to show the
                                // cancel reason, with the operation bar, pay, cancel and express
                                // views hidden.
                                case 已付款取消:
                                case 已取消:
                                    llyt_proorderop.setVisibility(View.GONE);
                                    llyt_return.setVisibility(View.GONE);
                                    btn_productordergopay
                                            .setVisibility(View.GONE);
                                    btn_cancelproductorder
                                            .setVisibility(View.GONE);
                                    llyt_expressinfo.setVisibility(View.GONE);
                                    llyt_return.setVisibility(View.VISIBLE);
                                    tv_returntype.setText("取消原因");
                                    tv_returnreason
                                            .setText(m_ProductOrderModel
                                                    .getCancelReason());
                                    break;
                                // Awaiting review and return-succeeded show the return number and
                                // reason. If the return number is null, both the number row and
                                // the reason section are hidden again.
                                case 等待审核:
                                case 退货成功:
                                    llyt_proorderop.setVisibility(View.GONE);
                                    llyt_expressinfo.setVisibility(View.GONE);
                                    llyt_return.setVisibility(View.VISIBLE);
                                    tv_returnreason
                                            .setText(m_ProductOrderModel
                                                    .getCancelReason());
                                    ll_productordernotype
                                            .setVisibility(View.VISIBLE);
                                    tv_productordernotype2.setText("退货单号");
                                    tv_productorderno2
                                            .setText(m_ProductOrderModel
                                                    .getReturnNo());
                                    tv_returntype.setText("退货原因");
                                    llyt_expressinfo.setVisibility(View.GONE);
                                    if (m_ProductOrderModel.getReturnNo() == null) {
                                        ll_productordernotype
                                                .setVisibility(View.GONE);
                                        llyt_return.setVisibility(View.GONE);
                                    }
                                    break;
                                case 拒绝退货:
                                    llyt_return.setVisibility(View.VISIBLE);
                                    tv_returntype.setText("拒绝原因");
                                    tv_returnreason.setText(m_ProductOrderModel.getRefuseReason());
                                    break;
                                // Return in progress. All shipping-stage buttons are hidden. When
                                // the order was opened from the "all" tab, the whole operation bar
                                // and both express sections are hidden. From any other tab, the
                                // write-logistics button and the return address are shown, and the
                                // shipping row only appears once an express number exists.
                                case 退货中:
                                    btn_applyreturn.setVisibility(View.GONE);
                                    btn_productordend.setVisibility(View.GONE);
                                    btn_productorderdelay.setVisibility(View.GONE);
                                    if (m_OrderStatus
                                            .equals(EnumProductOrderTabStatus.全部
                                                    .toValue() + "")) {
                                        llyt_proorderop.setVisibility(View.GONE);
                                        llyt_expressinfo
                                                .setVisibility(View.GONE);
                                        llyt_expressinfo_r
                                                .setVisibility(View.GONE);
                                        btn_writelogistics
                                                .setVisibility(View.GONE);
                                    } else {
                                        llyt_proorderop
                                                .setVisibility(View.VISIBLE);
                                        // This reads the text set a few lines above from
                                        // getExpressNumber, so it is empty when the server sent no
                                        // number or an empty one.
                                        if (tv_productorderexpressno.getText().toString().equals(""))
                                            llyt_expressinfo.setVisibility(View.GONE);
                                        else
                                            llyt_expressinfo.setVisibility(View.VISIBLE);
                                        btn_writelogistics
                                                .setVisibility(View.VISIBLE);
                                        llyt_expressinfo_r
                                                .setVisibility(View.VISIBLE);
                                    }
                                    llyt_return.setVisibility(View.VISIBLE);
                                    tv_returnreason
                                            .setText(m_ProductOrderModel
                                                    .getCancelReason());
                                    ll_productordernotype
                                            .setVisibility(View.VISIBLE);
                                    tv_productordernotype2.setText("退货单号");
                                    tv_productorderno2
                                            .setText(m_ProductOrderModel
                                                    .getReturnNo());
                                    break;
                                // All three refund states show the order total as the refund
                                // amount and the status name as the refund mode. The date label
                                // becomes the application time. The refund-number row is hidden
                                // when that number is null or empty.
                                case 未退款:
                                case 已退款:
                                case 退款中:
                                    llyt_proorderop.setVisibility(View.GONE);
                                    llyt_refundmoney
                                            .setVisibility(View.VISIBLE);
                                    llyt_refundmode.setVisibility(View.VISIBLE);
                                    tv_refundmoney
                                            .setText("¥"
                                                    + df.format(m_ProductOrderModel
                                                            .getTotalAmount()));
                                    tv_refundmode
                                            .setText(m_ProductOrderModel
                                                    .getOrderStatusName());
                                    llyt_expressinfo.setVisibility(View.GONE);
                                    tv_productorderdatetype.setText("申请时间");
                                    ll_productordernotype
                                            .setVisibility(View.VISIBLE);
                                    tv_productordernotype2.setText("退款单号");
                                    if (m_ProductOrderModel.getRefundNo() == null
                                            || m_ProductOrderModel.getRefundNo()
                                            .equals("")) {
                                        ll_productordernotype
                                                .setVisibility(View.GONE);
                                    }
                                    tv_productorderno2
                                            .setText(m_ProductOrderModel
                                                    .getRefundNo());
                                    break;
                                // Completed orders keep the shipping info visible but hide the
                                // tracking button.
                                case 订单完成:
                                    llyt_expressinfo.setVisibility(View.VISIBLE);
                                    btn_expressdetail.setVisibility(View.GONE);
                                    break;
                                // Awaiting payment: only pay and cancel are offered. The cancel
                                // button keeps its layout text, so onClick shows the cancel-order
                                // wording.
                                case 待付款:
                                    llyt_proorderop.setVisibility(View.VISIBLE);
                                    btn_productordergopay
                                            .setVisibility(View.VISIBLE);
                                    btn_cancelproductorder
                                            .setVisibility(View.VISIBLE);
                                    llyt_expressinfo.setVisibility(View.GONE);
                                    break;

                                // Shipped or partly shipped: confirm receipt, apply return and
                                // delay are offered. The delay button is disabled and relabelled
                                // when the server says the order was already extended. The
                                // per-item label is set to return.
                                case 已发货:
                                case 部分发货:
                                    llyt_expressinfo.setVisibility(View.VISIBLE);
                                    llyt_proorderop.setVisibility(View.VISIBLE);
                                    btn_applyreturn.setText("申请退货");
                                    btn_applyreturn.setVisibility(View.VISIBLE);
                                    btn_productordend.setText("确认收货");
                                    btn_productordend
                                            .setVisibility(View.VISIBLE);
                                    btn_productorderdelay
                                            .setVisibility(View.VISIBLE);
                                    if (!m_ProductOrderModel.getIsLongDate()) {
                                        btn_productorderdelay.setText("申请延期");
                                        btn_productorderdelay.setClickable(true);
                                    } else {
                                        btn_productorderdelay.setText("已延期");
                                        btn_productorderdelay.setClickable(false);
                                    }
                                    singeRefund = "申请退货";
                                    break;
                                // Paid and awaiting shipment: the cancel button is relabelled
                                // "申请退款". onClick checks that label to switch its dialog wording,
                                // and per-item buttons use the refund service method.
                                case 已付款待发货:
                                    llyt_proorderop.setVisibility(View.VISIBLE);
                                    btn_cancelproductorder.setText("申请退款");
                                    btn_cancelproductorder.setVisibility(View.VISIBLE);
                                    llyt_expressinfo.setVisibility(View.GONE);
                                    singeRefund = "申请退款";
                                    break;
                            }
                        }
                        // The product list arrives as a JSON string inside the model and is parsed
                        // here. A parse failure only prints the stack trace, and the progress
                        // dialog is still hidden after the try block.
                        if (m_ProductOrderModel != null && !StringHelper.isEmpty(m_ProductOrderModel
                                .getOrderItemList())) {
                            try {
                                List<ProductOrderProductItemModels> m_ProductItemList = JsonHelper
                                        .json2List(
                                                ProductOrderProductItemModels.class,
                                                m_ProductOrderModel
                                                        .getOrderItemList());
                                if (m_ProductItemList != null
                                        && m_ProductItemList.size() > 0) {
                                    // 每次加载重新拼接商品描述
                                    m_OrderDesc = "";
                                    for (int i = 0; i < m_ProductItemList.size(); i++) {
                                        ProductOrderProductItemModels m_ProductItem = m_ProductItemList
                                                .get(i);
                                        // Names are appended with a trailing comma that is
                                        // stripped after the loop, so products "A" and "B" give
                                        // "A,B".
                                        m_OrderDesc += m_ProductItem
                                                .getProductName() + ",";
                                        View v = LayoutInflater.from(
                                                App.getContext()).inflate(
                                                R.layout.list_item_orderproductitem,
                                                null);
                                        ImageView iv_orderproductimage = (ImageView) v
                                                .findViewById(R.id.iv_orderproductimage);
                                        String m_ImageUrl = m_ProductItem
                                                .getPicUrl();
                                        ImageLoader.getInstance().displayImage(
                                                m_ImageUrl,
                                                iv_orderproductimage,
                                                ImageLoaderHelper.options_400_400);
                                        TextView tv_orderproductname = (TextView) v
                                                .findViewById(R.id.tv_orderproductname);
                                        tv_orderproductname
                                                .setText(m_ProductItem
                                                        .getProductName());
                                        TextView tv_orderproductskidetail = (TextView) v
                                                .findViewById(R.id.tv_orderproductskidetail);
                                        tv_orderproductskidetail
                                                .setText(m_ProductItem
                                                        .getSkuDetail());
                                        TextView tv_productprice = (TextView) v
                                                .findViewById(R.id.tv_productprice);
                                        tv_productprice.setText("¥ "
                                                + df.format(m_ProductItem
                                                .getPrice()));

                                        TextView tv_productnum = (TextView) v
                                                .findViewById(R.id.tv_productnum);
                                        tv_productnum
                                                .setText(String.valueOf("X"
                                                        + m_ProductItem
                                                        .getProductNum()));
                                        // The row's tag holds the product id. The click handler
                                        // reads it back as an Integer, and shopid is always sent
                                        // as "1".
                                        v.setTag(m_ProductItem.getProductID());
                                        v.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int m_Id = (Integer) v.getTag();
                                                m_Map = new HashMap<String, String>();
                                                m_Map.put("id",
                                                        String.valueOf(m_Id));
                                                m_Map.put(
                                                        "customerid",
                                                        String.valueOf(m_CurrentUserId));
                                                m_Map.put(
                                                        "shopid",
                                                        String.valueOf(1));
                                                CommonFun.showPageByH5(
                                                        m_Context,
                                                        "商品详情",
                                                        "/Mobile/Product/ProductDetail",
                                                        m_Map, null);
                                            }
                                        });
                                        TextView tvProductnum = (TextView) v.findViewById(R.id.btn_productnum);
                                        // Per-item buttons only appear when the order has more
                                        // than one product and a per-item label was set for the
                                        // current status. A single-product order uses the
                                        // whole-order buttons instead.
                                        if (m_ProductItemList.size() > 1&&!singeRefund.equals("")) {
                                            String itemState=m_ProductItem.getItemState();
                                            tvProductnum.setVisibility(View.VISIBLE);
                                            // Item state "2" means the item can still take the
                                            // action. Any other state shows the past-tense label,
                                            // for example "已申请退货", and sets the shared flag that
                                            // blocks every further return or refund button on this
                                            // page.
                                            if (itemState.equals("2"))
                                                tvProductnum.setText(singeRefund);
                                            else {
                                                isReturnIng = true;
                                                tvProductnum.setText("已" + singeRefund);
                                            }
                                            tvProductnum.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The flag is read at click time, not when the row
                                                    // is built, so a later row in the same load that
                                                    // sets it also blocks clicks on rows built before
                                                    // it.
                                                    if (isReturnIng) {
                                                        m_Dialog = new ConfirmDialog(m_Context);
                                                        m_Dialog.setOperatorText("取消", "确定", "订单已有商品在处理中,请等待处理结果!");
                                                        m_Dialog.setTitle("提示");
                                                        m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
                                                            @Override
                                                            public void sure() {
                                                                m_Dialog.cancel();
                                                            }

                                                            @Override
                                                            public void cancel() {
                                                                m_Dialog.cancel();
                                                            }
                                                        });
                                                        m_Dialog.showCloseBtn(false);
                                                        m_Dialog.setCancelable(false);
                                                        m_Dialog.show();
                                                    } else {
                                                        // Passes this row's product id and full ordered
                                                        // quantity, so the request always covers the whole
                                                        // line.
                                                        singeRefunc(m_ProductItem.getProductID() + "", m_ProductItem.getProductNum());
                                                    }
                                                }
                                            });

                                        }
                                        llyt_proorderdetailproinfo.addView(v);
                                    }
                                    // Empty check guards substring against an empty string. With
                                    // at least one product, the description always ends with a
                                    // comma here.
                                    if (!StringHelper.isEmpty(m_OrderDesc))
                                        m_OrderDesc = m_OrderDesc.substring(0,
                                                m_OrderDesc.length() - 1);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        DialogHelper.hideRoundProcessDialog();
                    }

                    // On failure only the progress dialog is hidden, and the page keeps whatever
                    // the previous load displayed.
                    @Override
                    public void onFailure(String p_ErrorMsg) {
                        DialogHelper.hideRoundProcessDialog();
                    }
                });
    }

    // 单个商品退款或退货
    public void singeRefunc(String productid, int productNum) {
        String str1 = "我要退款", str2 = "确定要退款吗?";
        if (singeRefund.equals("申请退货")) {
            str1 = "我要退货";
            str2 = "确定要申请退货吗?";
        }
        m_Dialog = new ConfirmDialog(this);
        // setOperatorText inflates the cancel-reason layout into the dialog, so the title and
        // reason views below can only be found after this call.
        m_Dialog.setOperatorText("不，我要买", str1, R.layout.view_cancelproorder);

        TextView tvTitle = (TextView) m_Dialog.findViewById(R.id.tv_proordercanceltitle);
        tvTitle.setText(str2);
        m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
            @Override
            public void sure() {
                EditText et_proordercancelreason = (EditText) m_Dialog.findViewById(R.id.et_proordercancelreason);
                String m_CancelReason = et_proordercancelreason.getText().toString().trim();
                // An empty or whitespace-only reason only shows a toast and leaves the dialog
                // open. No request is sent.
                if (StringHelper.isEmpty(m_CancelReason)) {
                    ToastHelper.showToast("请填写理由");
                } else {
                    DialogHelper.showRoundProcessDialog("", false, m_Context, false);
                    m_Map = new HashMap<String, String>();
                    m_Map.put("orderid", m_OrderId);
                    m_Map.put("reason", m_CancelReason);
                    m_Map.put("productid", productid);
                    m_Map.put("productnum", productNum + "");
                    String interfaces;
                    if (singeRefund.equals("申请退款")) {
                        interfaces=singeRefuncInterface1;
                    } else {
                        interfaces=singeRefuncInterface2;
                    }
                    RequestHelper.getInstance(m_Context).requestServiceData(
                            interfaces, m_Map, new HttpCallBack() {
                                @Override
                                public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                                    DialogHelper.hideRoundProcessDialog();
                                    loadData();
                                }

                                @Override
                                public void onFailure(String p_ErrorMsg) {
                                    DialogHelper.hideRoundProcessDialog();
                                }
                            });
                    // The dialog is dismissed as soon as the request is queued. Failure only hides
                    // the progress dialog and shows no message.
                    m_Dialog.dismiss();
                }
            }

            @Override
            public void cancel() {
            }
        });
        m_Dialog.show();

    }

    /**
     * Dispatches every registered button by view id. Buttons that need order data check
     * m_ProductOrderModel for null, so taps before the first successful load do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.btn_cancelproductorder:
                // Whole-order cancel and refund share the cancel-reason dialog. Only the wording
                // changes with the button label, and both send CancelOrderByOrderId with the order
                // id and reason.
                String str1 = "含泪取消", str2 = "确定要取消订单吗?";
                if (btn_cancelproductorder.getText().equals("申请退款")) {
                    str1 = "我要退款";
                    str2 = "确定要申请退款吗?";
                }
                m_Dialog = new ConfirmDialog(this);
                m_Dialog.setOperatorText("不，我要买", str1, R.layout.view_cancelproorder);

                TextView tvTitle = (TextView) m_Dialog.findViewById(R.id.tv_proordercanceltitle);
                tvTitle.setText(str2);
                m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
                    @Override
                    public void sure() {
                        EditText et_proordercancelreason = (EditText) m_Dialog.findViewById(R.id.et_proordercancelreason);
                        String m_CancelReason = et_proordercancelreason.getText().toString().trim();
                        if (StringHelper.isEmpty(m_CancelReason)) {
                            ToastHelper.showToast("请填写理由");
                        } else {
                            DialogHelper.showRoundProcessDialog("", false, m_Context, false);
                            m_Map = new HashMap<String, String>();
                            m_Map.put("orderid", m_OrderId);
                            m_Map.put("reason", m_CancelReason);
                            RequestHelper.getInstance(m_Context).requestServiceData(
                                    "IOrderBaseDataApi.CancelOrderByOrderId",
                                    m_Map, new HttpCallBack() {
                                        @Override
                                        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                                            DialogHelper.hideRoundProcessDialog();
                                            loadData();
                                        }

                                        @Override
                                        public void onFailure(String p_ErrorMsg) {
                                            DialogHelper.hideRoundProcessDialog();
                                        }
                                    });
                            m_Dialog.dismiss();
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
                m_Dialog.show();
                break;
            case R.id.btn_productordergopay:
                if (m_ProductOrderModel != null) {
                    Bundle m_Bundle = new Bundle();
                    Intent m_Intent = new Intent(m_Context,
                            ProOrderPayActivity.class);
                    // The pay screen gets the order number with "_1" appended, for example "123"
                    // becomes "123_1", plus the joined product names and the total formatted with
                    // df.
                    m_Bundle.putString("orderno",
                            m_ProductOrderModel.getOrderNo() + "_1");
                    m_Bundle.putString("orderdesc", m_OrderDesc);
                    m_Bundle.putString("ordertotalamount",
                            df.format(m_ProductOrderModel.getTotalAmount()));
                    m_Intent.putExtras(m_Bundle);
                    startActivity(m_Intent, false);
                }
                break;
            case R.id.btn_applyreturn:
                if (m_ProductOrderModel != null) {
                    // Same blocking dialog as the per-item buttons. Once any item has a pending
                    // return or refund, the whole-order return screen is not opened.
                    if (isReturnIng) {
                        m_Dialog = new ConfirmDialog(m_Context);
                        m_Dialog.setOperatorText("取消", "确定", "订单已有商品在处理中\n请等待处理结果!");
                        m_Dialog.setTitle("提示");
                        m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
                            @Override
                            public void sure() {
                                m_Dialog.cancel();
                            }

                            @Override
                            public void cancel() {
                                m_Dialog.cancel();
                            }
                        });
                        m_Dialog.showCloseBtn(false);
                        m_Dialog.setCancelable(false);
                        m_Dialog.show();
                    } else {
                        Bundle m_Bundle = new Bundle();
                        Intent m_Intent = new Intent(m_Context,
                                ProApplyReturnGoodsActivity.class);
                        // The return screen receives the model's numeric id and business id as
                        // ints, plus the raw product-list JSON, so it can offer the products
                        // itself.
                        m_Bundle.putInt("orderid", m_ProductOrderModel.getId());
                        m_Bundle.putInt("businessid",
                                m_ProductOrderModel.getBusinessID());
                        m_Bundle.putString("orderitem",
                                m_ProductOrderModel.getOrderItemList());
                        m_Intent.putExtras(m_Bundle);
                        startActivity(m_Intent, false);
                    }
                }
                break;
            case R.id.btn_productorder_expressdetail:
                // Tracking is looked up with the express number and company name as currently
                // shown on screen, not from the model.
                Intent intent = new Intent(m_Context, KuaiDi100Activity.class);
                intent.putExtra("expressNum", tv_productorderexpressno.getText().toString());
                intent.putExtra("expressName", tv_productorderexpress.getText().toString());
                startActivity(intent, false);
                break;
            // Confirm receipt asks once, then sendTakeOut sends the request and this dialog is
            // closed right away. The result is handled by the shared httpCallBack.
            case R.id.btn_productorderend:
                m_Dialog = new ConfirmDialog(this);
                m_Dialog.setOperatorText("取消", "确定", "确认已经收到货物!");
                m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
                    @Override
                    public void sure() {
                        sendTakeOut();
                        m_Dialog.cancel();
                    }

                    @Override
                    public void cancel() {
                        m_Dialog.cancel();
                    }
                });
                m_Dialog.showCloseBtn(true);
                m_Dialog.show();
                break;
            case R.id.btn_productorderdelay:
                m_Dialog = new ConfirmDialog(this);
                m_Dialog.setOperatorText("取消", "确定", "是否要申请延期？");
                m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
                    @Override
                    public void sure() {
                        // On success the delay button is disabled and relabelled locally without a
                        // reload, matching what loadData shows when the server reports the order
                        // as extended. On failure a fixed failure toast is shown.
                        DialogHelper.showRoundProcessDialog("", false, m_Context, false);
                        m_Map = new HashMap<String, String>();
                        m_Map.put("orderID", m_OrderId);
                        RequestHelper.getInstance(m_Context).requestServiceData(
                                "IOrderBaseDataApi.LongConfirmDateByOrderId",
                                m_Map, new HttpCallBack() {
                                    @Override
                                    public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                                        ToastHelper.showToast(p_RequestData.getMessage());
                                        DialogHelper.hideRoundProcessDialog();
                                        btn_productorderdelay.setText("已延期");
                                        btn_productorderdelay.setClickable(false);
                                    }

                                    @Override
                                    public void onFailure(String p_ErrorMsg) {
                                        ToastHelper.showToast("延期失败!");
                                        DialogHelper.hideRoundProcessDialog();
                                    }
                                });
                        m_Dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                m_Dialog.showCloseBtn(true);
                m_Dialog.show();
                break;
            case R.id.btn_writelogistics:
                // Return logistics dialog. The input fields exist only after setOperatorText
                // inflates view_writelogistics, which is why they are looked up after that call
                // and before show.
                m_Dialog = new ConfirmDialog(this);
                m_Dialog.setTitle("回填您的退货物流信息");
                m_Dialog.setOperatorText("取消", "确定", R.layout.view_writelogistics);
                m_Dialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
                    @Override
                    public void sure() {
                        String m_ReturnExpress = et_returnexpress.getText()
                                .toString().trim();
                        String m_ReturnExpressNo = et_returnexpressno.getText()
                                .toString().trim();
                        // A request is sent when either field has text, and both values, even an
                        // empty one, are cached for the next prefill. The dialog closes whether or
                        // not anything was sent.
                        if (!StringHelper.isEmpty(m_ReturnExpress)
                                || !StringHelper.isEmpty(m_ReturnExpressNo)) {
                            DialogHelper.showRoundProcessDialog("", false, m_Context, false);
                            m_ExpressName = m_ReturnExpress;
                            m_Expressnumber = m_ReturnExpressNo;
                            m_Map = new HashMap<String, String>();
                            m_Map.put("orderid", m_OrderId);
                            m_Map.put("expressname", m_ReturnExpress);
                            m_Map.put("expressnumber", m_ReturnExpressNo);
                            RequestHelper.getInstance(m_Context).requestServiceData("IOrderBaseDataApi.BackFillOrderExpressInfoByOrderId"
                                    , m_Map, new HttpCallBack() {
                                        @Override
                                        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                                            ToastHelper.showToast("回填成功");
                                            DialogHelper.hideRoundProcessDialog();
                                            loadData();
                                        }

                                        @Override
                                        public void onFailure(String p_ErrorMsg) {
                                            DialogHelper.hideRoundProcessDialog();
                                        }
                                    });
                        }
                        m_Dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                m_Dialog.setCancelable(false);
                m_Dialog.showCloseBtn(true);
                et_returnexpress = (EditText) m_Dialog
                        .findViewById(R.id.et_returnexpress);
                et_returnexpressno = (EditText) m_Dialog
                        .findViewById(R.id.et_returnexpressno);
                // Prefills with the cached values, which are null until an order with express data
                // has loaded or the user has submitted once.
                et_returnexpress.setText(m_ExpressName);
                et_returnexpressno.setText(m_Expressnumber);
                m_Dialog.show();
                break;

        }
    }

    /**
     * A first back press, with repeat count 0, goes through back(). Held-key repeats are ignored.
     * The method always returns false, reporting the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
        }
        return false;
    }

    // 接收订单状态变更的广播并刷新
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle m_Bundle = intent.getExtras();
            if (m_Bundle != null) {
                m_OrderStatus = m_Bundle.getString("orderstatus");
            }
            loadData();
        }
    };

    /**
     * Uses the Context method of the same name with this activity's receiver and the single action
     * string. The call is paired with unregisterReceiver in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter m_Filter = new IntentFilter();
        m_Filter.addAction("CHANGEPROORDERSTATUSBRKEY");
        registerReceiver(myReceiver, m_Filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after returning from the pay,
        // return-request or tracking screens. The first resume also does the initial load.
        loadData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration made in initView.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

}

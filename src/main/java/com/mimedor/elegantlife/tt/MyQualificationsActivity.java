/*
 * Shows the current customer's distributor qualification state, taken either from a JSON string
 * cached in UserInstance or from a server request. initData renders the cached string when it is
 * non-empty. Otherwise it shows a dialog and calls getIsDistributorUualification, whose callback
 * renders the response and then caches it, so later openings skip the request. loadData picks one
 * of three layouts from SeniorityState and SeniorityUrl, and always copies ProductID into m_Model,
 * which the sell button passes to the product detail screen.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.widget.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.UserInstance;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQualificationsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout no_boss_layout, no_boss_wait;
    private LinearLayout sell_layout;
    private ImageView img_boss;
    private Button btn_sell;
    /**
     * Created in initData before any loadData call, because loadData writes ProductID into it and
     * the sell button passes it on.
     */
    private MerchantProductModels m_Model;

    /**
     * Both outcomes dismiss the dialog opened in initData; on failure nothing is rendered and the
     * cache stays empty, so the next opening requests again.
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            dismissDialog();
            loadData(p_RequestData.getJsonResultStr());
            // The raw string is cached unparsed and only after rendering, so initData later
            // replays exactly what this callback just showed.
            UserInstance.getUserInstance().setIsBossData(p_RequestData.getJsonResultStr());
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_qualifications, R.layout.title_item);

    }

    @Override
    protected void initView() {
        this.setTitle("我的资质");
        no_boss_layout = (RelativeLayout)findViewById(R.id.no_boss_layout);
        no_boss_wait = (RelativeLayout) findViewById(R.id.no_boss_wait);
        img_boss = (ImageView)findViewById(R.id.img_boss);

        sell_layout = (LinearLayout) findViewById(R.id.sell_layout);
        btn_sell = (Button) findViewById(R.id.btn_sell);
        btn_sell.setOnClickListener(this);
        super.initView();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if (m_Model == null) {
            m_Model = new MerchantProductModels();
        }
        // An empty cached string sends the request; any other value is rendered at once with no
        // network call.
        if(UserInstance.getUserInstance().getIsBossData().equals("")) {
            showDialog();
            getIsDistributorUualification();
        }else {
            loadData(UserInstance.getUserInstance().getIsBossData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.btn_sell:
                CommonFun m_CommonFun = new CommonFun();
                m_CommonFun.showProductDetail(this, m_Model);
                // Finishing right after opening the detail screen removes this screen from the
                // back stack.
                finish();
                break;
        }
    }

    //经销商 是否取得资质资格
    private void getIsDistributorUualification() {
        // While offline, no request is sent, so the dialog is dismissed here.
        if (NetHelper.isNetworkConnected()) {
            Map<String, String> m_Map = new HashMap<String, String>();
            // The customer id comes from CustomerHelper.CurrentCustomer, so a current customer
            // must be set before this runs.
            m_Map.put("customerID", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
            RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.IsDistributorUualification", m_Map, m_CallBack);

        } else {
            dismissDialog();
        }
    }

    public void loadData(String data){
        try {
            JSONObject object = new JSONObject(data);
            // optInt yields 0 and optString yields an empty string for absent keys, so a response
            // lacking both fields lands in the waiting branch.
            int seniorityState = object.optInt("SeniorityState");
            String imgUrl = object.optString("SeniorityUrl");
            // Example: {"SeniorityState":1,"ProductID":7} shows the qualified and sell layouts,
            // hides img_boss and sets m_Model's id to 7, while
            // {"SeniorityState":0,"SeniorityUrl":""} shows only the waiting layout.
            if(seniorityState == 1){
                //已获得经销商资格
                no_boss_layout.setVisibility(View.VISIBLE);
                img_boss.setVisibility(View.GONE);
                sell_layout.setVisibility(View.VISIBLE);
            }else if(imgUrl ==null || imgUrl.equals("")){
                no_boss_wait.setVisibility(View.VISIBLE);
                no_boss_layout.setVisibility(View.GONE);
                sell_layout.setVisibility(View.GONE);
            } else {
                no_boss_layout.setVisibility(View.GONE);
                img_boss.setVisibility(View.VISIBLE);
                if (!imgUrl.isEmpty()) {
                    ImageLoader.getInstance().displayImage(imgUrl, img_boss, ImageLoaderHelper.options_400_400);
                }
            }
            // Runs after whichever branch was taken; a missing ProductID sets the id to 0.
            m_Model.setId(object.optInt("ProductID"));
        } catch (JSONException e) {
            // On malformed JSON the layouts keep their earlier visibility and m_Model's id is left
            // as it was.
            e.printStackTrace();
        }

    }


    @Override protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}

/*
 * Lets the user bind an invite code to their account, either typed in or filled from the result of
 * a capture screen. The code is posted together with the current customer id to a service call. On
 * success, the cached customer is marked as having a relation and is saved, and the screen closes.
 * The view fields are assigned in initView, so onClick and onActivityResult depend on initView
 * having run first.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定邀请码Activity
 */
public class BindInviteCodeActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity receives both the content layout and the shared title bar layout, which is
        // why initView can find tv_title and iv_back.
        super.onCreate(savedInstanceState, R.layout.activity_bind_invite_code, R.layout.title_item);
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_eidtinvitecode).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("绑定邀请码");
        et_editinvitecode = (EditText)findViewById(R.id.et_editinvitecode);

        iv_scaninvitecode = (ImageView)findViewById(R.id.iv_scaninvitecode);
        iv_scaninvitecode.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
    private ImageView iv_scaninvitecode;
    private EditText et_editinvitecode;

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                this.back();
                break;
            // Input is trimmed before the emptiness check, so a whitespace-only entry counts as
            // empty and shows the prompt instead of sending a request.
            case R.id.btn_eidtinvitecode:
                if(et_editinvitecode.getText().toString().trim().equals("")){
                    ToastHelper.showToast("请填写邀请码");
                }
                else{
                    bindInviteCode();
                }
                break;
            // The analytics event is recorded before the capture screen is launched with request
            // code 0, and its answer comes back through onActivityResult.
            case R.id.iv_scaninvitecode: {
                MobclickAgent.onEvent(this, "codeButtonClick");
                Intent m_Intent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(m_Intent, 0);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any activity this screen starts for a
        // result would be handled here.
        if (resultCode == RESULT_OK) {
            String m_result = data.getStringExtra("result");
            try {
                // Keeps the text between the first and second "#", so "abc#X123#y" fills in
                // "X123". With no "#", split returns one element and index 1 throws; the catch
                // then shows the raw scanned text in a toast.
                et_editinvitecode.setText(m_result.split("#")[1]);
            }
            catch (Exception e){
                ToastHelper.showToast("扫描结果:"+m_result);
            }
        }
    }

    private void bindInviteCode(){
        String code = et_editinvitecode.getText().toString().trim();
        // A customer who is not logged in is sent as id "0".
        String s = CustomerHelper.isLogin()?String.valueOf(CustomerHelper.CurrentCustomer.getUserId()):"0";
        Map<String, String> m_Map = new HashMap<String, String>();
        m_Map.put("customerid",s);
        m_Map.put("invitecode",code);

        // With no network connection nothing is sent and no message is shown.
        if(NetHelper.isNetworkConnected()) {
            DialogHelper.showRoundProcessDialog("", false, this, false);
            RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.BindInviteCode", m_Map, new HttpCallBack() {
                @Override
                public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                    DialogHelper.hideRoundProcessDialog();
                    // The relation flag is set on the in-memory customer before updateCustomer
                    // saves it, so later screens reading CurrentCustomer see the binding without
                    // reloading.
                    CustomerHelper.CurrentCustomer.setIsExitRelation(true);
                    CustomerHelper.updateCustomer(BindInviteCodeActivity.this,CustomerHelper.CurrentCustomer);
                    ToastHelper.showToast("绑定成功");
                    BindInviteCodeActivity.this.back();
                }

                @Override
                public void onFailure(String p_ErrorMsg) {
                    DialogHelper.hideRoundProcessDialog();
                    ToastHelper.showToast(p_ErrorMsg);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired in onResume and onPause so session time
        // covers only the foreground period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

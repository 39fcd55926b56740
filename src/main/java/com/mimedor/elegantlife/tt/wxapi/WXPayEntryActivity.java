/*
 * Handles WeChat SDK callbacks for payment: each incoming intent goes to handleIntent, which calls
 * back onReq or onResp on this activity. A pay response becomes a result code for the callback
 * registered with WXPayHelper, and then the activity finishes. m_WXApi is created in initView and
 * reused by onNewIntent.
 */
package com.mimedor.elegantlife.tt.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.pay.IPayCallBack;
import com.android.pay.WXPayHelper;
import com.android.widget.BaseActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mimedor.elegantlife.tt.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private Context m_Context;
    private IWXAPI m_WXApi;
    
	@Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_wxpay_entry, R.layout.title_item);
    }

    @Override
    protected void initView() {
    	m_Context = this;
    	m_WXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        m_WXApi.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the launching
        // one.
        setIntent(intent);
        m_WXApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq arg0) {
		ToastHelper.showToast("OnReq");
	}

	@Override
	public void onResp(BaseResp p_BaseResp) {
		if (p_BaseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Starts as the SDK's own code, so any code other than cancel or communication error
			// (success included) is passed on unchanged.
			int m_PayResult = p_BaseResp.errCode;
			if(p_BaseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
		        ToastHelper.showToast("您取消了支付");
		        m_PayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		    }
			
			if(p_BaseResp.errCode == BaseResp.ErrCode.ERR_COMM){
		        // An empty errStr is replaced by a fixed message.
		        ToastHelper.showToast("支付失败:" + (StringHelper.isEmpty(p_BaseResp.errStr) ? "微信登录错误，请重新登录" : p_BaseResp.errStr));
		        m_PayResult = BaseResp.ErrCode.ERR_COMM;
		    }
			
			IPayCallBack m_IPayCallBack = WXPayHelper.getIPayCallBack();
			// With no registered callback the result is dropped, but the activity still finishes.
			if (m_IPayCallBack != null) {
				m_IPayCallBack.payCallBack(m_PayResult);
			}
			
			// Only pay responses close the activity; other response types leave it open.
			finishActivity();
        }
	}
}

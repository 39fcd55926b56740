// Stand-in for the WeChat open SDK (no vendor source recalled).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String p_AppId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq p_BaseReq);

	boolean handleIntent(Intent p_Intent, IWXAPIEventHandler p_Handler);
}

// Stand-in for the WeChat open SDK (no vendor source recalled).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq p_BaseReq);

	void onResp(BaseResp p_BaseResp);
}

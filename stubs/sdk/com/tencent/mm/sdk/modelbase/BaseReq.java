// Stand-in for the WeChat open SDK (no vendor source recalled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}

// Stand-in for the Tencent QQ open SDK (no vendor source recalled).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object p_Response);

	void onError(UiError p_UiError);

	void onCancel();
}

/*
 * Callers receive the outcome of a payment attempt as one int code.
 */
package com.android.pay;

/** Pay result: 0 paid, -1 failed or pending, -2 cancelled, -3 offline remittance (WeChat errCodes pass through). */
public interface IPayCallBack {
	void payCallBack(int p_Result);
}

/*
 * Holds order fields as plain strings, filled through setters before a payment starts. No field is
 * checked, so unset fields stay null. WXPayHelper's params extend this class with merchant fields.
 */
package com.android.pay;

/** Order parameters shared by the pay channels. */
public class PayParams {
	private String OrderNo;
	private String Desc;
	private String ProductName;
	/**
	 * The amount is kept as text, so its unit and format are whatever the caller supplies.
	 */
	private String TotalMoney;
	private String Attach;
	private String NotifyUrl;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String p_OrderNo) {
		this.OrderNo = p_OrderNo;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String p_Desc) {
		this.Desc = p_Desc;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String p_ProductName) {
		this.ProductName = p_ProductName;
	}

	public String getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(String p_TotalMoney) {
		this.TotalMoney = p_TotalMoney;
	}

	public String getAttach() {
		return Attach;
	}

	public void setAttach(String p_Attach) {
		this.Attach = p_Attach;
	}

	public String getNotifyUrl() {
		return NotifyUrl;
	}

	public void setNotifyUrl(String p_NotifyUrl) {
		this.NotifyUrl = p_NotifyUrl;
	}
}

/*
 * Holds one customer's saved bank card as bound from JSON. It carries the bank, account, holder
 * and ID-card number, the default and deleted flags, the add time and a float integral value.
 * Values pass through plain accessors, the two flags through isIsDefault and isIsDelete. toString
 * renders every field on one line.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *银行卡信息实体类
 *
 */
@JsonAutoDetect(JsonMethod.FIELD) 
public class BankCardInfoModels {
	/**
	 *银行卡信息ID
	 */
	@JsonProperty("ID")
	private int ID;
	/**
	 *顾客ID
	 */
	@JsonProperty("CustomerID")
	private int CustomerID;
	
	/**
	 * 银行ID
	 */
	@JsonProperty("BankID")
	private int BankID;
	
	/**
	 * 银行名称
	 */
	@JsonProperty("BankName")
	private String BankName = "";
	
	/**
	 * 银行账号
	 */
	@JsonProperty("BankAccount")
	private String BankAccount = "";
	
	/**
	 * 开户人
	 */
	@JsonProperty("AccountOwn")
	private String AccountOwn = "";
	
	/**
	 *身份证号
	 */
	@JsonProperty("IDCard")
	private String IDCard = "";
	
	/**
	 *是否默认
	 */
	@JsonProperty("IsDefault")
	private boolean IsDefault;
	
	/**
	 *添加信息时间
	 */
	@JsonProperty("AddTime")
	private String AddTime = "";
	
	/**
	 *是否删除
	 */
	@JsonProperty("IsDelete")
	private boolean IsDelete;
	
	/**
	 * 积分
	 */
	@JsonProperty("Integral")
	private float Integral;
	
	

	/**
	 * Each accessor uses the field name with a lower-cased parameter, as in setID(iD); these names
	 * never change the "ID" JSON key.
	 */
	public int getID() {
		return ID;
	}



	public void setID(int iD) {
		ID = iD;
	}



	public int getCustomerID() {
		return CustomerID;
	}



	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}



	public int getBankID() {
		return BankID;
	}



	public void setBankID(int bankID) {
		BankID = bankID;
	}



	public String getBankName() {
		return BankName;
	}



	public void setBankName(String bankName) {
		BankName = bankName;
	}



	public String getBankAccount() {
		return BankAccount;
	}



	public void setBankAccount(String bankAccount) {
		BankAccount = bankAccount;
	}



	public String getAccountOwn() {
		return AccountOwn;
	}



	public void setAccountOwn(String accountOwn) {
		AccountOwn = accountOwn;
	}



	public String getIDCard() {
		return IDCard;
	}



	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}



	/**
	 * Boolean getters add the is prefix to the field name, giving isIsDefault and isIsDelete. Both
	 * flags are false when the JSON omits them.
	 */
	public boolean isIsDefault() {
		return IsDefault;
	}



	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}



	public String getAddTime() {
		return AddTime;
	}



	public void setAddTime(String addTime) {
		AddTime = addTime;
	}



	public boolean isIsDelete() {
		return IsDelete;
	}



	public void setIsDelete(boolean isDelete) {
		IsDelete = isDelete;
	}



	/**
	 * Integral is a float, so values keep only about seven significant digits. For example,
	 * 12345678.9 is stored and printed as 1.2345679E7.
	 */
	public float getIntegral() {
		return Integral;
	}



	public void setIntegral(float integral) {
		Integral = integral;
	}



	@Override
	public String toString() {
		// Lists all eleven fields in declaration order, for example "BankCardInfoModels [ID=3,
		// CustomerID=8, ... Integral=0.0]". String fields still at their "" default print as
		// nothing after the equals sign.
		return "BankCardInfoModels [ID=" + ID + ", CustomerID=" + CustomerID
				+ ", BankID=" + BankID + ", BankName=" + BankName
				+ ", BankAccount=" + BankAccount + ", AccountOwn=" + AccountOwn
				+ ", IDCard=" + IDCard + ", IsDefault=" + IsDefault
				+ ", AddTime=" + AddTime + ", IsDelete=" + IsDelete
				+ ", Integral=" + Integral + "]";
	}



	
}

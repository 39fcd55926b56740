/*
 * Holds one points record as received from JSON: the mobile number and times, the point count, the
 * linked amount and settlement time, plus availability and status both as int codes and as text.
 * Jackson fills the fields directly by their @JsonProperty keys. The accessors only read and write
 * single fields, and toString prints every field for logging or debugging.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 积分记录模型
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class PointsRecordModel {

	

	/**
	 * The ID has no accessor, so it is reachable only through JSON binding and toString.
	 */
	@JsonProperty("ID")
	private int ID;
	
	@JsonProperty("Mobile")
	private String Mobile;
	
	@JsonProperty("AddTime")
	private String AddTime;
	
	/**
	 * Float, so a count such as 10.5 keeps its fraction but large values keep only about seven
	 * significant digits; TotalAmount beside it stays a string.
	 */
	@JsonProperty("Integral")
	private float Integral;
	
	@JsonProperty("TotalAmount")
	private String TotalAmount;
	
	@JsonProperty("SettleTime")
	private String SettleTime;
	
	@JsonProperty("AvailableState")
	private String AvailableState;
	
	@JsonProperty("IntegralStatusName")
	private String IntegralStatusName;
	
	/**
	 * IsAvailable and IntegralStatus are int codes, while AvailableState and IntegralStatusName
	 * are text; the class keeps both forms and never derives one from the other.
	 */
	@JsonProperty("IsAvailable")
	private int IsAvailable;
	
	@JsonProperty("IntegralStatus")
	private int IntegralStatus;
	

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public float getIntegral() {
		return Integral;
	}

	public void setIntegral(float integral) {
		Integral = integral;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getSettleTime() {
		return SettleTime;
	}

	public void setSettleTime(String settleTime) {
		SettleTime = settleTime;
	}

	public String getAvailableState() {
		
		
		return AvailableState;
	}

	public void setAvailableState(String availableState) {
		AvailableState = availableState;
	}

	public String getIntegralStatusName() {
		return IntegralStatusName;
	}

	public void setIntegralStatusName(String integralStatusName) {
		IntegralStatusName = integralStatusName;
	}

	public int getIsAvailable() {
		return IsAvailable;
	}

	public void setIsAvailable(int isAvailable) {
		IsAvailable = isAvailable;
	}

	public int getIntegralStatus() {
		return IntegralStatus;
	}

	public void setIntegralStatus(int integralStatus) {
		IntegralStatus = integralStatus;
	}

	@Override
	public String toString() {
		return "PointsRecordModel [ID=" + ID + ", Mobile=" + Mobile + ", AddTime=" + AddTime + ", Integral=" + Integral
				+ ", TotalAmount=" + TotalAmount + ", SettleTime=" + SettleTime + ", AvailableState=" + AvailableState
				+ ", IntegralStatusName=" + IntegralStatusName + ", IsAvailable=" + IsAvailable + ", IntegralStatus="
				+ IntegralStatus + "]";
	}
	
	
}

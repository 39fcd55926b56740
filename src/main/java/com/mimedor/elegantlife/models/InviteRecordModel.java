/*
 * Holds one invite record: the invitee's mobile number, create and register times, and the points
 * credited for the invite. The values are bound from JSON by field.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class InviteRecordModel {
	/**
	 * Has no getter or setter, so ID is only filled or read by Jackson and is left out of
	 * toString.
	 */
	@JsonProperty("ID")
	private int ID;
	/**
	 * The String fields here have no initializer, so each is null when its key is missing.
	 */
	@JsonProperty("Mobile")
	private String Mobile;
	@JsonProperty("CreateTime")
	private String CreateTime;
	/**
	 * A float, so it reads 0.0 when absent.
	 */
	@JsonProperty("DistributionIntegral")
	private float DistributionIntegral;
	@JsonProperty("RegisterTime")
	private String RegisterTime;
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		this.Mobile = mobile;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}
	public float getDistributionIntegral() {
		return DistributionIntegral;
	}
	public void setDistributionIntegral(float distributionIntegral) {
		this.DistributionIntegral = distributionIntegral;
	}
	public String getRegisterTime() {
		return RegisterTime;
	}
	public void setRegisterTime(String registerTime) {
		this.RegisterTime = registerTime;
	}
	
	@Override
	public String toString() {
		return "InviteRecord [Mobile=" + Mobile + ", CreateTime="
				+ CreateTime + ", DistributionIntegral=" + DistributionIntegral
				+ ", RegisterTime=" + RegisterTime + "]";
	}

	
}

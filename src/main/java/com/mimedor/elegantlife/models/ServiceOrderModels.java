/*
 * Holds one service order as Jackson binds it from JSON: order id, service id and order number, a
 * mobile number, service details carried in the order (name, picture, introduction, content,
 * photo), counts and prices, a status as both a number and a display name, times kept as raw
 * strings, the voucher codes and the business name. Each JSON key is fixed by the @JsonProperty on
 * its field. The accessors only assign or return fields; none of them validates, converts or
 * derives one value from another.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class ServiceOrderModels {
	@JsonProperty("ID")
	private int id;
	@JsonProperty("ServiceID")
	private int serviceID;
	@JsonProperty("OrderNo")
	private String orderNo;
	@JsonProperty("Mobile")
	private String mobile;
	@JsonProperty("ServiceName")
	private String serviceName;
	@JsonProperty("ServicePic")
	private String servicePic;
	@JsonProperty("ServiceNum")
	private int serviceNum;
	/**
	 * OrderStatus and OrderStatusName are stored independently; nothing here keeps the name in
	 * step with the number, so setting one leaves the other unchanged.
	 */
	@JsonProperty("OrderStatus")
	private int orderStatus;
	@JsonProperty("OrderStatusName")
	private String orderStatusName;
	/**
	 * TotalAmount is a float kept apart from serviceNum and the two prices, and no method computes
	 * it, so 2 services at 9.9 do not make it 19.8 unless a caller sets that value.
	 */
	@JsonProperty("TotalAmount")
	private float totalAmount;
	/**
	 * AddTime and EffectiveTime are plain Strings, passed through without parsing.
	 */
	@JsonProperty("AddTime")
	private String addTime;
	
	@JsonProperty("ServiceIntroduction")
	private String serviceIntroduction;
	
	@JsonProperty("ServiceContent")
	private String serviceContent;
	
	@JsonProperty("ServicePhoto")
	private String servicePhoto;
	
	/**
	 * OriginalPrice and CurrentPrice are independent floats; no discount or comparison is derived
	 * here.
	 */
	@JsonProperty("OriginalPrice")
	private float originalPrice;
	
	@JsonProperty("CurrentPrice")
	private float currentPrice;
	
	@JsonProperty("EffectiveTime")
	private String effectiveTime;
	
	/**
	 * 数字券码
	 */
	@JsonProperty("VoucherCodeList")
	private String voucherCodeList;
	
	/**
	 * VoucherCodeList above holds all of its codes as one String, and NoVoucherNum is a String
	 * too; both are returned exactly as set, with no splitting or number parsing.
	 */
	@JsonProperty("NoVoucherNum")
	private String noVoucherNum;
	
	@JsonProperty("BusinessName")
	private String businessName;

	
	public void setId(int id){
		   
		   this.id=id;
		}
		  
	public int getId(){
		  
		   return this.id;
		   
		}
	
	public void setServiceID(int p_ServiceID){
		   
		   this.serviceID=p_ServiceID;
		}
		  
	public int getServiceID(){
		  
		   return this.serviceID;
		   
		}
	
	public void setOrderNo(String p_OrderNo){
		   
		   this.orderNo=p_OrderNo;
		}
		  
	public String getOrderNo(){
		  
		   return this.orderNo;
		   
		}
	
	public void setMobile(String p_Mobile){
		   
		   this.mobile=p_Mobile;
		}
		  
	public String getMobile(){
		  
		   return this.mobile;
		   
		}
	
	public void setServicePic(String p_ServicePic){
		   
		   this.servicePic=p_ServicePic;
		}
	
	public String getServiceName(){
		  
		   return this.serviceName;
		   
		}
	
	public void setServiceName(String p_ServiceName){
		   
		   this.serviceName=p_ServiceName;
		}
		  
	public String getServicePic(){
		  
		   return this.servicePic;
		   
		}
	
	
	public void setServiceNum(int p_ServiceNum){
		   
		   this.serviceNum=p_ServiceNum;
		}
		  
	public int getServiceNum(){
		  
		   return this.serviceNum;
		   
		}
	
	/**
	 * Reads and writes the field bound to the JSON key TotalAmount, under the accessor name
	 * ServiceTotalAmount.
	 */
	public void setServiceTotalAmount(float p_TotalAmount){
		   
		   this.totalAmount=p_TotalAmount;
		}
		  
	public float getServiceTotalAmount(){
		  
		   return this.totalAmount;
		   
		}
	
	/**
	 * Writes the field bound to OrderStatusName; the matching reader is geOrderStatusName.
	 */
	public void setOrderStatuName(String p_OrderStatusName){
		   
		this.orderStatusName=p_OrderStatusName;
		}
		  
	public String geOrderStatusName(){
		  
		   return this.orderStatusName;
		   
		}
	
	public void setOrderStatus(int p_OrderStatus){
		   
		this.orderStatus=p_OrderStatus;
		}
		  
	public int getOrderStatus(){
		  
		   return this.orderStatus;
		   
		}
	
	/**
	 * setAddTimes and getAddTimes access the single addTime field, which is bound to the JSON key
	 * AddTime.
	 */
	public void setAddTimes(String p_AddTime){
		   
		this.addTime=p_AddTime;
		}
		  
	public String getAddTimes(){
		  
		   return this.addTime;
		   
		}

	public String getServiceIntroduction() {
		return serviceIntroduction;
	}

	public void setServiceIntroduction(String p_ServiceIntroduction) {
		this.serviceIntroduction = p_ServiceIntroduction;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String p_ServiceContent) {
		this.serviceContent = p_ServiceContent;
	}

	public String getServicePhoto() {
		return servicePhoto;
	}

	public void setServicePhoto(String p_ServicePhoto) {
		this.servicePhoto = p_ServicePhoto;
	}

	public void setOriginalPrice(float p_OriginalPrice){
		   
		this.originalPrice=p_OriginalPrice;
		}
	
	public float getOriginalPrice(){
		   
		   return this.originalPrice;
		   
		}
	
	public void setCurrentPrice(float p_CurrentPrice){
		   
		this.currentPrice=p_CurrentPrice;
		}
	public float getCurrentPrice(){
		   
		   return this.currentPrice;
		   
		}
	
	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String p_EffectiveTime) {
		this.effectiveTime = p_EffectiveTime;
	}

	public String getVoucherCodeList() {
		return voucherCodeList;
	}

	public void setVoucherCodeList(String p_VoucherCodeList) {
		this.voucherCodeList = p_VoucherCodeList;
	}
	
	public String getNoVoucherNum() {
		return noVoucherNum;
	}

	public void setNoVoucherNum(String p_NoVoucherNum) {
		this.noVoucherNum = p_NoVoucherNum;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String p_BusinessName) {
		this.businessName = p_BusinessName;
	}
	
}

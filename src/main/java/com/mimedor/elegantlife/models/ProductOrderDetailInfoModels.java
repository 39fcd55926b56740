/*
 * Holds the full detail of one order as received from JSON: its number, buyer contact and address,
 * status code and name, amounts, shop, cancel, refuse, refund and return data, and shipping
 * company and tracking number. Jackson binds it through the fields by their @JsonProperty keys, so
 * the Java field names, which mix lower and upper case, do not affect the JSON. Each setter stores
 * its argument unchanged, and each getter returns it. No field has a default, so absent strings
 * are null and absent numbers 0 or false.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单模型
 * 
 * 
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ProductOrderDetailInfoModels {

	
	
	@JsonProperty("ID")
	private int id;

	@JsonProperty("OrderNo")
	private String orderNo;

	@JsonProperty("Mobile")
	private String mobile;

	@JsonProperty("RealName")
	private String realName;

	@JsonProperty("DeliveryAddress")
	private String deliveryAddress;

	/**
	 * The int code and OrderStatusName travel side by side; nothing maps one to the other, so both
	 * must be set for them to agree.
	 */
	@JsonProperty("OrderStatus")
	private int orderStatus;

	@JsonProperty("OrderStatusName")
	private String orderStatusName;

	/**
	 * Amounts are float here while ProductOrderListItemModels uses double for the same keys; a
	 * float keeps about seven significant digits, so a total of 1234567.89 is stored as
	 * 1234567.875.
	 */
	@JsonProperty("TotalAmount")
	private float totalAmount;

	@JsonProperty("ActualFreight")
	private float actualFreight;

	/**
	 * The item list is one String, not a collection; this class does not parse it.
	 */
	@JsonProperty("OrderItemList")
	private String orderItemList;

	@JsonProperty("BusinessName")
	private String businessName;

	@JsonProperty("BusinessID")
	private int businessID;

	@JsonProperty("CancelReason")
	private String cancelReason;

	@JsonProperty("ExpressName")
	private String expressName;

	@JsonProperty("ExpressNumber")
	private String expressNumber;

	@JsonProperty("RefuseReason")
	private String refuseReason;

	/**
	 * The add time arrives already formatted as text and is returned unchanged.
	 */
	@JsonProperty("AddTimeString")
	private String addTimeString;

	/**
	 * RefundNo and ReturnNo are plain strings that stay null unless the JSON or a setter supplies
	 * them.
	 */
	@JsonProperty("RefundNo")
	private String RefundNo;

	@JsonProperty("ReturnNo")
	private String ReturnNo;
	
	/**
	 * Its JSON key is lower-case isLongDate, unlike the other keys here; getIsLongDate and
	 * setIsLongDate read and write it.
	 */
	@JsonProperty("isLongDate")
	private boolean isLongDate;
	
	/**
	 * AddressName, Phone and Consigner are separate fields from Mobile, RealName and
	 * DeliveryAddress; no method copies values between them.
	 */
	@JsonProperty("AddressName")
	private String AddressName;
	
	@JsonProperty("Phone")
	private String Phone;

	@JsonProperty("Consigner")
	private String Consigner;
	
	
	/**
	 * No-argument constructor lets Jackson create the object before it fills the fields.
	 */
	public ProductOrderDetailInfoModels() {

	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setOrderNo(String p_OrderNo) {
		this.orderNo = p_OrderNo;
	}

	public String getOrderNo() {
		return this.orderNo;
	}

	public void setMobile(String p_Mobile) {
		this.mobile = p_Mobile;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setRealName(String p_RealName) {
		this.realName = p_RealName;
	}

	public String getRealName() {
		return this.realName;
	}

	public void setDeliveryAddress(String p_DeliveryAddress) {
		this.deliveryAddress = p_DeliveryAddress;
	}

	public String getDeliveryAddress() {
		return this.deliveryAddress;
	}

	public void setOrderStatus(int p_OrderStatus) {
		this.orderStatus = p_OrderStatus;
	}

	public int getOrderStatus() {
		return this.orderStatus;
	}

	public void setOrderStatusName(String p_OrderStatusName) {
		this.orderStatusName = p_OrderStatusName;
	}

	public String getOrderStatusName() {
		return this.orderStatusName;
	}

	public void setTotalAmount(float p_TotalAmount) {
		this.totalAmount = p_TotalAmount;
	}

	public float getTotalAmount() {
		return this.totalAmount;
	}

	public void setActualFreight(float p_ActualFreight) {
		this.actualFreight = p_ActualFreight;
	}

	public float getActualFreight() {
		return this.actualFreight;
	}

	public void setOrderItemList(String p_OrderItemList) {
		this.orderItemList = p_OrderItemList;
	}

	public String getOrderItemList() {
		return this.orderItemList;
	}

	public void setBusinessName(String p_BusinessName) {
		this.businessName = p_BusinessName;
	}

	public String getBusinessName() {
		return this.businessName;
	}

	public void setBusinessID(int p_BusinessID) {
		this.businessID = p_BusinessID;
	}

	public int getBusinessID() {
		return this.businessID;
	}

	public void setCancelReason(String p_CancelReason) {
		this.cancelReason = p_CancelReason;
	}

	public String getCancelReason() {
		return this.cancelReason;
	}

	public void setExpressName(String p_ExpressName) {
		this.expressName = p_ExpressName;
	}

	public String getExpressName() {
		return this.expressName;
	}

	public void setExpressNumber(String p_ExpressNumber) {
		this.expressNumber = p_ExpressNumber;
	}

	public String getExpressNumber() {
		return this.expressNumber;
	}

	public void setRefuseReason(String p_RefuseReason) {
		this.refuseReason = p_RefuseReason;
	}

	public String getRefuseReason() {
		return this.refuseReason;
	}

	public void setAddTimeString(String p_AddTimeString) {
		this.addTimeString = p_AddTimeString;
	}

	public String getAddTimeString() {
		return this.addTimeString;
	}

	public String getRefundNo() {
		return RefundNo;
	}

	public void setRefundNo(String refundNo) {
		RefundNo = refundNo;
	}

	public String getReturnNo() {
		return ReturnNo;
	}

	public void setReturnNo(String returnNo) {
		ReturnNo = returnNo;
	}

	public boolean getIsLongDate() {
		return isLongDate;
	}

	public void setIsLongDate(boolean isLongDate) {
		this.isLongDate = isLongDate;
	}

	public String getAddressName() {
		return AddressName;
	}

	public void setAddressName(String addressName) {
		AddressName = addressName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getConsigner() {
		return Consigner;
	}

	public void setConsigner(String consigner) {
		Consigner = consigner;
	}

}

/*
 * Holds a shorter order summary than the detail model: id, number, status code and name, amounts,
 * and the item list as a string. It is bound to JSON through its fields, and its toString prints
 * every field.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单 信息模型
 * 
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ProductOrderListItemModels {

	
	@JsonProperty("ID")
	private int id;

	@JsonProperty("OrderNo")
	private String orderNo;

	@JsonProperty("OrderStatus")
	private int orderStatus;

	@JsonProperty("OrderStatusName")
	private String orderStatusName;

	/**
	 * TotalAmount and ActualFreight are double here, whereas the detail model stores the same keys
	 * as float, so a value copied from this class into that one can lose digits, such as
	 * 1234567.89 becoming 1234567.875.
	 */
	@JsonProperty("TotalAmount")
	private double totalAmount;

	@JsonProperty("ActualFreight")
	private double actualFreight;

	/**
	 * Kept as one String; this class does not split it into items.
	 */
	@JsonProperty("OrderItemList")
	private String orderItemList;

	/**
	 * No-argument constructor lets Jackson create the instance before it sets the fields.
	 */
	public ProductOrderListItemModels() {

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

	public void setTotalAmount(double p_TotalAmount) {
		this.totalAmount = p_TotalAmount;
	}

	public double getTotalAmount() {
		return this.totalAmount;
	}

	public void setActualFreight(double p_ActualFreight) {
		this.actualFreight = p_ActualFreight;
	}

	public double getActualFreight() {
		return this.actualFreight;
	}

	public void setOrderItemList(String p_OrderItemList) {
		this.orderItemList = p_OrderItemList;
	}

	public String getOrderItemList() {
		return this.orderItemList;
	}

	@Override
	public String toString() {
		return "ProductOrderListItemModels [id=" + id + ", orderNo=" + orderNo + ", orderStatus=" + orderStatus
				+ ", orderStatusName=" + orderStatusName + ", totalAmount=" + totalAmount + ", actualFreight="
				+ actualFreight + ", orderItemList=" + orderItemList + "]";
	}

}

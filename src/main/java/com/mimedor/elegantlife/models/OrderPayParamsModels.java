/*
 * Carries three values for an order payment, the order number, total amount and description, as
 * plain strings that Jackson maps through the fields under the keys OrderNo, OrderTotalAmount and
 * OrderDesc.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  订单支付信息模型
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class OrderPayParamsModels {

	@JsonProperty("OrderNo")
    private String OrderNo;
    
	/**
	 * The total is a String, not a number, so it is passed on exactly as given and no rounding or
	 * parsing happens in this class.
	 */
	@JsonProperty("OrderTotalAmount")
    private String OrderTotalAmount;
    
	@JsonProperty("OrderDesc")
    private String OrderDesc;

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    /**
     * 订单编号
     * @return
     */
    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.OrderTotalAmount = orderTotalAmount;
    }

    /**
     * 订单总金额
     * @return
     */
    public String getOrderTotalAmount() {
        return OrderTotalAmount;
    }

    public void setOrderDesc(String orderDesc) {
        this.OrderDesc = orderDesc;
    }

    public String getOrderDesc() {
        return OrderDesc;
    }
}

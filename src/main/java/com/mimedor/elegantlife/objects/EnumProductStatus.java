/*
 * Maps each product order state to its integer code, from 1 to 14. toValue returns that number, so
 * callers can compare it with the order's status field.
 */
package com.mimedor.elegantlife.objects;

/** Product order status codes (ProductOrderDetailInfoModels.OrderStatus). */
public enum EnumProductStatus
{
	待付款(1),
	已付款待发货(2),
	部分发货(3),
	已发货(4),
	订单完成(5),
	已取消(6),
	已付款取消(7),
	等待审核(8),
	退货中(9),
	退货成功(10),
	拒绝退货(11),
	退款中(12),
	已退款(13),
	未退款(14);
	
	private int _value = 0;
	
	EnumProductStatus(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

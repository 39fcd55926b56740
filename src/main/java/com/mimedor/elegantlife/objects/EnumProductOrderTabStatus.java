/*
 * Maps each order list tab to its integer code; toValue returns 0 to 4, with 0 for all orders.
 */
package com.mimedor.elegantlife.objects;

/** Product order list tabs, sent as orderstatus. */
public enum EnumProductOrderTabStatus
{
	全部(0),
	待付款(1),
	已发货(2),
	退货(3),
	退款(4);
	
	private int _value = 0;
	
	EnumProductOrderTabStatus(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

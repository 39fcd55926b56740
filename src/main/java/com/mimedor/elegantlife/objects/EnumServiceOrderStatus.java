/*
 * Maps each service order state or tab to its code, which is held as a decimal string. toValue
 * returns that string unchanged, "0" to "3".
 */
package com.mimedor.elegantlife.objects;

/** Service order status codes (decimal strings), also the service order list tabs. */
public enum EnumServiceOrderStatus
{
	全部("0"),
	待付款("1"),
	已付款("2"),
	退款("3");
	
	private String _value = "";
	
	EnumServiceOrderStatus(String value) 
	{
		_value = value;
	}
	
	public String toValue() 
	{
		return _value;
	}
}

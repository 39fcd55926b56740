/*
 * Maps each merchant kind to its integer code; toValue returns 1 or 2 for requests.
 */
package com.mimedor.elegantlife.objects;

/** Merchant type codes, sent as businesstype/categorytype. */
public enum EnumMerchantType
{
	实物商家(1),
	服务商家(2);
	
	private int _value = 0;
	
	EnumMerchantType(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

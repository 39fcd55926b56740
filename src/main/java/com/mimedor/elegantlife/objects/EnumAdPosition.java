/*
 * Maps each ad position to its integer code; toValue returns the number given to the constructor.
 */
package com.mimedor.elegantlife.objects;

/** Advertisement positions (the AdvertisementView tag, sent as position); 1 is the product page. */
public enum EnumAdPosition
{
	服务页面(2);
	
	private int _value = 0;
	
	EnumAdPosition(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

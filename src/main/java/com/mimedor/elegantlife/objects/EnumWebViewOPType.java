/*
 * Maps each title bar operation to its integer code; toValue returns 1 or 2.
 */
package com.mimedor.elegantlife.objects;

/** Title bar operations an H5 page asks for (the OPType numbers of the JS call 9). */
public enum EnumWebViewOPType
{
	分享(1),
	收藏(2);
	
	private int _value = 0;
	
	EnumWebViewOPType(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

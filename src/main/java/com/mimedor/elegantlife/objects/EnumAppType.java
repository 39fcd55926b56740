/*
 * Maps the platform to its integer code; toValue returns that number.
 */
package com.mimedor.elegantlife.objects;

/** App platform codes, sent as apptype. */
public enum EnumAppType
{
	Android(1);
	
	private int _value = 0;
	
	EnumAppType(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

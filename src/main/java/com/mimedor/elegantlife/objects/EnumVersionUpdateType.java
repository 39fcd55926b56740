/*
 * Maps the update type to its integer code; toValue returns 1 for a forced update.
 */
package com.mimedor.elegantlife.objects;

/** Version update type (VersionInfo.UpdateType); any other value is an optional update. */
public enum EnumVersionUpdateType
{
	强制(1);
	
	private int _value = 0;
	
	EnumVersionUpdateType(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

/*
 * Maps each approve type to its integer code; toValue returns that number for requests.
 */
package com.mimedor.elegantlife.objects;

/** Approve (like) types, sent as approvetype. */
public enum EnumApproveType
{
	APP活动点赞(1);
	
	private int _value = 0;
	
	EnumApproveType(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

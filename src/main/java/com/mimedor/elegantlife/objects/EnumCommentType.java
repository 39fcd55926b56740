/*
 * Maps each comment business type to its integer code; toValue returns it, for example 1.
 */
package com.mimedor.elegantlife.objects;

/** Comment business types (commentType extra, sent as businesstype). */
public enum EnumCommentType
{
	活动(1);
	
	private int _value = 0;
	
	EnumCommentType(int value) 
	{
		_value = value;
	}
	
	public int toValue() 
	{
		return _value;
	}
}

/*
 * Public, mutable holder for one wheel row: its index, its text and whether it is the selected
 * row.
 */
package com.mimedor.elegantlife.models;

/**
 * 滚轮文字项
 *
 */
public class WheelTextInfoModels {
	public int mIndex;
	
	public String mText;
	
	/**
	 * 是否为选中项
	 */
	public boolean mIsSelected;
	
	public WheelTextInfoModels(int p_Index, String p_Text, boolean p_IsSelected) {
		this.mIndex = p_Index;
		this.mText = p_Text;
		this.mIsSelected = p_IsSelected;
	}
}

/*
 * Pairs a tab title with an id and the Fragment class it shows; all three are fixed at
 * construction.
 */
package com.mimedor.elegantlife.models;

/**
 * 滑动标签项
 *
 */
public class TabItemModels {
	private int id;
	
	/**
	 * 标签对应的Fragment类
	 */
	private Class<?> fragmentClass;
	
	/**
	 * 标签标题
	 */
	private String name;
	
	public TabItemModels(int p_Id, Class<?> p_FragmentClass, String p_Name) {
		this.id = p_Id;
		this.fragmentClass = p_FragmentClass;
		this.name = p_Name;
	}
	
	public String getName() {
		return name;
	}
}

/*
 * Holds one service category, filled through setters. The name and icon address start as empty
 * strings, so their getters never return null unless a setter is given null.
 */
package com.mimedor.elegantlife.models;

/**
 * 服务分类模型
 *
 */
public class ServiceTypeModel {
	private int id;
	
	private int parentID;
	
	private String categoryName = "";
	
	/**
	 * 分类图标地址
	 */
	private String categoryIco = "";
	
	public void setId(int p_Id) {
		this.id = p_Id;
	}
	
	public void setParentID(int p_ParentID) {
		this.parentID = p_ParentID;
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	
	public void setCategoryName(String p_CategoryName) {
		this.categoryName = p_CategoryName;
	}
	
	public String getCategoryIco() {
		return categoryIco;
	}
	
	public void setCategoryIco(String p_CategoryIco) {
		this.categoryIco = p_CategoryIco;
	}
}

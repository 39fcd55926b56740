/*
 * Plain holder for one entry of a filter bar, filled through setters and read back through
 * getters. tabType says which tab list the entry belongs to, and parentId links a second-level
 * entry to its first-level parent by position. Every int field is 0 until it is set, and typeId
 * and typeName start as null.
 */
package com.mimedor.elegantlife.models;

/**
 * 筛选栏（分类/排序）项
 *
 */
public class ExpandTabModels {
	/**
	 * 分类或排序的ID
	 */
	private String typeId;
	/**
	 * 显示名称
	 */
	private String typeName;
	/**
	 * ExpandTabBindData.EnumExpandTabType的值
	 */
	private int tabType;
	/**
	 * 选中图标（drawable）
	 */
	private int picId;
	/**
	 * 二级分类所属一级分类的位置
	 */
	private int parentId;
	/**
	 * 数量，为空时不显示
	 */
	private String typeCount;
	
	public String getTypeId() {
		return typeId;
	}
	
	public void setTypeId(String p_TypeId) {
		this.typeId = p_TypeId;
	}
	
	public String getTypeName() {
		return typeName;
	}
	
	public void setTypeName(String p_TypeName) {
		this.typeName = p_TypeName;
	}
	
	public int getTabType() {
		return tabType;
	}
	
	public void setTabType(int p_TabType) {
		this.tabType = p_TabType;
	}
	
	public int getPicId() {
		return picId;
	}
	
	public void setPicId(int p_PicId) {
		this.picId = p_PicId;
	}
	
	public int getParentId() {
		return parentId;
	}
	
	public void setParentId(int p_ParentId) {
		this.parentId = p_ParentId;
	}
	
	public String getTypeCount() {
		return typeCount;
	}
}

/*
 * Represents one category node: its ID, parent ID, name, icon and children. It is bound from JSON
 * or built through the four-argument constructor. The tree link is kept as a ParentID plus a
 * children string, not as a list of child objects.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类目模型
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD) 
public class CategoryModels {

	/**
	 * ID
	 */
	@JsonProperty("ID")
	private int ID;
	
	/**
	 * 类目名称
	 */
	@JsonProperty("CategoryName")
	private String CategoryName;
	
	/**
	 * 父ID
	 */
	@JsonProperty("ParentID")
	private int ParentID;
	
	/**
	 * 子类目
	 */
	@JsonProperty("children")
	private String children;
	
	/**
	* 图标
	*/
	@JsonProperty("CategoryIco")
	private String categoryIco;
	
	/**
	 * Needed by Jackson, since declaring the four-argument constructor removes Java's implicit
	 * no-argument one.
	 */
	public CategoryModels() {}

	/**
	 * Sets every field except the icon, which stays null until setCategoryIco is called.
	 */
	public CategoryModels(int ID, int ParentID, String CategoryName, String children) {
		this.ID = ID;
		this.ParentID = ParentID;
		this.CategoryName = CategoryName;
		this.children = children;
	}
	
	public void setId(int id) {
		this.ID = id;
	}

	public int getId() {
		return this.ID;
	}
	
	public void setCategoryName(String name) {
		this.CategoryName = name;
	}
	
	public String getCategoryName() {
		return this.CategoryName;
	}
	
	public void setParentID(int parentID) {
		this.ParentID = parentID;
	}

	public int getParentID() {
		return this.ParentID;
	}
	
	public void setChildren(String children) {
		this.children = children;
	}

	public String getChildren() {
		return this.children;
	}

	public void setCategoryIco(String p_CategoryIco) {
		this.categoryIco = p_CategoryIco;
	}

	public String getCategoryIco() {
		return this.categoryIco;
	}

	@Override
	public String toString() {
		// For example, ID 5, parent 0, name Tea, with no children or icon set, gives
		// "CategoryModels [ID=5, CategoryName=Tea, ParentID=0, children=null, categoryIco=null]".
		return "CategoryModels [ID=" + ID + ", CategoryName=" + CategoryName
				+ ", ParentID=" + ParentID + ", children=" + children
				+ ", categoryIco=" + categoryIco + "]";
	}
	
}

/*
 * Describes one home-page product category, bound to JSON through its fields, with a toString that
 * prints every field.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  商品首页分类模型
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ProductIndexCategoryModels {
    
	@JsonProperty("ID")
    private int ID;
    
	/**
	 * CategoryName and Product start as "" for a new object, but their getters do no null check,
	 * so a JSON null or a null setter argument comes back as null.
	 */
	@JsonProperty("CategoryName")
	private String CategoryName = "";
    
	/**
	 * Sort is an int used as given; this class does no ordering itself.
	 */
	@JsonProperty("Sort")
    private int Sort;
    
	@JsonProperty("IsDelete")
    private boolean IsDelete;
    
	@JsonProperty("Enable")
    private boolean Enable;
    
	/**
	 * Product is held as a single String; any list or nested data inside it is left to the caller
	 * to parse.
	 */
	@JsonProperty("Product")
    private String Product = "";
    
	public ProductIndexCategoryModels() {
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		this.Sort = sort;
	}

	public boolean isIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.IsDelete = isDelete;
	}

	public boolean isEnable() {
		return Enable;
	}

	public void setEnable(boolean enable) {
		this.Enable = enable;
	}

	public String getProduct() {
		return Product;
	}

	public void setProduct(String product) {
		this.Product = product;
	}

	@Override
	public String toString() {
		return "ProductIndexCategoryModels [ID=" + ID + ", CategoryName=" + CategoryName + ", Sort=" + Sort
				+ ", IsDelete=" + IsDelete + ", Enable=" + Enable + ", Product=" + Product + "]";
	}
    
    
}

/*
 * Describes one product offered for points, with its ids, the minimum points needed, a name and a
 * photo, bound to JSON through its fields.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  积分商品模型
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class PointProductModels {

	@JsonProperty("ID")
	private int ID;
	
	@JsonProperty("ProductID")
	private int ProductID;
	
	/**
	 * Plain int with no check; it is 0 when the JSON omits it, and nothing here compares it with a
	 * customer's balance.
	 */
	@JsonProperty("MinNeedIntegral")
	private int MinNeedIntegral;
	
	@JsonProperty("ProductName")
	private String ProductName = "";
	
	@JsonProperty("ProductPhoto")
	private String ProductPhoto = "";

	public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}

	
	
	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		ProductID = productID;
	}

	public int getMinNeedIntegral() {
		return MinNeedIntegral;
	}

	public void setMinNeedIntegral(int minNeedIntegral) {
		MinNeedIntegral = minNeedIntegral;
	}
	
	/**
	 * ProductName and ProductPhoto start as "", and their getters replace a later null with "" and
	 * store it back, so neither getter returns null.
	 */
	public String getProductName() {
		
		if(ProductName == null)
			ProductName = "";
		
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductPhoto() {
		
		if(ProductPhoto == null )
			ProductPhoto = "";
		
		return ProductPhoto;
	}

	public void setProductPhoto(String productPhoto) {
		ProductPhoto = productPhoto;
	}	
}

/*
 * Groups one business with its product entries and per-shop totals, as bound from JSON. The
 * product entries come in two forms. ProductList is an untyped Object that Jackson fills with
 * whatever structure the JSON holds, and ProductListStr is a plain string. Freight and product
 * total are doubles that stay 0.0 when absent.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 商家及其商品条目
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class BusinessModels  {
	/**
	* 商家id
	*/
	@JsonProperty("BusinessID")
	private int businessID;
	
	/**
	* 商家名称
	*/
	@JsonProperty("BusinessName")
	private String businessName;
	
	/**
	* 商家logoURL
	*/
	@JsonProperty("BusinessLogo")
	private String businessLogo;
	
	/**
	* 商品条目
	*/
	@JsonProperty("ProductList")
	private Object productList;
	
	/**
	* 商品条目
	*/
	@JsonProperty("ProductListStr")
	private String productListStr;
	
	/**
	 * 商家运费
	 */
	@JsonProperty("ShopFreight")
	private double ShopFreight;
	
	/**
	 * A double, so sums carry binary error, for example 0.1 + 0.2 gives 0.30000000000000004. No
	 * rounding is done in this class.
	 */
	@JsonProperty("ShopProductTotal")
	private double ShopProductTotal;
	
	/**
	 * 设置商家id
	 * @param businessID
	 */
	public void setBusinessID(int businessID) {
		this.businessID = businessID;
	}
	
	/**
	 * 获取商家id
	 * @return int商家id
	 */
	public int getBusinessID() {
		return businessID;
	}
	
	/**
	 * 设置商家名称
	 * @param businessName
	 */
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	
	/**
	 * 获取商家名称
	 * @return String商家名称
	 */
	public String getBusinessName() {
		return businessName;
	}
	
	/**
	 * 设置商家logo
	 * @param businessLogo
	 */
	public void setBusinessLogo(String businessLogo) {
		this.businessLogo = businessLogo;
	}
	
	/**
	 * 获取商家logo
	 * @return String商家logo
	 */
	public String getBusinessLogo() {
		return businessLogo;
	}
	
	/**
	 * 设置商家商品条目
	 * @param productlist
	 */
	public void setProductList(Object productlist) {
		// Accepts any value. When Jackson binds an Object field, JSON arrays become Lists and JSON
		// objects become Maps, so readers must cast according to the payload.
		this.productList = productlist;
	}
	
	/**
	 * 获取商家商品条目
	 * @return Object商家商品条目
	 */
	public Object getProductList() {
		return productList;
	}
	
	/**
	 * 设置商家商品条目String
	 * @param productliststr
	 */
	public void setProductListStr(String productliststr) {
		// Stores the text form separately from productList; setting one never updates the other.
		this.productListStr = productliststr;
	}
	
	/**
	 * 获取商家商品条目String
	 * @return String商家商品条目
	 */
	public String getProductListStr() {
		return productListStr;
	}

	public double getShopFreight() {
		return ShopFreight;
	}

	public void setShopFreight(double shopFreight) {
		ShopFreight = shopFreight;
	}

	public double getShopProductTotal() {
		return ShopProductTotal;
	}

	public void setShopProductTotal(double shopProductTotal) {
		ShopProductTotal = shopProductTotal;
	}

}

/*
 * Holds one product entry for a merchant: name, photo, price text, a flag, a market price string
 * and a country name. It is bound from JSON by field.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class MerchantProductModels {

	/**
	 * Lowercase field mapped to the "ID" key, read and written through setId and getId.
	 */
	@JsonProperty("ID")
	private int id;
	/**
	 * The String fields start as "" so that missing keys read as empty, but a JSON null or a null
	 * setter argument still stores null.
	 */
	@JsonProperty("ProductName")
	private String ProductName="";
	@JsonProperty("ProductPhoto")
	private String ProductPhoto="";
	/**
	 * ProductPrice and MarketPriceStr are both text, so comparing or summing prices needs parsing
	 * first.
	 */
	@JsonProperty("ProductPrice")
	private String ProductPrice="";
	/**
	 * An int that reads 0 when absent; the code gives no meaning to its values.
	 */
	@JsonProperty("ProductFlag")
	private int ProductFlag;
	
	@JsonProperty("MarketPriceStr")
	private String MarketPriceStr = "";
	
	@JsonProperty("CountryNameStr")
	private String CountryNameStr = "";

	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
	public void setProductName(String productName){
		this.ProductName = productName;
	}
	public String getProductName(){
		return ProductName;
	}
	public void setProductPhoto(String productPhoto){
		this.ProductPhoto = productPhoto;
	}
	public String getProductPhoto(){
		return ProductPhoto;
	}
	public void setProductPrice(String productPrice){
		this.ProductPrice = productPrice;
	}
	public String getProductPrice(){
		return ProductPrice;
	}	
	public int getProductFlag() {		
		return ProductFlag;
	}
	public void setProductFlag(int productFlag) {
		this.ProductFlag = productFlag;
	}
	public String getMarketPriceStr() {
		return MarketPriceStr;
	}
	public void setMarketPriceStr(String marketPriceStr) {
		this.MarketPriceStr = marketPriceStr;
	}
	public String getCountryNameStr() {
		return CountryNameStr;
	}
	public void setCountryNameStr(String countryNameStr) {
		this.CountryNameStr = countryNameStr;
	}
	
	
}

/*
 * Holds one product line of an order as a plain data object that Jackson fills from JSON and
 * writes back to JSON. Each field's JSON key is fixed by its @JsonProperty name, and every
 * accessor only reads or assigns its field, with no checks.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Field detection lets Jackson bind the annotated private fields, so a JSON object such as
 * {"ProductNum":2,"Price":9.5} fills productNum and price.
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ProductOrderProductItemModels {
	@JsonProperty("ID")
	private int id;
	@JsonProperty("ProductID")
	private int productID;
	@JsonProperty("ProductName")
	private String productName;
	@JsonProperty("ProductNum")
	private int productNum;
	@JsonProperty("Price")
	private double price;
	@JsonProperty("PicUrl")
	private String picUrl;
	
	/**
	 * SkuDetail and ItemState start with a capital letter, but their accessors are
	 * getSkuDetail/setSkuDetail and getItemState/setItemState, and their JSON keys come from the
	 * annotations.
	 */
	@JsonProperty("SkuDetail")
	private String SkuDetail;
	
	@JsonProperty("ItemState")
	private String ItemState;
	
	
	public void setId(int id){
	   
	   this.id=id;
	}
	  
	public int getId(){
	  
	   return this.id;
	   
	}
	
	public void setProductID(int p_ProductID){
		   
		   this.productID=p_ProductID;
		}
		  
		public int getProductID(){
		  
		   return this.productID;
		   
		}
		
		public void setProductName(String p_ProductName){
			   
			   this.productName=p_ProductName;
			}
			  
			public String getProductName(){
			  
			   return this.productName;
			   
			}
			
			
			public void setProductNum(int p_ProductNum){
				   
				   this.productNum=p_ProductNum;
				}
				  
				public int getProductNum(){
				  
				   return this.productNum;
				   
				}
				

				public void setPrice(double p_Price){
					   
					   this.price=p_Price;
					}
					  
					public double getPrice(){
					  
					   return this.price;
					   
					}
					
					public void setPicUrl(String p_PicUrl){
						   
						   this.picUrl=p_PicUrl;
						}
						  
						public String getPicUrl(){
						  
						   return this.picUrl;
						   
						}

	public String getSkuDetail() {
		return SkuDetail;
		   
	}

	public void setSkuDetail(String skuDetail) {
		SkuDetail = skuDetail;
	}

	public String getItemState() {
		return ItemState;
	}

	public void setItemState(String itemState) {
		ItemState = itemState;
	}
	
	
}

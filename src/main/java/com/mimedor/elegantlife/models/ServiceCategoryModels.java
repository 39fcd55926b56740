/*
 * Holds one pricing option of a service, bound to JSON by Jackson through its annotated fields:
 * the service it belongs to, its content text, a count of times and an original price.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class ServiceCategoryModels {
	@JsonProperty("ID")
	private int id;
	@JsonProperty("ServiceID")
	private int serviceID;
	@JsonProperty("Content")
	private String content;
	@JsonProperty("NumberTimes")
	private int numberTimes;
	/**
	 * The price is a float, so a value such as 19.99 is held only approximately, and sums of
	 * several prices can show small rounding differences.
	 */
	@JsonProperty("OriginalPrice")
	private float originalPrice;
	
	
	public void setId(int id){
		   
		   this.id=id;
		}
		  
	public int getId(){
		  
		   return this.id;
		   
		}

	public void setServiceID(int p_ServiceID){
		   
		this.serviceID=p_ServiceID;
		}
		  
	/**
	 * The ServiceID value is read through getIServiceID, while its setter is setServiceID; callers
	 * must use these exact names.
	 */
	public int getIServiceID(){
		  
		   return this.serviceID;
		   
		}
	
	
	public void setContent(String p_Content){
		   
		this.content=p_Content;
		}
	
	
	public String getContent(){
		   
		   return this.content;
		   
		}
	
	
	public void setNumberTimes(int p_NumberTimes){
		   
		this.numberTimes=p_NumberTimes;
		}
	
	
	public int getNumberTimes(){
		   
		   return this.numberTimes;
		   
		}
	
	public void setOriginalPrice(float p_OriginalPrice){
		   
		this.originalPrice=p_OriginalPrice;
		}
	
	
	public float getOriginalPrice(){
		   
		   return this.originalPrice;
		   
		}
}

/*
 * Holds a customer's settings record, an ID plus "Msg", "Wifi" and "Guid" values, bound from JSON
 * by field.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class CustomerSetInfoModels {

	/**
	 * Starts at 1, and Msg and Wifi start at -1 rather than Java's 0. These are the values read
	 * back when the JSON omits the keys or the object is built directly.
	 */
	@JsonProperty("ID")
	private int ID =1;
	@JsonProperty("Msg")
	private int Msg = -1;
	@JsonProperty("Wifi")
	private int Wifi= -1;
	@JsonProperty("Guid")
	private String Guid = "";
	public int getId(){
		return ID;
	}
	public void setId(int id){
		this.ID = id;
	}
	public int getMsg(){
		return Msg;
	}
	public void setMsg(int msg){
		this.Msg = msg;
	}
	public int getWifi(){
		return Wifi;
	}
	public void setWifi(int wifi){
		this.Wifi = wifi;
	}
	public String getGuid(){
		return Guid;
	}
	public void setGuid(String guid){
		this.Guid = guid;
	}
}

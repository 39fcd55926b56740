/*
 * Holds one bank's ID and name. Jackson reads them straight from the fields, so the JSON keys "ID"
 * and "BankName" fill them without setters, and the name starts as an empty string.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *银行实体类
 *
 */
@JsonAutoDetect(JsonMethod.FIELD) 
public class BankModels {
	/**
	 * 银行ID
	 */
	@JsonProperty("ID")
	private int ID;
	
	/**
	 * 银行名称
	 */
	@JsonProperty("BankName")
	private String BankName = "";
	
	public int getID() {
		return ID;
	}
	
	public String getBankName() {
		return BankName;
	}
}

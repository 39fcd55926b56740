/*
 * Holds one courier company as Jackson reads it from JSON. It takes fields directly, so "ID",
 * "CompanyName" and "ExpPrice" fill id, companyName and expPrice with no setters, and the name is
 * empty until read.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *快递公司实体类
 *
 */
@JsonAutoDetect(JsonMethod.FIELD) 
public class ExpressModels {
	/**
	 * 快递公司ID
	 */
	@JsonProperty("ID")
	private int id;
	
	/**
	 * 快递公司名称
	 */
	@JsonProperty("CompanyName")
	private String companyName = "";
	
	/**
	 * 运费
	 */
	@JsonProperty("ExpPrice")
	private double expPrice;
	
	public int getId() {
		return id;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public double getExpPrice() {
		return expPrice;
	}
}

/*
 * Holds one merchant's listing data: name, category, rebate, logo, intro and pictures, bound from
 * JSON by field. No String field has an initializer, so a missing key yields null.
 * getBusinessShowPic is the only getter that replaces null.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class MerchantModels {
	@JsonProperty("ID")
	private int ID;
	@JsonProperty("BusinessName")
	private String BusinessName;
	@JsonProperty("BusinessCategory")
	private String BusinessCategory;
	/**
	 * Rebate is kept as text, so any numeric use needs a parse by the caller.
	 */
	@JsonProperty("Rebate")
	private String Rebate;
	@JsonProperty("BusinessLogo")
	private String BusinessLogo;
	@JsonProperty("BusinessIntro")
	private String BusinessIntro;
	@JsonProperty("BusinessPic")
	private String BusinessPic;
	@JsonProperty("BusinessShowPic")
	private String BusinessShowPic;
	/**
	 * Photo has no accessor, so only Jackson reads or writes it.
	 */
	@JsonProperty("Photo")
	private String Photo;
	
	/**
	 * A null value becomes "" and is written back to the field, so later reads also see "".
	 */
	public String getBusinessShowPic(){
		if(BusinessShowPic == null){
			BusinessShowPic = "";
		}
		return BusinessShowPic;
	}
	public void setBusinessShowPic(String businessShowPic){
		this.BusinessShowPic= businessShowPic;
	}
	public void  setId(int id){
		this.ID = id;
	}
	public int  getId(){
		return ID;
	}
	public void setBusinessName(String name){
		this.BusinessName = name;
	}
	public String getBusinessName(){
		return BusinessName;
	}
	public void setBusinessCategory(String category){
		this.BusinessCategory = category;
	}
	public String getBusinessCategory(){
		return BusinessCategory;
	}
	public void setRebate(String rebate){
		this.Rebate = rebate;
	}
	public String getRebate(){
		return Rebate;
	}
	public void setBusinessLogo(String businessLogo){
		this.BusinessLogo =  businessLogo;
	}
	public String getBusinessLogo(){
		return BusinessLogo;
	}
	public void setBusinessIntro(String businessIntro){
		this.BusinessIntro = businessIntro;
	}
	public String getBusinessIntro(){
		return BusinessIntro;
	}
	public void setBusinessPic(String businessPic){
		this.BusinessPic = businessPic;
	}
	public String getBusinessPic(){
		return BusinessPic;
	}
}

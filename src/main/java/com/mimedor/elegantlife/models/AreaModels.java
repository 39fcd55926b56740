/*
 * Binds one region's numeric ID and name from JSON. The name starts as an empty string, so an
 * object missing AreaName still yields "" from getAreaName.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 地区模型
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD) 
public class AreaModels {

	/**
	 * ID
	 */
	@JsonProperty("ID")
	private int id;
	
	/**
	 * 地区名称
	 */
	@JsonProperty("AreaName")
	private String areaName= "";
	
	public void setID(int ID) {
		this.id = ID;
	}

	public int getID() {
		return this.id;
	}
	
	public void setAreaName(String AreaName) {
		this.areaName = AreaName;
	}
	
	public String getAreaName() {
		return this.areaName;
	}
}

/*
 * Carries a service contact's ID and display name, bound from the "ID" and "DisplayName" JSON
 * keys.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class CustomerServiceInfoModels {
	@JsonProperty("ID")
	private String  ID;
	@JsonProperty("DisplayName")
	private String DisplayName = "";

	public String getUserId() {
		return ID;
	}
	public void setUserId(String userid) {
		this.ID = userid;
	}
	/**
	 * A null name is replaced by "" and stored back, so callers never receive null here.
	 */
	public String getDisplayName(){
		if(DisplayName == null){
			DisplayName = "";
		}
		return DisplayName;
	}
	public void setDisplayName(String displayname){
		this.DisplayName = displayname;
	}
}

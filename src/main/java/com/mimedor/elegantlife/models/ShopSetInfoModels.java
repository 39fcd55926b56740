/*
 * Holds shop settings read from JSON, an id and a service telephone number, and never returns the
 * telephone as null.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class ShopSetInfoModels {

	@JsonProperty("ID")
	private int ID;
	
	@JsonProperty("ServiceTel")
	private String ServiceTel;
	public ShopSetInfoModels(){
		this.ServiceTel="";
	}
	
	public int getId() {
		return ID;
	}

	public void setId(int id) {
		this.ID = id;
	}
	
	public String getServiceTel() {
		// A null value, whether from setServiceTel(null) or from JSON, is replaced with "" and
		// stored, so the getter can change the field.
		if(this.ServiceTel==null)
			ServiceTel="";
		return ServiceTel;
	}

	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}
}

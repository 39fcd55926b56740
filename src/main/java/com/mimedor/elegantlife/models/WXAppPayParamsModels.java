/*
 * Holds payment parameters that Jackson binds from JSON: an id plus the MCHID, APIKEY and
 * NOTIFYURL strings, whose field names match their JSON keys exactly.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class WXAppPayParamsModels {
	@JsonProperty("ID")
	private int id;
	
	@JsonProperty("MCHID")
	private String MCHID;
	
	@JsonProperty("APIKEY")
	private String APIKEY;
	
	@JsonProperty("NOTIFYURL")
	private String NOTIFYURL;
	
	public int getId(){
		  return this.id;
		}
		  
    public void setId(int id) {
		this.id = id;
	}

    public String getMCHID() {
		return MCHID;
	}

	/**
	 * These setters assign without this, because their parameters carry a p_ prefix and so do not
	 * hide the fields.
	 */
	public void setMCHID(String p_MCHID) {
		MCHID = p_MCHID;
	}

	public String getAPIKEY() {
		return APIKEY;
	}

	public void setAPIKEY(String p_APIKEY) {
		APIKEY = p_APIKEY;
	}

	public String getNOTIFYURL() {
		return NOTIFYURL;
	}

	public void setNOTIFYURL(String p_NOTIFYURL) {
		NOTIFYURL = p_NOTIFYURL;
	}

}

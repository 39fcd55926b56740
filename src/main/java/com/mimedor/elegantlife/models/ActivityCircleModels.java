/*
 * Holds one circle's name, picture and numeric ID as Jackson binds them from JSON. Auto-detection
 * is limited to fields, so the @JsonProperty keys on the fields set the JSON layout, not the
 * accessor names.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 圈子实体类
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ActivityCircleModels {
	/**
	 * 圈子名称
	 */
	@JsonProperty("CircleName")
	private String CircleName;
	
	/**
	 * 圈子LOG
	 * 
	 */
	@JsonProperty("CirclePic")
	private String CirclePic;

	 /**
	  * An int with no initialiser, so it stays 0 when the JSON has no "ID" key.
	  */
	 @JsonProperty("ID")
	 private int ID;

	 public int getId() {
			return ID;
		}

		public void setId(int id) {
			ID = id;
		}
		
	public String getCircleName() {
		return CircleName;
	}

	public void setCircleName(String p_CircleName) {
		CircleName = p_CircleName;
	}
	
	public String getCirclePic() {
		return CirclePic;
	}

	public void setCirclePic(String p_CirclePic) {
		CirclePic = p_CirclePic;
	}

}

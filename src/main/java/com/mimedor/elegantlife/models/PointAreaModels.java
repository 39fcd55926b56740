/*
 * Describes one points area with an id, a name and a picture, bound to JSON through its fields.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *   积分专区模型
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class PointAreaModels {

	@JsonProperty("ID")
	private int ID;
	
	@JsonProperty("AreaName")
	private String AreaName ="";
	
	@JsonProperty("AreaPic")
	private String AreaPic  ="";

	public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}

	/**
	 * Turns a null name into "" and stores it back, so callers get "" even after setRealName(null)
	 * or a JSON null; the field also starts as "".
	 */
	public String getAreaName() {
		
		if(AreaName == null)
			AreaName = "";
		
		return AreaName;
	}

	public void setRealName(String areaName) {
		AreaName = areaName;
	}

	public String getAreaPic() {
		
		if(AreaPic == null)
			AreaPic = "";
		
		return AreaPic;
	}

	public void setAreaPic(String areaPic) {
		AreaPic = areaPic;
	}
}

/*
 * Describes one article category by ID, name and icon. It is bound from JSON by field, or built
 * directly with the three-argument constructor.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 文章分类
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ArticleClassModels {

	/**
	 * 分类名称
	 */
	@JsonProperty("ClassName")
	protected String ClassName = "";
	
	/**
	 * 分类图标
	 */
	@JsonProperty("ClassPic")
	protected String ClassPic = "";
	
	 @JsonProperty("ID")
	 private int ID;

	 /**
	  * Jackson needs this no-argument constructor to create an instance before filling fields.
	  * Declaring the three-argument constructor removes the implicit one Java would otherwise add.
	  */
	 public ArticleClassModels() {}

	 public ArticleClassModels(int ID, String ClassName, String ClassPic) {
		 this.ID = ID;
		 this.ClassName = ClassName;
		 this.ClassPic = ClassPic;
	 }
	 
	 public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}
	
	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String p_ClassName) {
		ClassName = p_ClassName;
	}
	
	public String getClassPic() {
		return ClassPic;
	}

	public void setClassPic(String p_ClassPic) {
		ClassPic = p_ClassPic;
	}
}

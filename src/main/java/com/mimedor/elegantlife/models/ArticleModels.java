/*
 * Holds one article entry: title, picture, summary, ID, category ID, name and colour, a display
 * style, and the publish time as text. Jackson binds each field that carries @JsonProperty.
 * ItemStyle carries no explicit key of its own.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 文章
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)  
public class ArticleModels {

	/**
	 * 文章标题
	 */
	@JsonProperty("Subject")
	protected String Subject ="";
	
	/**
	 * 文章标题图片
	 */
	@JsonProperty("PicUrl")
	protected String PicUrl ="";
	
	/**
	 * 文章内容简介
	 */
	@JsonProperty("Summary")
	protected String Summary ="";
	
	/**
	 * 文章ID
	 */
	 @JsonProperty("ID")
	 private int ID;
	 
	 /**
	  * 文章分类ID
	  */
	 @JsonProperty("ClassID")
	 protected int ClassID;
	 
	 /**
	  * 文章分类名称
	  */
	 @JsonProperty("ClassName")
	 protected String ClassName = "";
	 
	 /**
	  * 文章分类颜色
	  */
	 @JsonProperty("ClassColor")
	 protected String ClassColor = "";
	 
	 /**
	  * 文章显示格式
	  */
	 protected int ItemStyle;
	 
	 /**
	  * 文章发布时间
	  */
	 @JsonProperty("AddTimeFormat")
	 protected String AddTimeFormat = "";
	 
	 /**
	  * Returns ID, bound from the "ID" key; the value is 0 when the JSON lacks it.
	  */
	 public int getId() {
		return ID;
	}
	public void setId(int id) {
		ID = id;
	}
	
	public int getClassID() {
		return ClassID;
	}

	public void setClassID(int classID) {
		ClassID = classID;
	}
	
	public int getItemStyle() {
		return ItemStyle;
	}

	public void setItemStyle(int itemStyle) {
		ItemStyle = itemStyle;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String p_Subject) {
		Subject = p_Subject;
	}
	
	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String p_PicUrl) {
		PicUrl = p_PicUrl;
	}
	
	public String getSummary() {
		return Summary;
	}

	public void setSummary(String p_Summary) {
		Summary = p_Summary;
	}
	
	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String p_ClassName) {
		ClassName = p_ClassName;
	}
	
	public String getClassColor() {
		return ClassColor;
	}

	public void setClassColor(String p_ClassColor) {
		ClassColor = p_ClassColor;
	}
	
	/**
	 * The publish time is kept as a String, so this class does no date parsing or formatting. It
	 * returns whatever text was bound, "" by default.
	 */
	public String getAddTimeFormat() {
		return AddTimeFormat;
	}

	public void setAddTimeFormat(String p_AddTimeFormat) {
		this.AddTimeFormat = p_AddTimeFormat;
	}
}

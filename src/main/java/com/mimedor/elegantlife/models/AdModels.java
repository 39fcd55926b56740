/*
 * Represents one carousel advertisement parsed from JSON: its content text, picture, name, numeric
 * ID and content type. Jackson binds the annotated fields directly, while the accessors expose
 * them to callers under shorter names.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 轮播广告
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)  
public class AdModels implements Serializable{
	/**
	 * 广告内容
	 */
	@JsonProperty("Contents")
	private String Contents ="";
	 
	/**
     * 广告图片
     */
	@JsonProperty("AdPic")
    protected String AdPic ="";
	/**
     * 广告名称
     */
	@JsonProperty("AdName")
    protected String AdName ="";
	 @JsonProperty("ID")
	 private int ID;
	
    
	/**
	 * Callers use name, url and type. getName/setName, getUrl/setUrl and getType/setType read and
	 * write AdName, AdPic and ContentType, while JSON keeps the field keys.
	 */
	public String getName(){return AdName;}
	public void setName(String name){this.AdName = name;}
	
	public int getId(){
		return ID;
	}
	
	public void setId(int id){
		this.ID=id;
	}
	
	public String getContent(){
		return Contents;
	}
	
	public void setContent(String content){
		this.Contents=content;
	}
	
	public String getUrl(){
		return AdPic;
	}
	
	public void setUrl(String url){
		this.AdPic=url;
	}

	/**
     * 广告内容类型
     */
	@JsonProperty("ContentType")
    protected int ContentType;
	
	public int getType(){
		return ContentType;
	}
	
	public void setType(int type){
		this.ContentType=type;
	}
}

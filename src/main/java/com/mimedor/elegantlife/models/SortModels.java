/*
 * One entry of an alphabetically grouped list. Jackson fills id and name from the JSON keys "ID"
 * and "Name", and sortLetters defaults to "#", so an entry whose letter is never set falls into
 * the "#" group.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 按首字母排序的列表项
 *
 */
@JsonAutoDetect(JsonMethod.FIELD) 
public class SortModels {
	@JsonProperty("ID")
	private int id;
	
	@JsonProperty("Name")
	private String name = "";
	
	/**
	 * 首字母（A-Z或"#"）
	 */
	private String sortLetters = "#";
	
	public int getId() {
		return id;
	}
	
	public void setId(int p_Id) {
		this.id = p_Id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String p_Name) {
		this.name = p_Name;
	}
	
	public String getSortLetters() {
		return sortLetters;
	}
	
	public void setSortLetters(String p_SortLetters) {
		this.sortLetters = p_SortLetters;
	}
}

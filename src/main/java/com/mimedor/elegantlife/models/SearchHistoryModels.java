/*
 * Holds one search history record: an id, the search time kept as a raw String with no parsing or
 * format check, and the searched text; it carries no JSON annotations.
 */
package com.mimedor.elegantlife.models;

/**
 * 搜索记录表
 *
 */
public class SearchHistoryModels {
	private int id;
	private String searchTime;
	private String searchText;
	
	public void setID(int ID){
		this.id=ID;
	}
	public int getID(){
		return this.id;
	}
	
	public void setSearchTime(String p_SearchTime){
		this.searchTime=p_SearchTime;
	}
	public String getSearchTime(){
		return this.searchTime;
	}
	
	public void setSearchText(String p_SearchText){
		this.searchText=p_SearchText;
	}
	public String getSearchText(){
		return this.searchText;
	}
}

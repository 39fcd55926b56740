/*
 * Carries a city's number and name, and fixes three shared constants: the default city name and
 * the preference keys under which the current city's name and ID are stored. Both constructors
 * leave name non-null unless a null is passed in.
 */
package com.mimedor.elegantlife.models;

/**
 * 城市模型（及当前城市的偏好键）
 *
 */
public class CityModel {
	/**
	 * 默认城市
	 */
	public static final String CITY = "深圳市";
	/**
	 * 当前城市名称的偏好键（与PreferencesHelper的"LOCATIONCITY"为同一项）
	 */
	public static final String CurrentCity = "LOCATIONCITY";
	/**
	 * 当前城市ID的偏好键
	 */
	public static final String ID = "LOCATIONCITYID";
	
	private int number;
	
	private String name = "";
	
	public CityModel() {
	}
	
	public CityModel(int p_Number, String p_Name) {
		this.number = p_Number;
		this.name = p_Name;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int p_Number) {
		this.number = p_Number;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String p_Name) {
		this.name = p_Name;
	}
}

/*
 * Holds one delivery address: receiver, phone, the province/city/district codes and the region,
 * street and post-code text. It is bound from JSON through its fields and is also Serializable.
 * Every field is a primitive or a String, so default Java serialization covers the whole object.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class DelveryAddressModels implements Serializable{
	/**
	 * The field name is lowercase, but the JSON key is "ID"; the accessors are setID and getID.
	 */
	@JsonProperty("ID")
	private int    id;
	@JsonProperty("ReceiveName")
	private String receiveName = "";
	@JsonProperty("Mobile")
	private String mobile = "";
	@JsonProperty("RegionAddress")
	private String regionAddress = "";
	@JsonProperty("IsDefault")
	private boolean IsDefault;
	/**
	 * Province, city and district are int codes, so each reads 0 when absent, and the JSON must
	 * carry numbers for them.
	 */
	@JsonProperty("Province")
	private int  province;
	@JsonProperty("City")
	private int  city;
	@JsonProperty("District")
	private int  district;
	@JsonProperty("PostCode")
	private String  postCode = "";
	@JsonProperty("StreetAddress")
	private String streetAddress = "";
	
	public void setID(int ID){
		this.id = ID;
	}
	public int getID(){
		return id;
	}
	public void setReceiveName(String receiveName){
		this.receiveName = receiveName;
	}
	public String getReceiveName(){
		return receiveName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRegionAddress() {
		return regionAddress;
	}
	/**
	 * The only setter for regionAddress; it is spelled with the trailing "l", so callers must use
	 * that exact name.
	 */
	public void setRegionAddressl(String addressDetail) {
		this.regionAddress = addressDetail;
	}
	public boolean getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(boolean isDefault) {
		this.IsDefault = isDefault;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public int getProvince() {
		return province;
	} 
	public void setCity(int city) {
		this.city = city;
	}
	public int getCity() {
		return city;
	}
	public void setDistrict(int district){
		this.district = district;
	}
	public int getDistrict(){
		return district;
	}
	public void setPostCode(String postCode){
		this.postCode = postCode;
	}
	public String getPostCode(){
		return postCode;
	}
	public void setStreetAddress(String streetAddress){
		this.streetAddress = streetAddress;
	}
	public String getStreetAddress(){
		return streetAddress;
	}
	/**
	 * Lists every field, including IsDefault and the three region codes. A String field set to
	 * null prints as "null".
	 */
	@Override
	public String toString() {
		return "DelveryAddressModels [id=" + id + ", receiveName="
				+ receiveName + ", mobile=" + mobile + ", regionAddress="
				+ regionAddress + ", IsDefault=" + IsDefault
				+ ", province=" + province + ", city=" + city
				+ ", district=" + district + ", postCode=" + postCode
				+ ", streetAddress=" + streetAddress + "]";
	}
	
}

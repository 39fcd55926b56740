/*
 * Holds one merchant service offer. It carries the service's name, pictures and introduction, its
 * original and current price, the merchant's logo and name, a range, coordinates and a sales
 * count. It is bound from JSON by field and also Serializable, with only primitive and String
 * fields.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class MerchantServiceModels  implements Serializable{
	@JsonProperty("ID")
	private int id;
	@JsonProperty("ServicePic")
	private String servicePic;
	@JsonProperty("ServiceName")
	private String serviceName;
	/**
	 * Both prices are floats, so they read 0.0 when absent.
	 */
	@JsonProperty("OriginalPrice")
	private float originalPrice;
	@JsonProperty("CurrentPrice")
	private float currentPrice;
	@JsonProperty("ServiceIntroduction")
	private String serviceIntroduction;
	/**
	 * The photo list is held as one String, not a collection, so callers split or decode it
	 * themselves.
	 */
	@JsonProperty("ServicePhotoList")
	private String servicePhotoList;
	@JsonProperty("BusinessLogo")
	private String BusinessLogo;
	@JsonProperty("BusinessName")
	private String BusinessName;
	/**
	 * The only lowercase JSON key in this class; binding needs the exact "range" spelling.
	 */
	@JsonProperty("range")
	private double range;
	/**
	 * The coordinates are doubles that read 0.0 when absent, which cannot be told apart from a
	 * real zero coordinate.
	 */
	@JsonProperty("LngX")
	private double lngX;
	@JsonProperty("LatY")
	private double latY;
	/**
	 * An int that reads 0 when the key is missing.
	 */
	@JsonProperty("SalesCount")
	private int salesCount;
	
	public String getServicePhotoList() {
		return servicePhotoList;
	}
	public void setServicePhotoList(String servicePhotoList) {
		this.servicePhotoList = servicePhotoList;
	}
	public double getRange() {
		return range;
	}
	public void setRange(double range) {
		this.range = range;
	}
	public double getLngX() {
		return lngX;
	}
	public void setLngX(double lngX) {
		this.lngX = lngX;
	}
	public double getLatY() {
		return latY;
	}
	public void setLatY(double latY) {
		this.latY = latY;
	}
	public int getSalesCount() {
		return salesCount;
	}
	public void setSalesCount(int salesCount) {
		this.salesCount = salesCount;
	}
	/**
	 * The accessors below cover every field, in no particular order.
	 */
	public void  setId(int id){
		this.id = id;
	}
	public int  getId(){
		return id;
	}
	public void setServicePic(String servicePic){
		this.servicePic = servicePic;
	}
	public String getServicePic(){
		return servicePic;
	}
	public void setServiceName(String serviceName){
		this.serviceName = serviceName;
	}
	public String getServiceName(){
		return serviceName;
	}
	public void setOriginalPrice(float originalPrice){
		this.originalPrice = originalPrice;
	}
	public float getOriginalPrice(){
		return originalPrice;
	}
	public void setCurrentPrice(float currentPrice){
		this.currentPrice = currentPrice;
	}
	public float getCurrentPrice(){
		return currentPrice;
	}
	public void setServiceIntroduction(String serviceIntroduction){
		this.serviceIntroduction = serviceIntroduction;
	}
	public String getServiceIntroduction(){
		return serviceIntroduction;
	}
	public void setBusinessLogo(String businessLogo){
		this.BusinessLogo = businessLogo;
	}	
	public String getBusinessLogo(){
		return BusinessLogo;
	}	
	public void setBusinessName(String businessName){
		this.BusinessName =businessName;
	}
	
	public String getBusinessName(){
		return BusinessName;
	}
}

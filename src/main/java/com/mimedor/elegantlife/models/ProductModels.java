package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 商品
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class ProductModels {
    
	@JsonProperty("ID")
    private int id;
    
	@JsonProperty("BusinessID")
    private int businessID;
    
	/**
	 * IsAbroad keeps its capitalised field name, with the getter isAbroad() and the setter
	 * setIsAbroad(). The wire key is "IsAbroad" either way.
	 */
	@JsonProperty("IsAbroad")
    private boolean IsAbroad;
    
	@JsonProperty("BusinessName")
    private String businessName;
    
	@JsonProperty("CustomerID")
    private int customerID;
    
	@JsonProperty("ProductID")
    private int productID;
    
	/**
	 * ProductNum and StockNumber default to 0 when missing. Nothing here checks one against the
	 * other.
	 */
	@JsonProperty("ProductNum")
    private int productNum;
    
	/**
	 * SkuDetail is kept as a String, and nothing here parses it.
	 */
	@JsonProperty("SkuID")
    private int skuID;
    
	@JsonProperty("SkuDetail")
    private String skuDetail;
    
	/**
	 * Price is a double, so decimal amounts carry binary rounding. For example, 0.1 + 0.2 summed
	 * in code gives 0.30000000000000004, so round totals before showing them.
	 */
	@JsonProperty("Price")
    private double price;
    
	@JsonProperty("ProductName")
    private String productName;
    
	@JsonProperty("PicUrl")
    private String picUrl;
    
	@JsonProperty("DetailUrl")
    private String detailUrl;
    
	@JsonProperty("StockNumber")
    private int stockNumber;
    
	/**
	 * addTime has no accessor in this class. It is read from the JSON but not exposed.
	 */
	@JsonProperty("AddTime")
    private String addTime;
    
	/**
	 * ProductStatus is an int code kept as received, with no name or check attached here.
	 */
	@JsonProperty("ProductStatus")
    private int productStatus;

    /**
     * 构造函数
     */
    public ProductModels() {
    }

    /**
     * 设置主键Id
     * @param id  序号
     */
    public void setID(int id) {
        this.id = id;
    }

    /**
     * 获取主键Id
     * @return  序号
     */
    public int getID() {
        return this.id;
    }

    /**
     * 设置BusinessID
     * @param businessID  BusinessID
     */
    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    /**
     * 获取BusinessID
     * @return  BusinessID
     */
    public int getBusinessID() {
        return this.businessID;
    }

    /**
     * 设置BusinessName
     * @param businessName  BusinessName
     */
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * 获取BusinessName
     * @return  BusinessName
     */
    public String getBusinessName() {
        return this.businessName;
    }

    /**
     * 设置CustomerID
     * @param customerID  CustomerID
     */
    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    /**
     * 获取CustomerID
     * @return  CustomerID
     */
    public int getCustomerID() {
        return this.customerID;
    }

    /**
     * 设置ProductID
     * @param productID  ProductID
     */
    public void setProductID(int productID) {
        this.productID = productID;
    }

    /**
     * 获取ProductID
     * @return  ProductID
     */
    public int getProductID() {
        return this.productID;
    }

    /**
     * 设置ProductNum
     * @param productNum  ProductNum
     */
    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    /**
     * 获取ProductNum
     * @return  ProductNum
     */
    public int getProductNum() {
        return this.productNum;
    }

    /**
     * 设置SkuID
     * @param skuID  SkuID
     */
    public void setSkuID(int skuID) {
        this.skuID = skuID;
    }

    /**
     * 获取SkuID
     * @return  SkuID
     */
    public int getSkuID() {
        return this.skuID;
    }

    /**
     * 设置SkuDetail
     * @param skuDetail  SkuDetail
     */
    public void setSkuDetail(String skuDetail) {
        this.skuDetail = skuDetail;
    }

    /**
     * 获取SkuDetail
     * @return  SkuDetail
     */
    public String getSkuDetail() {
        return this.skuDetail;
    }

    /**
     * 设置Price
     * @param price  Price
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * 获取Price
     * @return  Price
     */
    public double getPrice() {
        return this.price;
    }

    /**
     * 设置ProductName
     * @param productName  ProductName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 获取ProductName
     * @return  ProductName
     */
    public String getProductName() {
        return this.productName;
    }

    /**
     * 设置PicUrl
     * @param picUrl  PicUrl
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 获取PicUrl
     * @return  PicUrl
     */
    public String getPicUrl() {
        return this.picUrl;
    }

    /**
     * 设置DetailUrl
     * @param detailUrl  DetailUrl
     */
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * 获取DetailUrl
     * @return  DetailUrl
     */
    public String getDetailUrl() {
        return this.detailUrl;
    }

    /**
     * 设置StockNumber
     * @param stockNumber  StockNumber
     */
    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    /**
     * 获取StockNumber
     * @return  StockNumber
     */
    public int getStockNumber() {
        return this.stockNumber;
    }

    /**
     * 设置ProductStatus
     * @param productStatus  ProductStatus
     */
    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    /**
     * 获取ProductStatus
     * @return  ProductStatus
     */
    public int getProductStatus() {
        return this.productStatus;
    }

	public boolean isAbroad() {
		return IsAbroad;
	}

	public void setIsAbroad(boolean isAbroad) {
		this.IsAbroad = isAbroad;
	}
}

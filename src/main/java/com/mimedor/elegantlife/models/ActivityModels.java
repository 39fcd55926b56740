/*
 * Carries one activity record between JSON and the app: its subject, business, pictures, dates,
 * address, counts and text. Jackson fills the annotated fields directly, because auto-detection is
 * limited to fields. The getters and setters give the rest of the program plain access to the same
 * values. Being Serializable lets an instance be passed whole wherever Java serialization is used.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
* 活动实体类
* 
*
*/
@JsonAutoDetect(JsonMethod.FIELD)  
public class ActivityModels implements Serializable{
	/**
	 * 名称
	 */
	@JsonProperty("Subject")
	private String Subject ="";
	/**
	 * logo
	 */
	@JsonProperty("BusinessLogo")
	private String BusinessLogo ="";
	/**
	 * 商家ID
	 */
	@JsonProperty("BusinessID")
	private int BusinessID;
	/**
	 * 商家
	 */
	@JsonProperty("BusinessName")
	private String BusinessName ="";
	/**
	 * 图片
	 */
	@JsonProperty("ActivityPic")
	private String ActivityPic ="";
	/**
	 * 开始时间
	 */
	@JsonProperty("BeginDate")
	private String BeginDate ="";
	/**
	 * 结束时间
	 */
	@JsonProperty("EndDate")
	private String EndDate ="";
	/**
	 * 地址
	 */
	@JsonProperty("Address")
	private String Address ="";
	
	/**
	 * Like Address, it starts as an empty string, so a record without this key still returns ""
	 * rather than null. An explicit JSON null would still overwrite that default.
	 */
	@JsonProperty("AddressDetail")
	private String AddressDetail ="";
	/**
	 * Numeric ID, exposed through getId/setId; it stays 0 if the key is absent.
	 */
	@JsonProperty("ID")
	private int ID;
	/**
	 * 内容描述
	 */
	@JsonProperty("Content")
	private String Content ="";
	/**
	 *点赞数
	 */
	@JsonProperty("ApproveCount")
	private String ApproveCount;
	
	/**
	 * ApproveCount, ReviewsCount and IsApprove are kept as text with no default. They are null
	 * until bound or set, so callers reading them as numbers or flags get null for a missing key.
	 */
	@JsonProperty("ReviewsCount")
	private String ReviewsCount;
	/**
	 * 是否点赞
	 */
	@JsonProperty("IsApprove")
	private String IsApprove;
	 /**
     * 添加时间
     */
    @JsonProperty("AddTime")
    private String AddTime;
    
    /**
     * Unlike Subject and Content, Summary has no empty-string default, so it reads null when the
     * JSON omits it.
     */
    @JsonProperty("Summary")
    private String Summary;
    
    /**
	 * 地址
	 */
	@JsonProperty("Province")
	private int Province;
	/**
	 * 地址
	 */
	@JsonProperty("City")
	private int City;
	/**
	 * 地址
	 */
	@JsonProperty("District")
	private int District;
	/**
	 * getId/setId read and write the field ID; the accessor name does not change the JSON key,
	 * which stays "ID".
	 */
	public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}
	
	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		this.Subject = subject;
	}
	public String getBusinessLogo() {
		return BusinessLogo;
	}

	public void setBusinessLogo(String businesslogo) {
		this.BusinessLogo = businesslogo;
	}
	public String getBusinessName() {
		return BusinessName;
	}

	public void setBusinessName(String businessname) {
		this.BusinessName = businessname;
	}
	public String getActivityPic() {
		return ActivityPic;
	}

	public void setActivityPic(String activitypic) {
		this.ActivityPic = activitypic;
	}
	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String begindate) {
		this.BeginDate = begindate;
	}
	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String enddate) {
		this.EndDate = enddate;
	}
	
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}
	public String getAddressDetail() {
		return AddressDetail;
	}

	public void setAddressDetail(String addressdetail) {
		this.AddressDetail = addressdetail;
	}
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}
	
	public String getApproveCount() {
		return ApproveCount;
	}

	public void setApproveCount(String approvecount) {
		this.ApproveCount = approvecount;
	}
	public String getReviewsCount() {
		return ReviewsCount;
	}

	public void setReviewsCount(String reviewscount) {
		this.ReviewsCount = reviewscount;
	}
	
	public String getIsApprove() {
		return IsApprove;
	}

	public void setIsApprove(String isapprove) {
		this.IsApprove = isapprove;
	}
	
	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String p_AddTime) {
		this.AddTime = p_AddTime;
	}
	 public String getSummary() {
			return Summary;
	}

	public void setSummary(String p_Summary) {
		this.Summary = p_Summary;
	}
}

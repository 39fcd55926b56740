/*
 * Holds one message record as a flat bean that Jackson 1.x fills from and writes to JSON through
 * its fields, with each JSON key fixed by the @JsonProperty on the field rather than by the
 * accessor names. No setter checks or converts anything: it stores its argument as given, and each
 * getter returns the stored value. Because the class implements Serializable, an instance can also
 * go through Java object serialization.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 消息表
 * 
 * 
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class MessageModels implements Serializable {

	/**
	 * Key is "ID"; the getId/setId pair reaches this field, so code using the accessors never sees
	 * the upper-case name.
	 */
	@JsonProperty("ID")
	private int ID;

	/**
	 * MessageType, ReplyType and the other int codes stay 0 when the JSON leaves their keys out,
	 * since Jackson only sets fields whose keys are present.
	 */
	@JsonProperty("MessageType")
	private int MessageType;

	@JsonProperty("BelongID")
	private int BelongID;

	@JsonProperty("CustomerID")
	private int CustomerID;

	@JsonProperty("ReplyType")
	private int ReplyType;

	@JsonProperty("ReplyID")
	private int ReplyID;

	/**
	 * AddTime, DistanceTime and AddTimeStr stay as text exactly as received; nothing here parses
	 * or formats them, so date handling belongs to the caller.
	 */
	@JsonProperty("AddTime")
	private String AddTime;

	@JsonProperty("DistanceTime")
	private String DistanceTime;

	@JsonProperty("Content")
	private String Content;

	/**
	 * Read through getIsRead and written through setIsRead; that setter's parameter is named
	 * content but it only assigns this flag.
	 */
	@JsonProperty("IsRead")
	private boolean IsRead;

	/**
	 * No String field here has a default, so each stays null until a setter or the JSON supplies
	 * it; check for null before using NickName, HeadPortrait, Title and the rest.
	 */
	@JsonProperty("NickName")
	private String NickName;

	@JsonProperty("HeadPortrait")
	private String HeadPortrait;

	@JsonProperty("ActivityID")
	private int ActivityID;

	@JsonProperty("Title")
	private String Title;

	@JsonProperty("CommentContent")
	private String CommentContent;

	@JsonProperty("AddTimeStr")
	private String AddTimeStr;

	@JsonProperty("Subject")
	private String Subject;

	@JsonProperty("Url")
	private String Url;

	public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public int getBelongID() {
		return BelongID;
	}

	public void setBelongID(int belongID) {
		BelongID = belongID;
	}

	public int getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}

	public int getReplyType() {
		return ReplyType;
	}

	public void setReplyType(int replyType) {
		ReplyType = replyType;
	}

	public int getReplyID() {
		return ReplyID;
	}

	public void setReplyID(int replyID) {
		ReplyID = replyID;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getDistanceTime() {
		return DistanceTime;
	}

	public void setDistanceTime(String distanceTime) {
		DistanceTime = distanceTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public boolean getIsRead() {
		return IsRead;
	}

	public void setIsRead(boolean content) {
		IsRead = content;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String p_NickName) {
		NickName = p_NickName;
	}

	public String getHeadPortrait() {
		return HeadPortrait;
	}

	public void setHeadPortrait(String p_HeadPortrait) {
		HeadPortrait = p_HeadPortrait;
	}

	public int getActivityID() {
		return ActivityID;
	}

	public void setActivityID(int p_ActivityID) {
		ActivityID = p_ActivityID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String p_Title) {
		Title = p_Title;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String p_CommentContent) {
		CommentContent = p_CommentContent;
	}

	public String getAddTimeStr() {
		return AddTimeStr;
	}

	public void setAddTimeStr(String p_AddTimeStr) {
		AddTimeStr = p_AddTimeStr;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String p_Subject) {
		Subject = p_Subject;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}

/*
 * Holds one customer's profile, membership grade and points figures as they are bound to and from
 * JSON by Jackson 1.x. Each JSON key is fixed by the @JsonProperty on its field, so a getter's
 * name plays no part in the wire format. For example, getUserId reads the "ID" key and getQRCoder
 * reads "QRCode". Most String fields start as "" so that a key missing from the JSON leaves ""
 * rather than null. An explicit JSON null or a null passed to a setter still stores null. Only
 * getRealName and getNickName turn that null back into "".
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * With the FIELD setting, Jackson detects only fields, so binding runs through the annotated
 * private fields directly and not through the accessors below.
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class CustomerModels {

	/**
	 * A primitive int, so it reads 0 when the key is absent; it is exposed as getUserId and
	 * setUserId rather than under its own name.
	 */
	@JsonProperty("ID")
	private int ID;
	@JsonProperty("RealName")
	private String RealName = "";
	@JsonProperty("NickName")
	private String NickName = "";
	@JsonProperty("Mobile")
	private String Mobile = "";
	@JsonProperty("Email")
	private String Email = "";
	/**
	 * Also 0 when absent; the code gives no meaning to particular values, so callers must agree on
	 * the coding.
	 */
	@JsonProperty("Sex")
	private int Sex;
	@JsonProperty("IDNumber")
	private String IDNumber = "";
	@JsonProperty("BornDate")
	private String BornDate = "";
	@JsonProperty("EductionName")
	private String EductionName = "";
	@JsonProperty("Graduated")
	private String Graduated = "";
	@JsonProperty("Occupation")
	private String Occupation = "";
	@JsonProperty("CurrentAddress")
	private String CurrentAddress = "";
	@JsonProperty("HeadPortrait")
	private String HeadPortrait = "";
	@JsonProperty("GradeName")
	private String GradeName = "";
	@JsonProperty("InviteCode")
	private String InviteCode = "";
	/**
	 * The amount, upgrade and integral counts from here on are Strings, not numbers. Arithmetic
	 * needs a parse by the caller, and the "" default fails Integer.parseInt with a
	 * NumberFormatException.
	 */
	@JsonProperty("AmountCount")
	private String AmountCount = "";
	@JsonProperty("UpGradeAmountCount")
	private String UpGradeAmountCount = "";
	@JsonProperty("UpgradeNextGradeName")
	private String UpgradeNextGradeName = "";
	@JsonProperty("DistanceUpGradeAmountCount")
	private String DistanceUpGradeAmountCount = "";
	@JsonProperty("CurrentIntegral")
	private String CurrentIntegral = "";
	@JsonProperty("TotalIntegral")
	private String TotalIntegral = "";
	@JsonProperty("IntegralByCost")
	private String IntegralByCost = "";
	@JsonProperty("IntegralBySale")
	private String IntegralBySale = "";
	@JsonProperty("IntegralByInvite")
	private String IntegralByInvite = "";
	@JsonProperty("InviteCount")
	private String InviteCount = "";
	@JsonProperty("QRCode")
	private String QRCode = "";
	@JsonProperty("IsIntegralApply")
	private String IsIntegralApply = "";
	@JsonProperty("CurrentUnIntegral")
	private String CurrentUnIntegral = "";
	/**
	 * Defaults to false when the key is absent; the getter keeps the "get" prefix instead of "is".
	 */
	@JsonProperty("IsExitRelation")
	private boolean IsExitRelation;
	/**
	 * The one float among the integral figures; it reads 0.0 when absent, while its neighbours are
	 * Strings.
	 */
	@JsonProperty("IntegralByApply")
	private float  IntegralByApply;
	
    
	/**
	 * Reads the QRCode field; it is paired with setQRCode even though the names differ.
	 */
	public String getQRCoder(){
		return QRCode;
	}
	public void setQRCode(String qRCode){
		this.QRCode = qRCode;
	}
	
	public boolean getIsExitRelation(){
		return IsExitRelation;
	}
	public void setIsExitRelation(boolean isExitRelation){
		this.IsExitRelation = isExitRelation;
	}
	
	public int getUserId() {
		return ID;
	}
	public void setUserId(int userid) {
		this.ID = userid;
	}

	/**
	 * A null from JSON or from setRealName is replaced by "" and written back, so later reads of
	 * the field also see "". setRealName itself still accepts null.
	 */
	public String getRealName() {
		if(RealName == null){
			RealName = "";
		}
		return RealName;
	}
	public void setRealName(String realname) {
		this.RealName = realname;
	}
	/**
	 * Uses the same null-to-"" rewrite as getRealName.
	 */
	public String getNickName() {
		if(NickName == null){
			NickName = "";
		}
		return NickName;
	}
	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	/**
	 * This getter and the later plain getters return the field as stored, so a value set to null
	 * comes back null.
	 */
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		this.Mobile = mobile;
	}
	
	public String getHeadPortrait() {
		return HeadPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.HeadPortrait = headPortrait;
	}
	
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		this.GradeName = gradeName;   
	}
	
	public String getInviteCode() {
		return InviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.InviteCode = inviteCode;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		this.Email = email;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		this.Sex = sex;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public void setIDNumber(String idnumber) {
		this.IDNumber = idnumber;
	}
	public String getBornDate() {
		return BornDate;
	}
	public void setBornDate(String bornDate) {
		this.BornDate = bornDate;
	}
	public String getEductionName() {
		return EductionName;
	}
	public void setEductionName(String eductionName) {
		this.EductionName = eductionName;
	}
	public String getGraduated() {
		return Graduated;
	}
	public void setGraduated(String graduated) {
		this.Graduated = graduated;
	}
	public String getOccupation() {
		return Occupation;
	}
	public void setOccupation(String occupation) {
		this.Occupation = occupation;
	}
	public String getCurrentAddress() {
		return CurrentAddress;
	}
	public void setCurrentAddress(String currentAddress) {
		this.CurrentAddress = currentAddress;
	}
	public String getAmountCount() {
		return AmountCount;
	}
	public void setAmountCount(String amountCount) {
		this.AmountCount = amountCount;
	}
	public String getUpGradeAmountCount() {
		return UpGradeAmountCount;
	}
	public void setUpGradeAmountCount(String upGradeAmountCount) {
		this.UpGradeAmountCount = upGradeAmountCount;
	}
	public String getUpgradeNextGradeName() {
		return UpgradeNextGradeName;
	}
	public void setUpgradeNextGradeName(String upgradeNextGradeName) {
		this.UpgradeNextGradeName = upgradeNextGradeName;
	}
	public String getDistanceUpGradeAmountCount() {
		return DistanceUpGradeAmountCount;
	}
	public void setDistanceUpGradeAmountCount(String distanceUpGradeAmountCount) {
		this.DistanceUpGradeAmountCount = distanceUpGradeAmountCount;
	}
	public String getCurrentIntegral() {
		return CurrentIntegral;
	}
	public void setCurrentIntegral(String currentIntegral) {
		this.CurrentIntegral = currentIntegral;
	}
	public String getTotalIntegral() {
		return TotalIntegral;
	}
	public void setTotalIntegral(String totalIntegral) {
		this.TotalIntegral = totalIntegral;
	}
	public String getIntegralByCost() {
		return IntegralByCost;
	}
	public void setIntegralByCost(String integralbycost) {
		this.IntegralByCost = integralbycost;
	}
	public String getIntegralBySale() {
		return IntegralBySale;
	}
	public void setIntegralBySale(String integralbysale) {
		this.IntegralBySale = integralbysale;
	}
	public String getIntegralByInvite() {
		return IntegralByInvite;
	}
	public void setIntegralByInvite(String integralbyinvite) {
		this.IntegralByInvite = integralbyinvite;
	}
	public String getInviteCount() {
		return InviteCount;
	}
	public void setInviteCount(String invitecount) {
		this.InviteCount = invitecount;
	}
	public float getIntegralByApply() {
		return IntegralByApply;
	}
	public void setIntegralByApply(float integralByApply) {
		this.IntegralByApply = integralByApply;
	}
	public String getIsIntegralApply() {
		return IsIntegralApply;
	}
	public void setIsIntegralApply(String isIntegralApply) {
		this.IsIntegralApply = isIntegralApply;
	}
	public String getCurrentUnIntegral() {
		return CurrentUnIntegral;
	}
	public void setCurrentUnIntegral(String currentUnIntegral) {
		this.CurrentUnIntegral = currentUnIntegral;
	}
	
		
}

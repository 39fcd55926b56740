/*
 * Holds the Alipay app-payment settings received as JSON: partner ID, seller account, the
 * merchant's RSA private key, Alipay's RSA public key and the notify URL. Jackson fills the fields
 * by their JSON keys, and each getter returns the string exactly as bound. Nothing in the class
 * checks, trims or reformats these values.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 支付宝APP支付参数实体类
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class AliAppPayParamsModels {

	/**
	 * ID
	 */
	@JsonProperty("ID")
	private int id;
	
	/**
	 * 合作者身份ID
	 */
	@JsonProperty("Partner")
	private String partner;
	
	/**
	 * 商家支付宝帐号
	 */
	@JsonProperty("SellerId")
	private String sellerId;
	
	/**
	 * 商户的私钥
	 */
	@JsonProperty("RsaPrivate")
	private String rsaPrivate;
	
	/**
	 * 支付宝的公钥
	 */
	@JsonProperty("RsaPublic")
	private String rsaPublic;
	
	/**
	 * 通知地址
	 */
	@JsonProperty("NotifyUrl")
	private String notifyUrl;
	
	/**
	 * The string fields have no default, so each getter returns null until the matching JSON key
	 * or setter supplies a value; id stays 0.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getPartner() {
		return partner;
	}

	public void setPartner(String p_Partner) {
		partner = p_Partner;
	}
	
	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String p_SellerId) {
		sellerId = p_SellerId;
	}
	
	public String getRsaPrivate() {
		return rsaPrivate;
	}

	public void setRsaPrivate(String p_RsaPrivate) {
		rsaPrivate = p_RsaPrivate;
	}
	
	public String getRsaPublic() {
		return rsaPublic;
	}

	public void setRsaPublic(String p_RsaPublic) {
		rsaPublic = p_RsaPublic;
	}
	
	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String p_NotifyUrl) {
		notifyUrl = p_NotifyUrl;
	}
}

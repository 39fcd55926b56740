package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 商家联系方式 实体类
 * 
 *
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class BusinessContactModels {
	
	/**
	* 商家id
	*/
	@JsonProperty("ID")
	private int id;
	
	/**
	* qq
	*/
	@JsonProperty("QQ")
	private String qq;
	
	/**
	* 电话
	*/
	@JsonProperty("Tel")
	private String tel;

	/**
	 * 设置商家id
	 * @param id
	 */
	public void setId(int id) {
		// The JSON key is "ID". qq and tel have no default and stay null when omitted.
		this.id = id;
	}

	/**
	 * 获取商家id
	 * @return int商家id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 设置商家电话号码
	 * @param p_Tel
	 */
	public void setTel(String p_Tel) {
		this.tel = p_Tel;
	}

	/**
	 * 获取商家电话号码
	 * @return String商家电话号码
	 */
	public String getTel() {
		return tel;
	}
	
	/**
	 * 设置商家QQ
	 * @param p_QQ
	 */
	public void setQQl(String p_QQ) {
		// The setter is named setQQl while the getter is getQQ, and callers must use both names as
		// they are.
		this.qq = p_QQ;
	}

	/**
	 * 获取商家QQ
	 * @return String商家QQ
	 */
	public String getQQ() {
		return qq;
	}
}

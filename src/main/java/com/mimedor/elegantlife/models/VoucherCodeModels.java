/*
 * Holds one voucher code and its status, both Strings that Jackson binds from the JSON keys
 * VoucherCode and VoucherStatus. The status is kept as text, not a number, and the accessors pass
 * values through unchanged.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class VoucherCodeModels {
	@JsonProperty("VoucherCode")
	private String voucherCode;
	
	/*
	 * 券码状态
	 */
	@JsonProperty("VoucherStatus")
	private String voucherStatus;
	

	public void setVoucherCode(String p_VoucherCode){
		   
		this.voucherCode=p_VoucherCode;
		}
		  
	public String getVoucherCode(){
		  
		   return this.voucherCode;
		   
		}
	
	public void setVoucherStatus(String p_VoucherStatus){
		   
		this.voucherStatus=p_VoucherStatus;
		}
		  
	public String getVoucherStatus(){
		  
		   return this.voucherStatus;
		   
		}
}

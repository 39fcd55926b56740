/*
 * Wraps a list response as a total count plus the data payload.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.FIELD)
public class ListDataModels {

	@JsonProperty("TotalCount")
	private int totalCount;
	/**
	 * Typed as String, so the JSON value under "DataResult" must be a string. Decoding it further
	 * is up to the caller.
	 */
	@JsonProperty("DataResult")
	private String dataResult;
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setDataResult(String dataResult) {
		this.dataResult = dataResult;
	}
	public String getDataResult() {
		return dataResult;
	}
	
	
}

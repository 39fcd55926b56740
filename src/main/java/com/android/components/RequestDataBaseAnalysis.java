/*
 * Wraps a service response JSONObject whose Code, Message and Result fields are read once in the
 * constructor. Result is kept as text and, on demand, turned into an entity, list, JSONObject or
 * JSONArray through JsonHelper. A missing field is printed and becomes null, and the Result
 * getters that check for it then return null.
 */
package com.android.components;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * rest服务解析类
 *
 */
public class RequestDataBaseAnalysis
{
	
	public RequestDataBaseAnalysis(JSONObject p_JsonResult)
	{
		m_ResponseJsonResult = p_JsonResult;
		m_Code = getValue("Code");
		m_Message = getValue("Message");
		m_JsonResult = getValue("Result");
	}
	
	public boolean isSuccess() {
		// Success means the Code text equals "000" exactly; a null code gives false.
		if ("000".equals(m_Code))
		{
			return true;
		}
		return false;
	}
	
	public String getMessage() {
		return m_Message;
	}
	
	public String getCode() {
		return m_Code;
	}
	public String getJsonResultStr() {
	    return m_JsonResult;    
	}
	public <T> T getEntityResult(Class<T> p_Class) {
		T m_result = null;
		if (m_JsonResult != null) {
			m_result = JsonHelper.json2Entity(p_Class, m_JsonResult);
		}
		return m_result;
	}
	public JSONObject getJsonObjResult() {
		return JsonHelper.json2JsonObj(m_JsonResult);
	}
	public <T> List<T> getEntityListResult(Class<T> p_Class) {
		List<T> m_result = null;
		try {
			if (m_JsonResult != null) {
				m_result = JsonHelper.json2List(p_Class, m_JsonResult);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return m_result;
	}
	public <T> List<T> getEntityListResult(Class<T> p_Class, String p_JsonStr) {
		List<T> m_result = null;
		try {
			// The guard tests this response's Result, but the string parsed is p_JsonStr.
			if (m_JsonResult != null) {
				m_result = JsonHelper.json2List(p_Class, p_JsonStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return m_result;
	}
	public JSONArray getJsonArrayResult() {
		JSONArray m_result = null;
		if (m_JsonResult != null) {
			m_result = JsonHelper.json2Array(m_JsonResult);
		}
		
		return m_result;
	}
	
	public String getValue(String name) {
		String m_value = null;
		try {
			// getString throws when the key is absent; the exception is printed and null is
			// returned.
			m_value = m_ResponseJsonResult.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m_value;
	}
	
	private JSONObject m_ResponseJsonResult = null;
	private String m_Code;
	private String m_Message;
	private String m_JsonResult;
}

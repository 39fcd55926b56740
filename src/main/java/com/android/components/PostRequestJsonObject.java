/*
 * Volley POST request that sends a string map as its parameters and parses the response body into
 * a JSONObject. The HttpCallBack given to the constructor is both the error listener passed to
 * Request and the success listener used by deliverResponse. Each request gets its own
 * MyRetryPolicy, so retry counts are not shared.
 */
package com.android.components;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestJsonObject extends Request<JSONObject> {
	
	public PostRequestJsonObject(String url, HttpCallBack p_CallBack,
			Map<String, String> p_Map) {
		super(Request.Method.POST, url, p_CallBack);
		m_Listener = p_CallBack;
		m_Map = p_Map;
		this.setRetryPolicy(new MyRetryPolicy());
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return m_Map;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse p_Response) {
		Response<JSONObject> m_JsonResponse = null;
		try {
			// Decodes the bytes with the charset named in the response headers; a body that is not
			// a JSON object throws JSONException and reaches the error listener as a ParseError.
			String m_JsonString = new String(p_Response.data,
					HttpHeaderParser.parseCharset(p_Response.headers));
			m_JsonResponse = Response.success(new JSONObject(m_JsonString),
					HttpHeaderParser.parseCacheHeaders(p_Response));
		} catch (UnsupportedEncodingException e) {
			m_JsonResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			m_JsonResponse = Response.error(new ParseError(je));
		}
		return m_JsonResponse;
	}

	@Override
	protected void deliverResponse(JSONObject p_ResponseObj) {
		m_Listener.onResponse(p_ResponseObj);
	}
	
	private Response.Listener<JSONObject> m_Listener;
	private Map<String, String> m_Map;
}

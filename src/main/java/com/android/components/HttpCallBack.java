/*
 * Adapts Volley's response and error callbacks to onSuccess and onFailure. Each JSON response is
 * wrapped in RequestDataBaseAnalysis and routed by isSuccess. A failure shows its message as a
 * toast before calling onFailure. Network errors call onFailure with the error message, and the
 * response body is logged when there is one.
 */
package com.android.components;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 请求结果回调类
 */
public abstract class HttpCallBack implements Response.Listener<JSONObject>, Response.ErrorListener {
    public abstract void onFailure(String p_Message);

    public abstract void onSuccess(RequestDataBaseAnalysis p_ResultData);

    public void start() {
    }

    /**
     * net异常
     *
     * @param p_ErrorArg
     */
    @Override
    public void onErrorResponse(VolleyError p_ErrorArg) {
        // Errors are matched by their toString text. Only server and no-connection errors show the
        // network toast. Other errors, such as timeouts, still reach onFailure.
        if (p_ErrorArg.toString().equals("com.android.volley.ServerError") || p_ErrorArg.toString().contains("com.android.volley.NoConnectionError")) {
            ToastHelper.showNetErrorToast();
        }
        onFailure(p_ErrorArg.getMessage());
        Log.e("请求失败", p_ErrorArg.getMessage(), p_ErrorArg);
        try {
            // networkResponse is null when no response arrived. The caught exception then just
            // skips logging the body.
            byte[] htmlBodyBytes = p_ErrorArg.networkResponse.data;
            Log.e("请求失败", new String(htmlBodyBytes), p_ErrorArg);
        } catch (NullPointerException exception) {
        }
    }

    /**
     * json解析
     *
     * @param p_ResponseJsonObj
     */
    @Override
    public void onResponse(JSONObject p_ResponseJsonObj) {
        RequestDataBaseAnalysis m_result = new RequestDataBaseAnalysis(p_ResponseJsonObj);
        if (m_result.isSuccess()) {
            onSuccess(m_result);
        } else {
            ToastHelper.showToast(m_result.getMessage());
            onFailure(m_result.getMessage());
        }
    }
}

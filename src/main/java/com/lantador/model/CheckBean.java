/*
 * Holds three string fields for a checkup item and fetches one item from the server. GetCheckBean
 * posts the caller's data string as the single form field "data" to the base address. A reply that
 * JsonResponseUtil reads as a success is parsed into a CheckBean for checkResponse. A failure
 * reply passes the server's message to checkErrorResponse, and a failed request passes a fixed
 * network-error text.
 */
package com.lantador.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantador.easyyhealthy.ApplicationContronller;
import com.lantador.httputil.HttpAddress;
import com.lantador.httputil.JsonResponseUtil;
import com.lantador.httputil.MultipartRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//体检项目的类
public class CheckBean {
private String healthIndex;
private String jcotent;
private String ycontent;
public String getHealthIndex() {
	return healthIndex;
}
public void setHealthIndex(String healthIndex) {
	this.healthIndex = healthIndex;
}
public String getYcontent() {
	return ycontent;
}
public void setYcontent(String ycontent) {
	this.ycontent = ycontent;
}
public String getJcotent() {
	return jcotent;
}
public void setJcotent(String jcotent) {
	this.jcotent = jcotent;
}
/**
 * Returns at once; the result arrives later through checkResponse or checkErrorResponse, never as
 * a return value.
 */
public static void GetCheckBean(String data,final CheckResponse checkResponse){
	Map<String, String> params = new HashMap<String, String>();
	params.put("data", data);
	String httpurl = HttpAddress.BASE_ADDRESS;
	Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			boolean type = JsonResponseUtil.getTypeResponse(response);
			if(type){
				checkResponse.checkResponse(JsonResponseUtil.getCheckBean(response));
			}else{
				String error = JsonResponseUtil.getErrorMessage(response);
				checkResponse.checkErrorResponse(error);
			}
		}
	}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			String message = "网络连接错误";
			checkResponse.checkErrorResponse(message);
		}
	}, params);
	// Without this call the request is built but never sent, and neither callback fires.
	ApplicationContronller.getInstance().addToRequestQueue(request);
}
public interface CheckResponse{
	public void checkResponse(CheckBean checkBean);
	public void checkErrorResponse(String message);
}
}

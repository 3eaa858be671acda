/*
 * Holds a pressure record of five string fields and loads a list of them from the server.
 * GetPressureList posts the data string as the form field "data" to the base address.
 * JsonResponseUtil first decides whether the reply is a success. A success is parsed with
 * getPressureBean into a list for pressureResponse; a failure has the server's message extracted
 * for pressureErrorResponse. Volley failures skip parsing and send a fixed network-error text
 * instead.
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PressureBean {
	private String PressureId;
	private String PressureSpb;
	private String PressureDpb;
	private String PressureHr;
	private String addTime;
	public String getPressureId() {
		return PressureId;
	}

	public void setPressureId(String pressureId) {
		PressureId = pressureId;
	}

	public String getPressureSpb() {
		return PressureSpb;
	}

	public void setPressureSpb(String pressureSpb) {
		PressureSpb = pressureSpb;
	}

	public String getPressureDpb() {
		return PressureDpb;
	}

	public void setPressureDpb(String pressureDpb) {
		PressureDpb = pressureDpb;
	}

	public String getPressureHr() {
		return PressureHr;
	}

	public void setPressureHr(String pressureHr) {
		PressureHr = pressureHr;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public static void GetPressureList(String data,final PressureListResponse pressureResponse){
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The success flag is read before any parsing, so a failure reply is never handed
				// to getPressureBean.
				boolean type = JsonResponseUtil.getTypeResponse(response);
				if(type){
					pressureResponse.pressureResponse(JsonResponseUtil.getPressureBean(response));
				}else{
					String error = JsonResponseUtil.getErrorMessage(response);
					pressureResponse.pressureErrorResponse(error);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String message = "网络连接错误";
				pressureResponse.pressureErrorResponse(message);
			}
		}, params);
		// Queuing sends the request; before this line neither callback can fire.
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	public interface PressureListResponse{
		public void pressureResponse(List<PressureBean> pressureBeans);
		public void pressureErrorResponse(String message);
	}
}

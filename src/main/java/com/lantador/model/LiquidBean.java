/*
 * Holds a record of six string fields and loads a list of them from the server. GetLiquidBeanList
 * posts the data string as the single form field "data" to the base address. If JsonResponseUtil
 * marks the reply successful, the list parsed by getLiquidBeans goes to LiquidListResponse.
 * Otherwise the server's error message goes there, and a failed request sends a fixed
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiquidBean {
	private String LiquidId;
	private String LiquidCho;
	private String LiquidTg;
	private String LiquidHdlc;
	private String LiquidLdic;
	private String LiquidAddTime;
	public String getLiquidId() {
		return LiquidId;
	}
	public void setLiquidId(String liquidId) {
		LiquidId = liquidId;
	}
	public String getLiquidCho() {
		return LiquidCho;
	}
	public void setLiquidCho(String liquidCho) {
		LiquidCho = liquidCho;
	}
	public String getLiquidTg() {
		return LiquidTg;
	}
	public void setLiquidTg(String liquidTg) {
		LiquidTg = liquidTg;
	}
	public String getLiquidHdlc() {
		return LiquidHdlc;
	}
	public void setLiquidHdlc(String liquidHdlc) {
		LiquidHdlc = liquidHdlc;
	}
	public String getLiquidLdic() {
		return LiquidLdic;
	}
	public void setLiquidLdic(String liquidLdic) {
		LiquidLdic = liquidLdic;
	}
	public String getLiquidAddTime() {
		return LiquidAddTime;
	}
	public void setLiquidAddTime(String liquidAddTime) {
		LiquidAddTime = liquidAddTime;
	}
	
	/**
	 * Returns immediately. The caller gets results only through liquidResponse or
	 * liquidErrorResponse, after the request queued at the end completes.
	 */
	public static void GetLiquidBeanList(String data,final LiquidListResponse liquidResponse){
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean type = JsonResponseUtil.getTypeResponse(response);
				if(type){
					liquidResponse.liquidResponse(JsonResponseUtil.getLiquidBeans(response));
				}else{
					String error = JsonResponseUtil.getErrorMessage(response);
					liquidResponse.liquidErrorResponse(error);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A Volley failure such as a timeout, no connection or a bad status carries its
				// details in error. Even so, the callback always receives the same fixed text.
				String message = "网络连接错误";
				liquidResponse.liquidErrorResponse(message);
			}
		}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	public interface LiquidListResponse{
		public void liquidResponse(List<LiquidBean> liquidBeans);
		public void liquidErrorResponse(String message);
	}
	
}

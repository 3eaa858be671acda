/*
 * Holds a glucose record as three string fields and loads a list of them from the server.
 * GetGlucoseList posts the data string as the form field "data" to the base address. On a
 * successful reply it parses the body with one of two JsonResponseUtil methods, chosen by the
 * types argument, and hands the resulting list to GlucoseListResponse. Server-reported failures
 * and Volley errors both go to glucoseErrorResponse.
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

public class GlucoseBean {
private String GlucoseId;
private String GlucoseBg;
private String GlucoseTime;
public String getGlucoseId() {
	return GlucoseId;
}
public void setGlucoseId(String glucoseId) {
	GlucoseId = glucoseId;
}
public String getGlucoseBg() {
	return GlucoseBg;
}
public void setGlucoseBg(String glucoseBg) {
	GlucoseBg = glucoseBg;
}
public String getGlucoseTime() {
	return GlucoseTime;
}
public void setGlucoseTime(String glucoseTime) {
	GlucoseTime = glucoseTime;
}
/**
 * types is captured for the response callback and read only there, on a successful reply, so it
 * must be non-null by then.
 */
public static void GetGlucoseList(String data,final GlucoseListResponse glucoseResponse,final String types){
	Map<String, String> params = new HashMap<String, String>();
	params.put("data", data);
	String httpurl = HttpAddress.BASE_ADDRESS;
	Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			boolean type = JsonResponseUtil.getTypeResponse(response);
			if(type){
				// The comparison is exact and case-sensitive. Only FBG selects getGlucoseBean; any
				// other value, such as fbg or an empty string, selects getGlucoseBeans. Both
				// results are passed on as a List.
				if(types.equals("FBG")){
					glucoseResponse.glucoseResponse(JsonResponseUtil.getGlucoseBean(response));
				}else{
					glucoseResponse.glucoseResponse(JsonResponseUtil.getGlucoseBeans(response));
				}
			}else{
				String errorCode = JsonResponseUtil.getErrorMessage(response);
				glucoseResponse.glucoseErrorResponse(errorCode);
			}
		}
	}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			String message = "网络连接错误";
			glucoseResponse.glucoseErrorResponse(message);
		}
	}, params);
	ApplicationContronller.getInstance().addToRequestQueue(request);
}
public interface GlucoseListResponse{
	public void glucoseResponse(List<GlucoseBean> glucoseBeans);
	public void glucoseErrorResponse(String message);
}

}

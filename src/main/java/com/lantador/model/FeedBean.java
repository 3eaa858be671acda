/*
 * Sends a data string to the server and expects no data back. SetFeed wraps the string as the form
 * field "data" and posts it to the base address. A reply that JsonResponseUtil reads as a success
 * calls feedResponse() with no arguments. A failure reply calls feedErrorResponse with the
 * server's message, and a failed request calls it with a fixed network-error text.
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

public class FeedBean {
public static void SetFeed(String data,final FeedResponse feedResponse){
Map<String, String> params = new HashMap<String, String>();
params.put("data", data);
String httpurl = HttpAddress.BASE_ADDRESS;
Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

	@Override
	public void onResponse(JSONObject response) {
		boolean type = JsonResponseUtil.getTypeResponse(response);
		if(type){
			feedResponse.feedResponse();
		}else{
			String errorCode = JsonResponseUtil.getErrorMessage(response);
			feedResponse.feedErrorResponse(errorCode);
		}
	}
}, new Response.ErrorListener() {

	@Override
	public void onErrorResponse(VolleyError error) {
		String errorCode = "网络连接错误";
		feedResponse.feedErrorResponse(errorCode);
	}
}, params);
// The request only goes out once it is queued here.
ApplicationContronller.getInstance().addToRequestQueue(request);
}
public interface FeedResponse{
	public void feedResponse();
	public void feedErrorResponse(String message);
}
}

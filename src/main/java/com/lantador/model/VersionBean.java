/*
 * Carries update information for the app (version code and name, app name and download location)
 * and fetches it from the server with GetVersion. The call posts the caller's JSON under "data" to
 * HttpAddress.BASE_ADDRESS through the application's shared queue and later reports through
 * VersionResponse.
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

public class VersionBean {
	// 更新的版本号
	private String VersionCode;
	// 更新的版本名称
	private String VersionName;
	// 更新的APP名称
	private String AppName;
	// 更新的APP最新地址
	private String AppUrl;
	
	public String getAppUrl() {
		return AppUrl;
	}
	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	/**
	 * VersionCode is a string, so comparing it with the installed version needs an explicit
	 * numeric parse; in string order "10" sorts before "9".
	 */
	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	/**
	 * Returns at once. On an accepted reply the listener receives the bean built by
	 * JsonResponseUtil.getVersionBean; otherwise it gets the server's error text or a fixed
	 * network-error message.
	 */
	public static void GetVersion(String data,final VersionResponse versionResponse){
		Map<String,String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						boolean type = JsonResponseUtil.getTypeResponse(response);
						if(type){
							versionResponse.versionResponse(JsonResponseUtil.
									getVersionBean(response));
						}else{
							String errorMessage = JsonResponseUtil.getErrorMessage(response);
							versionResponse.versionErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = "网络连接错误";
						versionResponse.versionErrorResponse(errorMessage);
					}
				}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	
	public interface VersionResponse {
		public void versionResponse(VersionBean versionBean);
		public void versionErrorResponse(String error);
	}
}

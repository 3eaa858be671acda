/*
 * Holds a named place with address, phone and coordinates, and fetches a list of such places from
 * the server. GetLocationHos posts the data string as the form field "data" to the base address
 * and logs the raw reply. It then uses JsonResponseUtil to decide success. A success goes to
 * LocationResponse as a parsed list; a server failure or a Volley error goes to
 * LocationErrorResponse as a message.
 */
package com.lantador.model;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantador.easyyhealthy.ApplicationContronller;
import com.lantador.httputil.HttpAddress;
import com.lantador.httputil.JsonResponseUtil;
import com.lantador.httputil.MultipartRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocationBean  implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 8762653193596434301L;
	private String LocationName;
	private String LocationAddress;
	/**
	 * The boxed Double fields are null until set, so their getters can return null. The setters
	 * take a primitive double and so can never store null.
	 */
	private Double Locationlatitude;
	private Double Locationlongitude;
	private String LocationPhone;
	public String getLocationName() {
		return LocationName;
	}
	public void setLocationName(String locationName) {
		LocationName = locationName;
	}
	public String getLocationAddress() {
		return LocationAddress;
	}
	public void setLocationAddress(String locationAddress) {
		LocationAddress = locationAddress;
	}
	public Double getLocationlatitude() {
		return Locationlatitude;
	}
	public void setLocationlatitude(double locationlatitude) {
		Locationlatitude = locationlatitude;
	}
	public Double getLocationlongitude() {
		return Locationlongitude;
	}
	public void setLocationlongitude(double locationlongitude) {
		Locationlongitude = locationlongitude;
	}
	public String getLocationPhone() {
		return LocationPhone;
	}
	public void setLocationPhone(String locationPhone) {
		LocationPhone = locationPhone;
	}
	public static void GetLocationHos(String data,final GetLocationList getLocation){
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Logs the whole reply at error level before any parsing, so it appears even when the
			// reply later counts as a failure.
			Log.e("i am goods",response.toString());
			boolean type = JsonResponseUtil.getTypeResponse(response);
			if(type){
				getLocation.LocationResponse(JsonResponseUtil.getLocatinAddress(response));
			}else{
				String errorCode = JsonResponseUtil.getErrorMessage(response);
				getLocation.LocationErrorResponse(errorCode);
			}
		}
	}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			String errorcode = "网络连接错误";
			getLocation.LocationErrorResponse(errorcode);
		}
	}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
}
	public interface GetLocationList{
		public void LocationResponse(List<LocationBean> locations);
		public void LocationErrorResponse(String message);
	}
}

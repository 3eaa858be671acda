/*
 * Holds a record with id, user id, title, address, note, add time and a string array, and
 * exchanges it with the server in two ways. SetMedical sends data and reports only success or
 * failure through MedicalResponse. GetMedicalList sends data and returns a parsed list through
 * MedicalListResponse. Both post the data string as the form field "data" to the same base address
 * and use JsonResponseUtil to tell a success from a server error. Both replace any Volley failure
 * with a fixed network-error message.
 */
package com.lantador.model;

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

public class MedicalBean  implements Serializable{
	/**
	 * Pinned so that serialized copies stay compatible across compatible class changes.
	 */
	private static final long serialVersionUID = -2039435207137331928L;
	private String MedicalId;
	private String MedicalUserId;
	private String MedicalTitle;
	private String MedicalAddress;
	private String MedicalNote;
	private String MedicalAddTime;
	/**
	 * Stored and returned by reference, so a caller who edits the array from getArray also changes
	 * this bean. As a non-transient field it is serialized together with the bean.
	 */
	private String[] array;




	public String[] getArray() {
		return array;
	}
	public void setArray(String[] array) {
		this.array = array;
	}
	public String getMedicalId() {
		return MedicalId;
	}
	public void setMedicalId(String medicalId) {
		MedicalId = medicalId;
	}
	public String getMedicalUserId() {
		return MedicalUserId;
	}
	public void setMedicalUserId(String medicalUserId) {
		MedicalUserId = medicalUserId;
	}
	public String getMedicalTitle() {
		return MedicalTitle;
	}
	public void setMedicalTitle(String medicalTitle) {
		MedicalTitle = medicalTitle;
	}
	public String getMedicalAddress() {
		return MedicalAddress;
	}
	public void setMedicalAddress(String medicalAddress) {
		MedicalAddress = medicalAddress;
	}
	public String getMedicalNote() {
		return MedicalNote;
	}
	public void setMedicalNote(String medicalNote) {
		MedicalNote = medicalNote;
	}
	public String getMedicalAddTime() {
		return MedicalAddTime;
	}
	public void setMedicalAddTime(String medicalAddTime) {
		MedicalAddTime = medicalAddTime;
	}
	/**
	 * Success carries no data: medicalResponse() takes no arguments, so anything the server
	 * returns on success is not passed on.
	 */
	public static void SetMedical(String data,final MedicalResponse medicalResponse){
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean type = JsonResponseUtil.getTypeResponse(response);
				if(type){
					medicalResponse.medicalResponse();
				}else{
					String error = JsonResponseUtil.getErrorMessage(response);
					medicalResponse.medicalErrorResponse(error);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String message = "网络连接错误";
				medicalResponse.medicalErrorResponse(message);
			}
		}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	/**
	 * Builds the same request as SetMedical; only the success path differs, parsing the reply with
	 * getMedicalBean into a list for MedicalListResponse.
	 */
	public static void GetMedicalList(String data,final MedicalListResponse medicalResponse){
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean type = JsonResponseUtil.getTypeResponse(response);
				if(type){
					medicalResponse.medicalResponse(JsonResponseUtil.getMedicalBean(response));
				}else{
					String error = JsonResponseUtil.getErrorMessage(response);
					medicalResponse.medicalErrorResponse(error);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String message = "网络连接错误";
				medicalResponse.medicalErrorResponse(message);
			}
		}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	/**
	 * Both interfaces declare medicalErrorResponse(String) with the same signature. One class can
	 * therefore implement both and handle errors from either call in a single method.
	 */
	public interface MedicalResponse{
		public void medicalResponse();
		public void medicalErrorResponse(String message);
	}
	public interface MedicalListResponse{
		public void medicalResponse(List<MedicalBean> medicalBeans);
		public void medicalErrorResponse(String message);
	}
}

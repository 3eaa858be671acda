/*
 * Holds a news item with id, title, thumbnail and description strings, and loads a list of items
 * from the server. GetNewBeans posts the data string as the form field "data" to the base address
 * and reports back through getNewsBean. When the reply counts as a success, getNewsResponse
 * receives the list parsed by JsonResponseUtil.getNewsBean. Otherwise getErrorResponse receives
 * the server's message, or a fixed network-error text on a Volley failure.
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

public class NewsBean implements Serializable {
	/**
	 * A fixed serialization id keeps stored or passed copies readable while the class changes
	 * compatibly.
	 */
	private static final long serialVersionUID = 8269836392147384937L;
	private String NewsId;
	private String NewsTitle;
	private String NewsThumb;
	private String NewsDescription;
	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getNewsThumb() {
		return NewsThumb;
	}
	public void setNewsThumb(String newsThumb) {
		NewsThumb = newsThumb;
	}
	public String getNewsDescription() {
		return NewsDescription;
	}
	public void setNewsDescription(String newsDescription) {
		NewsDescription = newsDescription;
	}
	public static void GetNewBeans(String data,final getNewsBean newsResponse){
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean type = JsonResponseUtil.getTypeResponse(response);
				if(type){
					newsResponse.getNewsResponse(JsonResponseUtil.getNewsBean(response));
				}else{
					String errormessage = JsonResponseUtil.getErrorMessage(response);
					newsResponse.getErrorResponse(errormessage);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String errorCode = "网络连接错误";
				newsResponse.getErrorResponse(errorCode);
			}
		}, params);
		// The call returns before any reply arrives; both callbacks run later, once the queued
		// request completes.
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	public interface getNewsBean{
		public void getNewsResponse(List<NewsBean> newsBeans);
		public void getErrorResponse(String message);
	}
}

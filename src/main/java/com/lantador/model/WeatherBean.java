/*
 * Holds a weather report for the user's city, with every reading kept as a display string, and
 * fetches it through GetWheatherBean. That call puts the caller's JSON under "data", queues a
 * MultipartRequest to HttpAddress.BASE_ADDRESS on the application's shared queue, and returns
 * immediately. The result arrives through WheatherResponse. When getTypeResponse accepts the
 * reply, the listener gets a WeatherBean parsed by JsonResponseUtil; otherwise it gets an error
 * string.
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

public class WeatherBean {
	// 城市名称
	private String weathercity;
	// PM2.5指数
	private String weatherpm;
	// 气温的温度，这里直接是摄氏度
	private String weathertem;
	// 温度的范围，要显示白天温度的最低点和晚上气温的最高点
	private String weatherrange;
	// 风向的角度，显示的是风向的图片
	private String  weatherwind;
	// 一般天气提示
	private String weathernotice;
	
	public String getWeathercity() {
		return weathercity;
	}

	public void setWeathercity(String weathercity) {
		this.weathercity = weathercity;
	}

	public String getWeatherpm() {
		return weatherpm;
	}

	public void setWeatherpm(String weatherpm) {
		this.weatherpm = weatherpm;
	}

	public String getWeathertem() {
		return weathertem;
	}

	public void setWeathertem(String weathertem) {
		this.weathertem = weathertem;
	}

	public String getWeatherrange() {
		return weatherrange;
	}

	public void setWeatherrange(String weatherrange) {
		this.weatherrange = weatherrange;
	}

	public String getWeatherwind() {
		return weatherwind;
	}

	public void setWeatherwind(String weatherwind) {
		this.weatherwind = weatherwind;
	}

	public String getWeathernotice() {
		return weathernotice;
	}

	public void setWeathernotice(String weathernotice) {
		this.weathernotice = weathernotice;
	}

	/**
	 * 获取用户所在城市的天气
	 * @param data 序列化的JSON数据
	 * @param wheatherResponse 获取返回的信息
	 */
	public static void GetWheatherBean(String data,final WheatherResponse wheatherResponse){
		// As with the other model calls, only the data string distinguishes this request.
		Map<String,String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A reply that arrives but fails this check goes to wheatherErrorResponse
						// with the server's message, not to the success path.
						boolean type = JsonResponseUtil.getTypeResponse(response);
						if(type){
							wheatherResponse.wheatherResponse(JsonResponseUtil.
									getWheatherBean(response));
						}else{
							String errorMessage = JsonResponseUtil.getErrorMessage(response);
							wheatherResponse.wheatherErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// All Volley failures map to this one fixed text.
						String errorMessage = "网络连接错误";
						wheatherResponse.wheatherErrorResponse(errorMessage);
					}
				}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
		
	}
	
	public interface WheatherResponse {
		/**
		 * Receives the bean built by JsonResponseUtil.getWheatherBean; nothing in this class fills
		 * in a WeatherBean itself.
		 */
		public void wheatherResponse(WeatherBean weatherBean);
		public void wheatherErrorResponse(String error);
	}
}

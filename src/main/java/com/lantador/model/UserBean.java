/*
 * Describes a user account and wraps three server calls: fetching the user's profile, updating it,
 * and requesting a verification code. Each call places the caller's JSON under "data", sends a
 * MultipartRequest to HttpAddress.BASE_ADDRESS through the application's shared queue, and later
 * answers through a nested callback. Fetching differs from the other two calls. The parsed user is
 * not handed to the callback; it goes to the SharePreferenceUtil passed in, and the callback only
 * signals that this has happened.
 */
package com.lantador.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantador.easyyhealthy.ApplicationContronller;
import com.lantador.httputil.HttpAddress;
import com.lantador.httputil.JsonResponseUtil;
import com.lantador.httputil.MultipartRequest;
import com.lantador.util.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserBean {
	// 用户的Id号，唯一指定用户
	private String userId;
	// 用户的TOKEN号，唯一指定用户
	private String userToken;
	// 用户的手机号码，并且通过，验证该手机号是唯一的，以用手机号进行区分
	private String userMobile;
	// 用户的头像文件的url地址
	private String userIcon;
	// 用户的性别，0:女;1:男;2:保密
	private String userSex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserSex() {
		return userSex;
	}

	/**
	 * The sex code is kept as a string, so callers compare against "0", "1" or "2" rather than
	 * integers.
	 */
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	/**
	 * 通过序列化的JSON数据去获取用户的信息
	 * 
	 * @param data
	 *            序列化的JSON数据的信息
	 * @param util
	 *            保存用户信息的SharePreference工具
	 * @param userResponse
	 *            返回接口的执行情况的反馈
	 */
	public static void GetUserBean(String data,
			final SharePreferenceUtil util, final UserResponse userResponse) {
		// util is used only on success; on a server or network error nothing is written through
		// it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						boolean type = JsonResponseUtil
								.getTypeResponse(response);
						if (type) {
							// getUserBeanResponse runs before userResponse(), which carries no
							// data, so whatever it stores through util is in place when the
							// listener reads it. Swapping the two lines would let the listener
							// read before the store.
							JsonResponseUtil.getUserBeanResponse(util, response);
							userResponse.userResponse();
						} else {
							String errorMessage = JsonResponseUtil
									.getErrorMessage(response);
							userResponse.userErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure yields this fixed network-error text; server-side
						// rejections instead pass on the message read from the response.
						String errorMessage = "网络连接错误";
						userResponse.userErrorResponse(errorMessage);
					}
				}, params);
		// Returns immediately; the outcome reaches userResponse only through the queued request's
		// listeners.
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}

	/**
	 * 设置用户的个人信息
	 * 
	 * @param data
	 *            序列化的JSON数据的信息
	 * @param userResponse
	 *            返回接口的执行情况的反馈
	 */
	public static void SetUserProfile(String data,
			final UserResponse userResponse) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						boolean type = JsonResponseUtil
								.getTypeResponse(response);
						if (type) {
							// This call shares the UserResponse callback with GetUserBean, but
							// nothing from the reply is stored or parsed here, so success only
							// confirms that the update was accepted.
							userResponse.userResponse();
						} else {
							String errorMessage = JsonResponseUtil
									.getErrorMessage(response);
							userResponse.userErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = "网络连接错误";
						userResponse.userErrorResponse(errorMessage);
					}
				}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}

	/**
	 * 获取用户的验证码
	 * 
	 * @param data
	 *            序列化的JSON数据的信息
	 * @param userResponse
	 *            返回接口的执行情况的反馈
	 */
	public static void getCodeVerfy(String data,final UserCodeResponse userResponse) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						boolean type = JsonResponseUtil
								.getTypeResponse(response);
						if (type) {
							// On success the value extracted by getCodeVerfyResponse is passed as
							// a string to the UserCodeResponse listener.
							userResponse.userResponse(JsonResponseUtil.
									getCodeVerfyResponse(response));
						} else {
							String errorMessage = JsonResponseUtil
									.getErrorMessage(response);
							userResponse.userErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = "网络连接错误";
						userResponse.userErrorResponse(errorMessage);
					}
				}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	/**
	 * 通过接口实现登入和获取资料返回的结果反馈
	 * 
	 */
	public interface UserResponse {
		/**
		 * GetUserBean and SetUserProfile both call this with no arguments, so what success means
		 * depends on which of them queued the request.
		 */
		public void userResponse();
		public void userErrorResponse(String error);
	}

	/**
	 * 获取验证码返回的结果反馈
	 * 
	 */
	public interface UserCodeResponse {
		/**
		 * Receives the value returned by JsonResponseUtil.getCodeVerfyResponse.
		 */
		public void userResponse(String code);
		public void userErrorResponse(String error);
	}
}

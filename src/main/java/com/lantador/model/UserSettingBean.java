/*
 * Holds a user's health profile, mostly as coded string answers, and offers two server calls: one
 * submits profile data and one fetches it back as a UserSettingBean. Both put the caller's JSON
 * under "data", post a MultipartRequest to HttpAddress.BASE_ADDRESS through the application's
 * shared queue, and return at once. Replies pass through JsonResponseUtil.getTypeResponse.
 * Accepted replies reach the success method of UserSetResponse or UserGetResponse. Rejected
 * replies and network failures reach the matching error method with a message.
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
import java.util.Map;

import org.json.JSONObject;

public class UserSettingBean implements Serializable{
	/**
	 * Pinned so that serialized profiles stay readable across builds; changing it breaks reading
	 * ones written earlier.
	 */
	private static final long serialVersionUID = -8740341501525364958L;
	private String UserSettingid;
	// 该参数是用于设置个人资料时，提交的最后时间，只保留最后一次提交的时间
	private String Userdate;
	// 身高,去掉身高单位
	private String Userheight;
	// 体重，去掉体重的单位
	private String UserWeight;
	// 是否有病史0不确定；1是；2否
	private String UserMedical;
	// 是否吸烟，换算成0不确定；1是；2否
	private String UserSmoke;
	// 是否有糖尿病，换算成0不确定；1是；2否
	private String UserDiabetes;
	// 是否有高血压，换算成0不确定；1是；2否
	private String UserHypertension;
	// 是否有高血脂，换算成0不确定；1是；2否
	private String UserHyperlipemia;
	// 是否喜欢吃水果，换算成0不确定；1是；2否
	private String UserFruit;
	// 是否常规运动，换算成0不确定；1是；2否
	private String UserSport;
	// 是否易感冒，换算成0不确定；1是；2否
	private String UserCold;
	// 睡眠情况，换算成0易困；1易醒；2较好
	private String UserSleep;
	// 口渴程度，换算成0需要改善；1一般；2较好
	private String UserThirst;
	// 精力充沛度，换算成0需要；1一般；2较好
	private String UserEnergy;
	/**
	 * Unlike the fields above it has no documented code range; getUserAppetite and setUserAppetite
	 * pass it through unchanged.
	 */
	private String UserAppetite;
	
	
	public String getUserSettingid() {
		return UserSettingid;
	}

	public void setUserSettingid(String userSettingid) {
		// Field names start with a capital letter while parameters do not, so these setters assign
		// without this. Renaming a parameter to match its field would turn the assignment into a
		// self-assignment that leaves the field unchanged.
		UserSettingid = userSettingid;
	}

	public String getUserdate() {
		return Userdate;
	}

	public void setUserdate(String userdate) {
		Userdate = userdate;
	}

	public String getUserheight() {
		return Userheight;
	}

	public void setUserheight(String userheight) {
		Userheight = userheight;
	}

	public String getUserWeight() {
		return UserWeight;
	}

	public void setUserWeight(String userWeight) {
		UserWeight = userWeight;
	}

	public String getUserMedical() {
		return UserMedical;
	}

	/**
	 * The codes are stored as strings such as "0", "1" or "2" with no range check, so any string
	 * is accepted here.
	 */
	public void setUserMedical(String userMedical) {
		UserMedical = userMedical;
	}

	public String getUserSmoke() {
		return UserSmoke;
	}

	public void setUserSmoke(String userSmoke) {
		UserSmoke = userSmoke;
	}

	public String getUserDiabetes() {
		return UserDiabetes;
	}

	public void setUserDiabetes(String userDiabetes) {
		UserDiabetes = userDiabetes;
	}

	public String getUserHypertension() {
		return UserHypertension;
	}

	public void setUserHypertension(String userHypertension) {
		UserHypertension = userHypertension;
	}

	public String getUserHyperlipemia() {
		return UserHyperlipemia;
	}

	public void setUserHyperlipemia(String userHyperlipemia) {
		UserHyperlipemia = userHyperlipemia;
	}

	public String getUserFruit() {
		return UserFruit;
	}

	public void setUserFruit(String userFruit) {
		UserFruit = userFruit;
	}

	public String getUserSport() {
		return UserSport;
	}

	public void setUserSport(String userSport) {
		UserSport = userSport;
	}

	public String getUserCold() {
		return UserCold;
	}

	public void setUserCold(String userCold) {
		UserCold = userCold;
	}

	public String getUserSleep() {
		return UserSleep;
	}

	public void setUserSleep(String userSleep) {
		UserSleep = userSleep;
	}

	public String getUserThirst() {
		return UserThirst;
	}

	public void setUserThirst(String userThirst) {
		UserThirst = userThirst;
	}

	public String getUserEnergy() {
		return UserEnergy;
	}

	public void setUserEnergy(String userEnergy) {
		UserEnergy = userEnergy;
	}

	public String getUserAppetite() {
		return UserAppetite;
	}

	public void setUserAppetite(String userAppetite) {
		UserAppetite = userAppetite;
	}

	/**
	 * 提交序列化的数据，进行用户个人资料设置
	 * @param data 传到服务器的数据
	 * @param userSetResponse 获取返回的状态Response反馈
	 */
	public static void SetUserSettingBean(String data, 
			final UserSetResponse userSetResponse){
		// As with every call in this file, the data string is the only parameter, so the request's
		// meaning comes entirely from its contents.
		Map<String ,String> params = new HashMap<String, String>();
		params.put("data", data);
		String  httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("i am good", response+"");
						// The log line above runs for every reply, accepted or not; the status
						// check then chooses between the empty success callback and the server's
						// error message.
						boolean type = JsonResponseUtil.getTypeResponse(response);
						if(type){
							userSetResponse.userSetResponse();
						}else{
							String errorMessage = JsonResponseUtil.
									getErrorMessage(response);
							userSetResponse.userSetErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network-level failures get this fixed text, so the listener sees the
						// same message whatever Volley reported.
						String errorMessage = "网络连接错误";
						userSetResponse.userSetErrorResponse(errorMessage);
					}
				}, params);
		// Returns before the server answers; callers must wait for userSetResponse or
		// userSetErrorResponse.
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * 提交序列化的数据，进行用户个人资料获取
	 * @param data 传到服务器的数据
	 * @param userGetResponse 获取返回的状态Response反馈
	 */
	public static void GetUserSettingBean(String data, 
			final UserGetResponse userGetResponse){
		Map<String ,String> params = new HashMap<String, String>();
		params.put("data", data);
		String  httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						boolean type = JsonResponseUtil.getTypeResponse(response);
						if(type){
							// getUserSetBean builds a new UserSettingBean from the reply, and that
							// new object is what the listener receives.
							userGetResponse.userGetResponse(
									JsonResponseUtil.getUserSetBean(response));
						}else{
							String errorMessage = JsonResponseUtil.
									getErrorMessage(response);
							userGetResponse.userGetErrorResponse(errorMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = "网络连接错误";
						userGetResponse.userGetErrorResponse(errorMessage);
					}
				}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * 获取个人资料返回的结果反馈
	 * 
	 */
	public interface UserGetResponse {
		/**
		 * Success receives the bean produced by JsonResponseUtil.getUserSetBean.
		 */
		public void userGetResponse(UserSettingBean userSetBean);
		public void userGetErrorResponse(String error);
	}
	
	/**
	 * 设置个人资料返回的结果反馈
	 * 
	 */
	public interface UserSetResponse {
		/**
		 * Success carries no value; the submitted data is not echoed back.
		 */
		public void userSetResponse();
		public void userSetErrorResponse(String error);
	}
}

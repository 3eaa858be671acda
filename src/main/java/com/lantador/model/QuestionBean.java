/*
 * Holds one question posted by a user, and offers three static calls that fetch question
 * categories, submit a question, and fetch a list of questions. Each call puts the caller's JSON
 * string under the single key "data", builds a MultipartRequest to HttpAddress.BASE_ADDRESS, and
 * hands it to the application's shared request queue, returning at once. The outcome arrives later
 * through one of three nested callback interfaces. The success method runs when
 * JsonResponseUtil.getTypeResponse accepts the reply; otherwise the error method gets a server or
 * network message.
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

public class QuestionBean implements Serializable {
	/**
	 * Fixed so that instances serialized by one build can still be read by another; changing it
	 * makes older serialized QuestionBeans fail to deserialize.
	 */
	private static final long serialVersionUID = 5507220047242984898L;
	// 问题Id号
	private String questionId;
	// 提问者id号
	private String quesionuserId;
	// 提问者所问标题
	private String questionTitle;
	// 提问者具体问题
	private String questionQues;
	// 答复者具体回答，若为空，则未回答
	private String questionAnwer;
	// 问题提出的时间
	private String questionTime;
	
	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuesionuserId() {
		return quesionuserId;
	}

	public void setQuesionuserId(String quesionuserId) {
		this.quesionuserId = quesionuserId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getQuestionQues() {
		return questionQues;
	}

	public void setQuestionQues(String questionQues) {
		this.questionQues = questionQues;
	}

	public String getQuestionAnwer() {
		return questionAnwer;
	}

	public void setQuestionAnwer(String questionAnwer) {
		this.questionAnwer = questionAnwer;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}

	/**
	 * 获取问题类别
	 * @param data 序列化的JSON数据
	 * @param quetionType 返回接口的执行情况的反馈
	 */
	public static void getQuestionType(String data,
			final QuestionTypeInter quetionType){
		// The request carries only this one parameter, and the URL is the same for all three
		// calls, so the data string alone tells the requests apart.
		Map<String,String> params = new HashMap<String, String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A reply that arrives but is rejected by getTypeResponse still counts as
						// a failure: the server's own error text goes to quetionError instead of a
						// parsed category list.
						boolean type = JsonResponseUtil.getTypeResponse(response);
						if(type){
							quetionType.quetionResponse(JsonResponseUtil.
									getQuetionType(response));

						}else{
							String errorMessage = JsonResponseUtil.
									getErrorMessage(response);
							quetionType.quetionError(errorMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure collapses into this one fixed network-error
						// message, so callers cannot tell the causes apart from it.
						String errorMessage = "网络连接错误";
						quetionType.quetionError(errorMessage);
					}
				}, params);
		// Queuing is asynchronous: the method returns before either listener runs, and each path
		// through the listeners ends in a single call to quetionResponse or quetionError.
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	/**
	 * 提出问题
	 * @param data 序列化的JSON数据
	 * @param questionset 返回接口的执行情况的反馈
	 */
	public static void setQuestion(String data,final QuestionSet questionset){
		Map<String,String> params = new HashMap<String,String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new  MultipartRequest(httpurl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean type = JsonResponseUtil.
						getTypeResponse(response);
				if(type){
					// Submitting needs no data back, so success is signalled with an empty
					// callback and nothing in the response is read beyond the status check.
					questionset.quetionResponse();
				}else{
					String errorMessage = JsonResponseUtil.
							getErrorMessage(response);
					questionset.quetionError(errorMessage);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorMessage = "网络连接错误";
				questionset.quetionError(errorMessage);
			}
		}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * 获取问题的列表
	 * @param data 序列化的JSON数据
	 * @param quetionList 返回接口的执行情况的反馈
	 */
	public static void getQuestionList(String data, 
	final QuestionListInter quetionList){
		Map<String,String> params = new HashMap<String , String>();
		params.put("data", data);
		String httpurl = HttpAddress.BASE_ADDRESS;
		Request<JSONObject> request = new MultipartRequest(httpurl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						boolean type = JsonResponseUtil.getTypeResponse(response);
						if(type){
							// JsonResponseUtil.getQuestionBean turns the reply into a list of
							// QuestionBean objects, the same type as this class, and the listener
							// receives that list.
							quetionList.quetionResponse(JsonResponseUtil.
									getQuestionBean(response));
						}else{
							String errorMessage = JsonResponseUtil.getErrorMessage(response);
							quetionList.quetionError(errorMessage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = "网络连接错误";
						quetionList.quetionError(errorMessage);
					}
				}, params);
		ApplicationContronller.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Callback for getQuestionType; the success argument is the list built by
	 * JsonResponseUtil.getQuetionType.
	 */
	public interface QuestionTypeInter {
		public void quetionResponse(List<String> type);
		public void quetionError(String error);
	}
	/**
	 * Callback for setQuestion; success carries no value.
	 */
	public interface QuestionSet{
		public void quetionResponse();
		public void quetionError(String error);
	}

	/**
	 * Callback for getQuestionList.
	 */
	public interface QuestionListInter{
		public void quetionResponse(List<QuestionBean> list);

		public void quetionError(String error);
	}
}

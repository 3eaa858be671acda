/*
 * Home check page that shows a health index, a doctor reply, knowledge text and a weather summary,
 * and offers entry points to asking a doctor, nearby hospitals and medical records. onCreateView
 * binds the views and immediately fires two independent requests, whose callbacks fill those views
 * on the UI thread. Each request body is a JSON object turned into a string by getBase. The doctor
 * and records entries open LoginActivity instead when getquiteflag() returns false.
 */
package com.lantador.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantador.easyyhealthy.ApplicationContronller;
import com.lantador.easyyhealthy.LocationNearByActivity;
import com.lantador.easyyhealthy.LoginActivity;
import com.lantador.easyyhealthy.MedicalActivity;
import com.lantador.easyyhealthy.QuestionActivity;
import com.lantador.easyyhealthy.R;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.CheckBean;
import com.lantador.model.WeatherBean;
import com.lantador.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFragment extends Fragment implements View.OnClickListener {

	private TextView questiondoc;
	private View locationNeayBy;
	private TextView medicalText;
	private TextView healthy_num;
	private TextView weather_notice;
	private TextView weather_pm;
	private TextView weather_locate;
	private TextView weather_serial;
	private TextView weather_total;
	private TextView doc_response;
	private TextView doc_know;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_check, container, false);
		questiondoc = (TextView) view.findViewById(R.id.id_questiondoc);
		locationNeayBy = view.findViewById(R.id.id_locationnearby);
		medicalText = (TextView) view.findViewById(R.id.id_medical_text);
		healthy_num = (TextView) view.findViewById(R.id.id_healthy_num);
		weather_notice = (TextView) view.findViewById(R.id.id_weather_notice);
		weather_pm = (TextView) view.findViewById(R.id.id_weather_pm);
		weather_locate = (TextView) view.findViewById(R.id.id_weather_locate);
		weather_serial = (TextView) view.findViewById(R.id.id_weather_serial);
		weather_total = (TextView) view.findViewById(R.id.id_weaher_total);
		doc_response = (TextView) view.findViewById(R.id.id_doc_response);
		doc_know = (TextView) view.findViewById(R.id.id_knowledge);	
		questiondoc.setOnClickListener(this);
		locationNeayBy.setOnClickListener(this);
		medicalText.setOnClickListener(this);
		// Requests start only after every field is bound, because the callbacks write into these
		// TextViews.
		initialHttpResponse();
		return view;
	}

	/**
	 * Fires the check and weather requests back to back without waiting for either. Their replies
	 * may arrive in any order, since they update separate views.
	 */
	private void initialHttpResponse() {
		// 检测项目请求
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.GET_CHECK_ACTION);
			// The token comes from the stored cookie, so the check request carries the current
			// session.
			object.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CheckBean.GetCheckBean(getBase(object), new CheckBean.CheckResponse() {

			@Override
			public void checkResponse(final CheckBean checkBean) {
				// A null activity means the fragment is no longer attached when the reply arrives,
				// so the update is skipped rather than run on a screen that has gone.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							healthy_num.setText(checkBean.getHealthIndex());
							// The six leading spaces indent the start of each paragraph of text.
							doc_response.setText("      " + checkBean.getJcotent());
							doc_know.setText("      " + checkBean.getYcontent());
						}
					});
				}	
			}

			@Override
			public void checkErrorResponse(String msg) {
			}
		});
		JSONObject objects = new JSONObject();
		try {
			objects.put("version", HttpAddress.BASE_VERSION);
			objects.put("action", HttpAction.GET_WHEATHER_ACTION);
			// An empty city is sent; the place name shown comes from getWeathercity() in the
			// reply.
			objects.put("city", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WeatherBean.GetWheatherBean(getBase(objects),new WeatherBean.WheatherResponse() {
			
			@Override
			public void wheatherResponse(final WeatherBean weatherBean) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Wind and temperature are concatenated with no separator between
							// them.
							weather_notice.setText(weatherBean.getWeatherwind()+weatherBean.getWeathertem());
							weather_pm.setText("PM2.5:"+weatherBean.getWeatherpm());
							weather_locate.setText(weatherBean.getWeathercity());
							weather_serial.setText(weatherBean.getWeatherrange());
							weather_total.setText("      "+weatherBean.getWeathernotice());
						}
					});
				}
			}
			
			@Override
			public void wheatherErrorResponse(String msg) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 问医生按钮
		case R.id.id_questiondoc:
			Intent intent = new Intent();
			// Asking a doctor requires getquiteflag() to be true; otherwise the same tap opens
			// LoginActivity.
			if (ApplicationContronller.getInstance().getSpUtil().getquiteflag()) {
				intent.setClass(getActivity(), QuestionActivity.class);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		// 查找附近医院按钮
		case R.id.id_locationnearby:
			// Nearby hospitals open without the getquiteflag() check.
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), LocationNearByActivity.class);
			startActivity(intent1);
			break;
		// 病历按钮
		case R.id.id_medical_text:
			Intent intent2 = new Intent();
			if (ApplicationContronller.getInstance().getSpUtil().getquiteflag()) {
				intent2.setClass(getActivity(), MedicalActivity.class);
			} else {
				intent2.setClass(getActivity(), LoginActivity.class);
			}
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * Serializes the JSON to text, takes its bytes in the platform default charset and passes them
	 * to Base64.encode. The result is the request string handed to each bean's fetch method.
	 */
	public String getBase(JSONObject object) {
		return Base64.encode(object.toString().getBytes());
	}
}

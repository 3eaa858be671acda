/*
 * Fetches the first page of up to ten glucose readings of type PBG and plots them as a smooth
 * green line, one point per reading in list order. A loading view shows while the request runs. An
 * empty reply swaps it for an empty-page view, and a failure hides it and shows a toast. The axes
 * and a fixed viewport are built from the readings. X positions are list indices, labelled from
 * the second and third hyphen-separated parts of each formatted reading time.
 */
package com.lantador.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lantador.easyyhealthy.ApplicationContronller;
import com.lantador.easyyhealthy.R;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.GlucoseBean;
import com.lantador.util.Base64;
import com.lantador.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class GlucosedChartFragment extends Fragment {
	private LineChartView lineChart;
	private LineChartData lineData;
	private View loadingprogress;
	private View emptyprogress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_glucosechart, container,false);
		lineChart = (LineChartView) view.findViewById(R.id.chart_glucosed);
		loadingprogress = view.findViewById(R.id.id_loadingprogress);
		loadingprogress.setVisibility(View.VISIBLE);
		emptyprogress = view.findViewById(R.id.id_emptyprogress_page);
		emptyprogress.setVisibility(View.GONE);
		// Called only after the progress views are bound, because the request method sets
		// loadingprogress right away.
		GetGlucoseBean();
		return view;
	}
	/**
	 * Point i sits at x = i, with y set to the reading parsed as an int, so every getGlucoseBg()
	 * value must be an integer string.
	 */
	private void generateInitialLineData(List<GlucoseBean> list) {
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		String[] dateArray = getDate(list);
		for (int i = 0; i < list.size(); ++i) {
			values.add(new PointValue(i, Integer.valueOf(list.get(i).getGlucoseBg())));
			axisValues.add(new AxisValue(i).setLabel(dateArray[i]));
		}
		Line line = new Line(values);
		line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
		lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(4));
		lineChart.setLineChartData(lineData);
		// With automatic calculation off, the chart keeps exactly the viewport set below instead
		// of fitting itself to the data.
		lineChart.setViewportCalculationEnabled(false);
		// The window spans x from 0 to the reading count and y from 0 to the highest reading plus
		// 40. For example, five readings peaking at 120 give x 0–5 and y 0–160. Setting it as both
		// maximum and current viewport stops panning beyond the data, and zoom is limited to the
		// horizontal axis.
		Viewport v = new Viewport(0,getMax(list) + 40, list.size(), 0);
		lineChart.setMaximumViewport(v);
		lineChart.setCurrentViewport(v);
		lineChart.setZoomType(ZoomType.HORIZONTAL);
	}
	
	private void GetGlucoseBean() {
		JSONObject object = new JSONObject();
		try {
			object.put("version",HttpAddress.BASE_VERSION);
			object.put("action",HttpAction.EXAMINATION_LIST);
			object.put("token",ApplicationContronller.getInstance().getSpUtil().getCookie());
			object.put("type","PBG");
			// Page index 0 with a page size of 10 asks for the first ten readings only.
			object.put("page_size",10);
			object.put("page_index",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadingprogress.setVisibility(View.VISIBLE);
		GlucoseBean.GetGlucoseList(getBase(object), new GlucoseBean.GlucoseListResponse() {
			
			@Override
			public void glucoseResponse(final List<GlucoseBean> list) {
				// 页面已离开时不再更新界面
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadingprogress.setVisibility(View.GONE);
						// The empty case is handled here because generateInitialLineData and
						// getMax read the first element and need a non-empty list.
						if (list.size() == 0) {
							loadingprogress.setVisibility(View.GONE);
							emptyprogress.setVisibility(View.VISIBLE);
						} else {
							lineChart.setVisibility(View.VISIBLE);
							generateInitialLineData(list);
						}
					}
				});
			}
			
			@Override
			public void glucoseErrorResponse(String msg) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadingprogress.setVisibility(View.GONE);
						// On failure the empty-page view stays hidden, so only the toast tells the
						// user that nothing loaded.
						Toast.makeText(getActivity(), "网络数据访问失败", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		},"PBG");
	}
	public String getBase(JSONObject object) {
		return Base64.encode(object.toString().getBytes());
	}

	/**
	 * Seeds the maximum with the first reading, so the list must not be empty; readings are
	 * compared as parsed integers.
	 */
	public int getMax(List<GlucoseBean> list) {
		int max = Integer.valueOf(list.get(0).getGlucoseBg());
		for (int i = 0; i < list.size(); i++) {
			if (max < Integer.valueOf(list.get(i).getGlucoseBg())) {
				max = Integer.valueOf(list.get(i).getGlucoseBg());
			}
		}
		return max;
	}
	/**
	 * Same scan as getMax but keeps the smallest value, with the same non-empty precondition.
	 */
	public int getMin(List<GlucoseBean> list) {
		int min = Integer.valueOf(list.get(0).getGlucoseBg());
		for (int i = 0; i < list.size(); i++) {
			if (min > Integer.valueOf(list.get(i).getGlucoseBg())) {
				min = Integer.valueOf(list.get(i).getGlucoseBg());
			}
		}
		return min;
	}
	/**
	 * Each formatted time is split on hyphens and its second and third parts are rejoined, so a
	 * value shaped yyyy-MM-dd becomes MM-dd. A value with fewer than three parts throws an
	 * exception. The result holds one label per reading, matching the x indices.
	 */
	public String[] getDate(List<GlucoseBean> list) {
		String[] datearry = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {			
			String date = DateUtil.conformDate(list.get(i).getGlucoseTime());
			Log.e("TAGS", date);
			String[] dates = date.split("\\-");
			Log.e("TAGS", dates[0]+dates[1]);
			datearry[i] = dates[1]+"-"+dates[2];
		}
		return datearry;
	}
}

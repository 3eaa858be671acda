/*
 * Draws the getLiquidCho value of records of type BF as a line chart, using the same layout and
 * view ids as the glucose chart. onCreateView finds the chart, loading and empty views, then calls
 * GetLiquidBean, which sends a Base64-encoded JSON request for the first ten records. The response
 * callback moves to the UI thread and either shows the empty view or passes the list to
 * generateInitialLineData. That method plots each value at its list position, labels it from the
 * record's add time, and uses getMax to fix the chart's height.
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
import com.lantador.model.LiquidBean;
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

public class LiquidChartFragment extends Fragment{

	private LineChartData lineData;
	private LineChartView lineChart;
	/**
	 * Loading view starts visible and the empty view gone; only the response callbacks change them
	 * afterwards.
	 */
	private View loadingprogress;
	private View emptyprogress;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater ,ViewGroup container ,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_glucosechart, container, false);
		
		lineChart = (LineChartView) view.findViewById(R.id.chart_glucosed);
		loadingprogress = view.findViewById(R.id.id_loadingprogress);
		loadingprogress.setVisibility(View.VISIBLE);
		
		emptyprogress = view.findViewById(R.id.id_emptyprogress_page);
		emptyprogress.setVisibility(View.GONE);
		
		// The request starts only after all three views are found, because both callbacks touch
		// them.
		GetLiquidBean();
		return view;
	}
	
	/**
	 * 这里设置默认情况下加载的Data
	 * @param list
	 */
	private void generateInitialLineData(List<LiquidBean> list) {
		// Record i becomes point (i, getLiquidCho) and an x-axis label at the same x, so dateArray
		// needs one entry per record, in list order.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		String[] dateArray = getDate(list);
		for (int i = 0; i < list.size(); ++i) {
			// getLiquidCho yields text, and Integer.valueOf throws NumberFormatException unless it
			// is a whole number.
			values.add(new PointValue(i, Integer.valueOf(list.get(i).getLiquidCho())));
			axisValues.add(new AxisValue(i).setLabel(dateArray[i]));
			
		}

		Line line = new Line(values);
		// setCubic(true) draws a smoothed curve through the points instead of straight segments.
		line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);
		
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		
		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
		// The y axis is given no values, so the library generates its labels; setMaxLabelChars(4)
		// reserves width for labels of up to four characters.
		lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(4));

		lineChart.setLineChartData(lineData);
		// Automatic viewport calculation is turned off so the fixed viewport set below is kept
		// rather than recomputed from the data.
		lineChart.setViewportCalculationEnabled(false);
		
		// Viewport is left, top, right, bottom: x from 0 to the record count, y from 0 to the
		// largest value plus 40. Values 180, 210 and 195 give x 0 to 3 and y 0 to 250. The caller
		// handles the empty case first, as getMax needs.
		Viewport v = new Viewport(0, getMax(list) + 40, list.size(), 0);
		lineChart.setMaximumViewport(v);
		lineChart.setCurrentViewport(v);	
		// The same viewport as both maximum and current shows every point at first; horizontal
		// zoom then narrows only x within these bounds.
		lineChart.setZoomType(ZoomType.HORIZONTAL);
	}
	
	private void GetLiquidBean() {
		// Request fields: type BF selects the records, and page_size 10 with page_index 0 asks for
		// the first ten.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("version", HttpAddress.BASE_VERSION);
			jsonObject.put("action", HttpAction.EXAMINATION_LIST);
			jsonObject.put("token", ApplicationContronller.getInstance()
					.getSpUtil().getCookie());
			jsonObject.put("type","BF");
			jsonObject.put("page_size", 10);
			jsonObject.put("page_index", 0);

		} catch (JSONException e) {
			// A failed put is only logged; the request is still sent with whatever fields were
			// added.
			e.printStackTrace();
		}
		/**
		 * 第一次打开时显示进度条
		 */
		loadingprogress.setVisibility(View.VISIBLE);
		LiquidBean.GetLiquidBeanList(getBase(jsonObject),
				new LiquidBean.LiquidListResponse() {

					@Override
					public void liquidResponse(List<LiquidBean> list) {
						// 页面已离开时不再更新界面
						if (getActivity() == null) {
							return;
						}
						// View changes are posted to the UI thread, the only thread allowed to
						// touch views.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingprogress.setVisibility(View.GONE);
								// An empty list shows the empty view and leaves the chart as it
								// was; otherwise the chart is made visible and filled.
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
					public void liquidErrorResponse(String error) {
						// 页面已离开时不再更新界面
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingprogress.setVisibility(View.GONE);
								// Failures show a fixed network-failure message; the error text
								// passed in is not shown.
								Toast.makeText(getActivity(),
										"网络数据访问失败", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
	}
	
	public String getBase(JSONObject jsonObject) {
		// Serializes the JSON and Base64-encodes its bytes in the platform default charset.
		return Base64.encode(jsonObject.toString().getBytes());
	}
	
	/**
	 * 这里获取到原始数据中最大值数据
	 * @param list
	 * @return
	 */
	public int getMax(List<LiquidBean> list)
	{
		// Starts from the first element, so the list must be non-empty; for 180, 210, 195 the
		// result is 210.
		int max = Integer.valueOf(list.get(0).getLiquidCho());
		for(int i = 0;i<list.size();i++)
		{
			if(max<Integer.valueOf(list.get(i).getLiquidCho()))
			{
				max = Integer.valueOf(list.get(i).getLiquidCho());
			}
		}
		return max;
	}
	
	/**
	 * 这里获取到原始数据中最小值数据
	 * @param list
	 * @return
	 */
	public int getMin(List<LiquidBean> list)
	{
		// Same scan as getMax but keeps the smallest value; it also needs a non-empty list.
		int min = Integer.valueOf(list.get(0).getLiquidCho());
		for(int i = 0;i<list.size();i++)
		{
			if(min>Integer.valueOf(list.get(i).getLiquidCho()))
			{
				min = Integer.valueOf(list.get(i).getLiquidCho());
			}
		}
		return min;
	}
	
	/**
	 * 横坐标中数据
	 * @param list
	 * @return
	 */
	public String[] getDate(List<LiquidBean> list)
	{
		// One label per record, aligned with the point indices used in generateInitialLineData.
		String[] datearry = new String[list.size()];
		for(int i = 0;i<list.size();i++)
		{
			String date = DateUtil.conformDate(list.get(i).getLiquidAddTime());
			Log.e("TAGS", date);
			// The formatted add time is split on dashes and the second and third parts are
			// rejoined, so parts a, b, c give label b-c; fewer than three parts throw
			// ArrayIndexOutOfBoundsException.
			String[] dates = date.split("\\-");
			Log.e("TAGS", dates[0]+dates[1]);
			datearry[i] = dates[1]+"-"+dates[2];
		}
		return datearry;
	}
	

}

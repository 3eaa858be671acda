/*
 * Shows one line chart of the Hr value from the first page of blood-pressure records fetched from
 * the server. onCreateView shows a loading spinner and starts the request through GetPressureBean.
 * Its callbacks move to the UI thread and then either show the empty page or hand the list to
 * generateInitialLineData. generateInitialLineData turns the list into points, takes their date
 * labels from getDate, and fits the viewport to the height found by getMax. Every callback first
 * checks getActivity(), so no view is touched once the fragment has left its activity.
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
import com.lantador.model.PressureBean;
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

public class PressChartFragment extends Fragment {

    private LineChartView lineChart;
    private LineChartData lineData;
    /**
     * The loading spinner stays visible until either callback runs; the empty page appears only
     * when the request succeeds with zero records.
     */
    private View loadingprogress, emptyprogress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取fragment的布局
        View view = inflater.inflate(R.layout.fragment_glucosechart, container, false);
        // The view ids and layout come from the glucose chart layout; this fragment reuses that
        // layout for its own data.
        lineChart = (LineChartView) view.findViewById(R.id.chart_glucosed);
        loadingprogress = view.findViewById(R.id.id_loadingprogress);
        loadingprogress.setVisibility(View.VISIBLE);
        emptyprogress = view.findViewById(R.id.id_emptyprogress_page);
        emptyprogress.setVisibility(View.GONE);

        //获取图表的数据
        GetPressureBean();

        return view;
    }

    /**
     * 生成初始的数据的方法
     * 根据数据生成点
     */
    private void generateInitialLineData(List<PressureBean> pressureBeans) {

        List<AxisValue> axisValues = new ArrayList<>();

        List<PointValue> values = new ArrayList<>();

        String[] dateArray = getDate(pressureBeans);

        //必须封装成point valuse，这样才能生成点
        for (int i = 0; i < pressureBeans.size(); i++) {

            // X is the list index, not a time, so points are evenly spaced however far apart the
            // records were added; Integer.valueOf throws NumberFormatException if a record's Hr
            // text is not an integer.
            values.add(new PointValue(i, Integer.valueOf(pressureBeans.get(i).getPressureHr())));

            // Each label sits at the same index as its point, so dateArray must have exactly one
            // entry per record, which getDate guarantees.
            axisValues.add(new AxisValue(i).setLabel(dateArray[i]));
        }

        //生成线数据
        Line line = new Line(values);
        //设置线的颜色，曲线
        line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);

        List<Line> lines = new ArrayList<>();

        lines.add(line);

        lineData = new LineChartData(lines);

        lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));

        lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(4));


        lineChart.setLineChartData(lineData);

        // With automatic calculation off, the chart keeps the viewport set below instead of
        // recomputing one from the data.
        lineChart.setViewportCalculationEnabled(false);

        // Arguments are left, top, right, bottom. For Hr values 72, 80 and 65, top is 80 + 40 =
        // 120 and right is 3, so the x range runs one step past the last index 2.
        Viewport v =
                new Viewport(0, getMax(pressureBeans) + 40, pressureBeans.size(), 0);
        lineChart.setMaximumViewport(v);

        lineChart.setCurrentViewport(v);

        // Only horizontal zoom is allowed, so the fixed vertical range stays in place while the
        // user zooms into dates.
        lineChart.setZoomType(ZoomType.HORIZONTAL);
    }

    //获取数据
    private void GetPressureBean() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", HttpAddress.BASE_VERSION);
            jsonObject.put("action", HttpAction.EXAMINATION_LIST);
            jsonObject.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
            jsonObject.put("type", "BP");
            // Only page 0 with size 10 is requested, and no other page is ever fetched here, so
            // the chart shows at most what that single page returns.
            jsonObject.put("page_size", 10);
            jsonObject.put("page_index", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadingprogress.setVisibility(View.VISIBLE);

        PressureBean.GetPressureList(getBase(jsonObject), new PressureBean.PressureListResponse() {
            @Override
            public void pressureResponse(final List<PressureBean> pressureBeanList) {
                // 页面已离开时不再更新界面
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingprogress.setVisibility(View.GONE);
                        // An empty list shows the empty page and leaves the chart without data;
                        // generateInitialLineData is only reached with a non-empty list, which
                        // getMax needs.
                        if (pressureBeanList.size() == 0) {
                            loadingprogress.setVisibility(View.GONE);
                            emptyprogress.setVisibility(View.VISIBLE);
                        } else {
                            lineChart.setVisibility(View.VISIBLE);
                            generateInitialLineData(pressureBeanList);
                        }
                    }
                });
            }

            @Override
            public void pressureErrorResponse(String error) {
                // 页面已离开时不再更新界面
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingprogress.setVisibility(View.GONE);
                        // On failure the spinner is hidden and a toast is shown; the chart keeps
                        // whatever it already displayed.
                        Toast.makeText(getActivity(), "网络数据访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * The request JSON is turned into text, the text into bytes with the platform default charset,
     * and the bytes are Base64-encoded; the result is the payload passed to GetPressureList.
     */
    public String getBase(JSONObject jsonObject) {
        return Base64.encode(jsonObject.toString().getBytes());
    }


    public int getMax(List<PressureBean> beans) {
        // The scan starts from element 0, so an empty list throws IndexOutOfBoundsException. For
        // Hr values 72, 80 and 65 the result is 80.
        int max = Integer.valueOf(beans.get(0).getPressureHr());
        for (int i = 0; i < beans.size(); i++) {
            if (max < Integer.valueOf(beans.get(i).getPressureHr())) {
                max = Integer.valueOf(beans.get(i).getPressureHr());
            }
        }
        return max;
    }

    public int getMin(List<PressureBean> beans) {
        int min = Integer.valueOf(beans.get(0).getPressureHr());
        for (int i = 0; i < beans.size(); i++) {
            if (min > Integer.valueOf(beans.get(i).getPressureHr())) {
                min = Integer.valueOf(beans.get(i).getPressureHr());
            }
        }
        return min;
    }

    public String[] getDate(List<PressureBean> beans) {
        String[] datearry = new String[beans.size()];

        for (int i = 0; i < beans.size(); i++) {
            String date = DateUtil.conformDate(beans.get(i).getAddTime());
            Log.e("TAGS", date);
            // The formatted date must split on "-" into at least three parts, or dates[2] throws
            // ArrayIndexOutOfBoundsException. The label keeps the second and third parts and drops
            // the first, so a value of the form A-B-C becomes B-C.
            String[] dates = date.split("\\-");
            Log.e("TAGS", dates[0] + dates[1]);
            datearry[i] = dates[1] + "-" + dates[2];
        }
        return datearry;
    }
}

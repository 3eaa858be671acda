/*
 * Requests a page of records with the current pageSize and pageIndex, and handles the reply on the
 * UI thread. The reply updates the paging state, stores the records in mpressurelist, and appends
 * one group map plus three child maps per record to groupData and childData. A new
 * ContactsInfoAdapter is then set, and it reads those two lists by position. A pull-down refresh
 * waits one second and runs the same request again, so each refresh moves on one page; after a
 * short page the next refresh shows a toast and starts over from page 0.
 */
package com.lantador.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.easyyhealthy.ApplicationContronller;
import com.lantador.easyyhealthy.R;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.PressureBean;
import com.lantador.util.Base64;
import com.lantador.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists blood-pressure records as expandable groups, one per record, with three label/value
 * children each; pull-down refresh requests the next page, or page 0 again after the last one.
 */
public class PressureFragment extends Fragment {

    ContactsInfoAdapter adapter;
    List<String> group;//组列表   
    List<List<String>> child;//子列表  

    /**
     * groupData and childData are parallel: index i of childData holds the three label/value maps
     * for group i. The adapter indexes both by groupPosition, so they must grow and shrink
     * together.
     */
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();//组列表数据
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();//子列表数据

    private View loadingprogress, emptyprogress;

    ExpandableListView expandableListView;

    private SwipeRefreshLayout myRefreshListView;

    /**
     * These keys are shared by the builder in GetPressureBean and the adapter; changing one side
     * breaks the lookups in getGroup and getChildView.
     */
    private final static String GROUP_TEXT = "group_date";
    private final static String CHILD_TEXT1 = "child_key";
    private final static String CHILD_TEXT2 = "child_value";

    /**
     * pageSize -1 means a short page has arrived; the next request then starts again from page 0.
     */
    private int pageSize = 10;
    /**
     * pageIndex is the page requested next. It goes up by one after each full page, and falls back
     * to 0 after a short page or after an empty result when nothing is held.
     */
    private int pageIndex = 0;

    /**
     * mpressurelist collects records across pages. It is cleared on each page-0 reply and is read
     * only to tell an empty first load apart from a last empty page.
     */
    private List<PressureBean> mpressurelist = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pressure, container, false);
        GetPressureBean();
        loadingprogress = view.findViewById(R.id.id_loadingpreprogress);
        loadingprogress.setVisibility(View.VISIBLE);
        emptyprogress = view.findViewById(R.id.id_emptyprogress_page);
        expandableListView = (ExpandableListView) view.findViewById(R.id.id_pressure_expandlist);
        myRefreshListView = (SwipeRefreshLayout) view.findViewById(R.id.swipepress_layout);
        initRefreshView(view);
        return view;
    }


    private void initRefreshView(View view) {
        //设置下拉进度的主题颜色
        myRefreshListView.setColorSchemeResources(R.color.swipe_color_1, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        //设置下拉进度的大小
        myRefreshListView.setSize(SwipeRefreshLayout.LARGE);

        // 设置下拉进度最终停留的位置
        myRefreshListView.setProgressViewEndTarget(true, 250);
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch runs after a one-second delay. setRefreshing(false) runs as soon as
                // GetPressureBean returns, not when its reply arrives.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //得到最新数据
                        GetPressureBean();
                        // 通知刷新完成
                        myRefreshListView.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void GetPressureBean() {
        // Once pageSize is -1, a call shows the toast and requests again from page 0.
        if (pageSize == -1) {
            // 页面已离开时不再更新界面
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "没有发现更多内容", Toast.LENGTH_SHORT).show();
                }
            });
            // pageSize must be reset before the recursive call so that call takes the else branch;
            // left at -1, the method would call itself without end. pageIndex is already 0, so
            // page 0 is requested and its reply clears the held lists.
            pageSize = 10;
            GetPressureBean();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", HttpAddress.BASE_VERSION);
                jsonObject.put("action", HttpAction.EXAMINATION_LIST);
                jsonObject.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
                jsonObject.put("type", "BP");
                jsonObject.put("page_size", pageSize);
                jsonObject.put("page_index", pageIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }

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
                            // A page-0 response replaces the records held so far.
                            if (pageIndex == 0) {
                                mpressurelist.clear();
                                groupData.clear();
                                childData.clear();
                            }
                            // With no records at all, an empty response resets paging and shows
                            // the empty page; an empty page after records is the last page.
                            if (pressureBeanList.size() == 0 && mpressurelist.size() == 0) {
                                emptyprogress.setVisibility(View.VISIBLE);
                                pageSize = 10;
                                pageIndex = 0;
                            } else if (pressureBeanList.size() < pageSize) {
                                emptyprogress.setVisibility(View.GONE);
                                // The -1 marker makes the next GetPressureBean call take the
                                // toast-and-restart path instead of sending a request.
                                pageSize = -1;
                                pageIndex = 0;
                                for (int i = 0; i < pressureBeanList.size(); i++) {
                                    mpressurelist.add(pressureBeanList.get(i));
                                }
                            } else {
                                emptyprogress.setVisibility(View.GONE);
                                pageSize = 10;
                                pageIndex = pageIndex + 1;
                                for (int i = 0; i < pressureBeanList.size(); i++) {
                                    mpressurelist.add(pressureBeanList.get(i));
                                }
                            }
                            // Groups are appended to the existing data, so every later page adds its
                            // records after those already listed.
                            for (int i = 0; i < pressureBeanList.size(); i++) {
                                // The map is added before it is filled; the list holds the same
                                // object, so the later put is visible through groupData.
                                Map<String, String> curGroupMap = new HashMap<>();
                                groupData.add(curGroupMap);
                                curGroupMap.put(GROUP_TEXT, DateUtil.conformDate(pressureBeanList.get(i).getAddTime()));
                                List<Map<String, String>> children = new ArrayList<Map<String, String>>();//每个组的子列表数据

                                Map<String, String> curChildMap = new HashMap<String, String>();
                                Map<String, String> curChildMap1 = new HashMap<String, String>();
                                Map<String, String> curChildMap2 = new HashMap<String, String>();

                                //第一个孩子的数据
                                curChildMap.put(CHILD_TEXT1, "收缩压");
                                // The three children are always added in the same order, so child
                                // positions 0, 1 and 2 map to the Spb, Dpb and Hr values of the
                                // record.
                                curChildMap.put(CHILD_TEXT2, pressureBeanList.get(i).getPressureSpb());
                                children.add(curChildMap);
                                //第二个孩子的数据
                                curChildMap1.put(CHILD_TEXT1, "舒张压");
                                curChildMap1.put(CHILD_TEXT2, pressureBeanList.get(i).getPressureDpb());
                                children.add(curChildMap1);
                                //第三个孩子的数据
                                curChildMap2.put(CHILD_TEXT1, "心率   ");
                                curChildMap2.put(CHILD_TEXT2, pressureBeanList.get(i).getPressureHr());
                                children.add(curChildMap2);
                                //append children to child.添加孩子数据到孩子列表
                                childData.add(children);
                            }
                            loadingprogress.setVisibility(View.GONE);
                            // A fresh adapter is set on every reply. It holds no copy of the data
                            // and reads groupData and childData directly, so it shows every page
                            // held so far.
                            adapter = new ContactsInfoAdapter(getActivity());
                            expandableListView.setAdapter(adapter);
                            expandableListView.setGroupIndicator(null); //去掉左侧箭头
                            expandableListView.setDivider(null); //去掉group之间的线
                        }
                    });

                }

                @Override
                public void pressureErrorResponse(final String error) {
                    // 页面已离开时不再更新界面
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingprogress.setVisibility(View.GONE);
                            // The error text from the callback is shown as it is, and the list
                            // keeps its earlier contents.
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Encoded the same way as in the chart fragment: JSON text, then default-charset bytes, then
     * Base64. The result is the payload passed to GetPressureList.
     */
    public String getBase(JSONObject jsonObject) {
        return Base64.encode(jsonObject.toString().getBytes());
    }


    /**
     * add group and child item
     *
     * @param g group item
     * @param c child item      重点需要将一个String[] 封装成List<String>的格式
     */

    private void addInfo(String g, String[] c) {
        group.add(g);//向组列表中添加数据。  
        List<String> childitem = new ArrayList<String>();
        for (int i = 0; i < c.length; i++) {
            childitem.add(c[i]);
            //向每个孩子中去添加每组的孩子数据
        }
        child.add(childitem);//向子列表中添加数据。
    }

    /**
     * Inner class, so it reads the fragment's groupData and childData directly. getGroupCount and
     * getChildrenCount must match those lists, or getGroupView and getChildView go out of range.
     */
    class ContactsInfoAdapter extends BaseExpandableListAdapter {

        Context context;

        public ContactsInfoAdapter(Context context) {
            this.context = context;
        }

        //以下是ExpandableListAdapter需要实现的方法   
        //重写ExpandableListAdapter中的各个方法  
        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // This returns the label text under CHILD_TEXT1, not the value under CHILD_TEXT2.
            return childData.get(groupPosition).get(childPosition).get(CHILD_TEXT1).toString();// 获取子项的数据

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is just the child's position within its group.
            return childPosition;// 获取子项的id
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {

                // Views are inflated with no parent, and recycled views are reused; both text
                // fields are set on every call, so a reused view never keeps text from another
                // row.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_childexpandview, null);

            }
            // 设置包装数据
            TextView title = (TextView) convertView.findViewById(R.id.id_child_data);
            title.setText(childData.get(groupPosition).get(childPosition).get(CHILD_TEXT1).toString());
            TextView title2 = (TextView) convertView.findViewById(R.id.id_child_datas);
            title2.setText(childData.get(groupPosition).get(childPosition).get(CHILD_TEXT2).toString());

            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return groupData.get(groupPosition).get(GROUP_TEXT).toString();

        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are positions, even though hasStableIds reports true.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View view = convertView;
            //判断：如果view为空则新建
            if (view == null) {
                // The inflater comes from getActivity() rather than the stored context; it is
                // reached only while the list is attached to a live activity.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_groupexpandview, null);
            }
            TextView title = (TextView) view.findViewById(R.id.id_group_date);
            title.setText(getGroup(groupPosition).toString());
            ImageView img = (ImageView) view.findViewById(R.id.id_group_flagimage);
            // The arrow image follows the expanded state and is set on every call, so recycled
            // group views show the right arrow.
            if (isExpanded) {

                img.setBackgroundResource(R.drawable.toparrow);
            } else {
                img.setBackgroundResource(R.drawable.buttomarrow);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}

/*
 * Shows a paged list of glucose records of type "PBG" in an expandable list. Each record gets one
 * collapsible row, headed by its formatted time, with one child row holding a fixed label and the
 * record's reading. GetGlucoseBean builds a JSON request from pageSize and pageIndex, encodes it
 * with getBase and passes it to GlucoseBean.GetGlucoseList. The callback then merges the page into
 * mglucoselist on the UI thread and rebuilds groupData and childData, which ContactsInfoAdapter
 * reads by position. onCreateView starts the first fetch and each pull-to-refresh starts another,
 * so the paging fields carry over from one fetch to the next.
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
import com.lantador.model.GlucoseBean;
import com.lantador.util.Base64;
import com.lantador.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlucoseddFragment extends Fragment {
    /**
     * These map keys are shared by the rebuild in GetGlucoseBean and the adapter: a group map
     * holds GROUP_TEXT, and a child map holds CHILD_TEXT1 for the label and CHILD_TEXT2 for the
     * reading.
     */
    private static final String GROUP_TEXT = "group_date";
    private static final String CHILD_TEXT1 = "child_key";
    private static final String CHILD_TEXT2 = "child_value";
    /**
     * Kept index-aligned with childData: entry i in both comes from record i of mglucoselist, and
     * both are cleared and refilled together on each successful response.
     */
    List<Map<String, String>> groupData = new ArrayList<>();
    List<List<Map<String, String>>> childData = new ArrayList<>();
    ExpandableListView expandableListView;
    ContactsInfoAdapter adapter;
    //下拉刷新组件
    private SwipeRefreshLayout myRefreshListView;
    /**
     * Besides the page size, -1 here marks that the last page was reached. The next fetch then
     * shows the "no more" toast and loads again from page 0.
     */
    private int pageSize = 10;
    /**
     * Zero-based page number sent as page_index. It goes up by one after each full page and
     * returns to 0 after a short page or when nothing has been loaded.
     */
    private int pageIndex = 0;
    /**
     * Holds every record received so far. A page-0 response replaces it, later pages append to
     * it, and all list rows are rebuilt from it each time.
     */
    private List<GlucoseBean> mglucoselist=new ArrayList<>();
    /**
     * The loading view is shown when the view is created and hidden by the first response, success
     * or error. emptyprogress is shown only when a response leaves no records at all.
     */
    private View loadingprogress;
    private View emptyprogress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback of the request started here uses loadingprogress, emptyprogress and
        // expandableListView, which are assigned on the lines that follow.
        View view = inflater.inflate(R.layout.fragment_pressure, container, false);
        GetGlucoseBean();
        loadingprogress = view.findViewById(R.id.id_loadingpreprogress);
        loadingprogress.setVisibility(View.VISIBLE);
        emptyprogress=view.findViewById(R.id.id_emptyprogress_page);
        expandableListView = (ExpandableListView) view.findViewById(R.id.id_pressure_expandlist);
        myRefreshListView = (SwipeRefreshLayout) view.findViewById(R.id.swipepress_layout);
        initRefreshView(view);


        return view;
    }

    private void initRefreshView(View view) {
        myRefreshListView.setColorSchemeResources(R.color.swipe_color_1,
                R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary);
        myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
        // 设置手指在屏幕下拉多少距离会触发下拉刷新
        myRefreshListView.setProgressViewEndTarget(true, 250);
        // 下拉刷新监听
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //延时1000毫秒
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGlucoseBean();
                        myRefreshListView.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sends one list request for the page in pageIndex. Once pageSize is -1 it shows a toast and
     * starts again from page 0. Each response rebuilds the whole list from mglucoselist.
     */
    private void GetGlucoseBean() {
        if (pageSize != -1) {
            // page_size is always 10 when sent, because this branch runs only when pageSize is not
            // -1 and every other assignment sets 10.
            JSONObject object = new JSONObject();
            try {
                object.put("version", HttpAddress.BASE_VERSION);
                object.put("action", HttpAction.EXAMINATION_LIST);
                object.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
                object.put("type", "PBG");
                object.put("page_size", pageSize);
                object.put("page_index", pageIndex);

            } catch (JSONException e) {
                // A JSONException is only printed, and the request is still sent with whatever
                // fields were added before it.
                e.printStackTrace();
            }
            // The type string goes both inside the encoded JSON and as the last argument to
            // GetGlucoseList.
            GlucoseBean.GetGlucoseList(getBase(object), new GlucoseBean.GlucoseListResponse() {
                @Override
                public void glucoseResponse(final List<GlucoseBean> data) {
                    // 页面已离开时不再更新界面
                    if (getActivity() == null) {
                        return;
                    }
                    // The paging state changes below run on the UI thread, the same thread on
                    // which the delayed refresh runnable reads pageSize and pageIndex.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page-0 response replaces the records held so far.
                            if (pageIndex == 0) {
                                mglucoselist.clear();
                            }
                            // With no records at all, an empty page resets paging and shows the
                            // empty view.
                            if (data.size()==0 && mglucoselist.size()==0){
                                emptyprogress.setVisibility(View.VISIBLE);
                                pageSize = 10;
                                pageIndex = 0;
                            }else {
                                // A short or empty page is the last one. For example, 7 records
                                // against a pageSize of 10 set pageSize to -1, so the next fetch
                                // starts again from page 0.
                                if (data.size() < pageSize) {
                                    emptyprogress.setVisibility(View.GONE);
                                    pageSize = -1;
                                    pageIndex = 0;
                                    // Records are appended in response order, so the rows keep
                                    // page order with page 0 first.
                                    for (int i = 0; i < data.size(); i++) {
                                        mglucoselist.add(data.get(i));
                                    }
                                } else {
                                    emptyprogress.setVisibility(View.GONE);
                                    pageSize = 10;
                                    // Example: two full pages of 10 leave pageIndex at 2 with 20
                                    // records held. A third page of 3 then brings the list to 23
                                    // and sets pageSize to -1.
                                    pageIndex = pageIndex + 1;
                                    for (int i = 0; i < data.size(); i++) {
                                        mglucoselist.add(data.get(i));
                                    }
                                }

                            }

                            // 列表数据按全部已加载记录重建
                            groupData.clear();
                            childData.clear();
                            for (int i = 0; i < mglucoselist.size(); i++) {

                                // Each record becomes one group titled with its time passed
                                // through DateUtil.conformDate, with exactly one child, so
                                // getChildrenCount returns 1 for every group.
                                Map<String, String> curGroupMap = new HashMap<>();
                                groupData.add(curGroupMap);
                                curGroupMap.put(GROUP_TEXT, DateUtil.conformDate(mglucoselist.get(i).getGlucoseTime()));

                                List<Map<String, String>> children = new ArrayList<Map<String, String>>();
                                Map<String, String> curChildMap = new HashMap<String, String>();
                                children.add(curChildMap);
                                curChildMap.put(CHILD_TEXT1, "餐后血糖");
                                curChildMap.put(CHILD_TEXT2, mglucoselist.get(i).getGlucoseBg());
                                childData.add(children);

                            }
                            loadingprogress.setVisibility(View.GONE);
                            // A new adapter is built and attached on every successful response. It
                            // keeps no copy of the data and reads groupData and childData
                            // directly.
                            adapter = new ContactsInfoAdapter(getActivity());
                            expandableListView.setAdapter(adapter);
                            expandableListView.setGroupIndicator(null);
                            expandableListView.setDivider(null);
                        }
                    });


                }

                @Override
                public void glucoseErrorResponse(final String data) {

                    // 页面已离开时不再更新界面
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On error the paging fields are left unchanged, so the next fetch
                            // asks for the same page again. The text passed to the callback is
                            // shown as-is.
                            loadingprogress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }, "PBG");
        } else {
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
            // pageIndex is already 0 here, having been set when pageSize became -1. After pageSize
            // returns to 10, the recursive call sends a page-0 request, and its response clears
            // mglucoselist. The recursion goes only one level deep because pageSize is no longer
            // -1.
            pageSize = 10;
            GetGlucoseBean();

        }


    }

    public String getBase(JSONObject params) {

        // Turns the JSON into text, then into bytes with getBytes() in the platform default
        // charset, then Base64-encodes them through the project's Base64 class.
        return Base64.encode(params.toString().getBytes());


    }

    /**
     * Reads groupData and childData by position. The fragment replaces this adapter after each
     * rebuild instead of notifying it of changes.
     */
    class ContactsInfoAdapter extends BaseExpandableListAdapter {
        Context context;

        public ContactsInfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the formatted date string. getChild returns the label, not the reading;
            // getChildView reads the reading separately under CHILD_TEXT2.
            return groupData.get(groupPosition).get(GROUP_TEXT).toString();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition).get(CHILD_TEXT1).toString();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just their positions, and hasStableIds reports them as
            // stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // 获得某个父项的视图
            View view = convertView;
            // Reuses convertView when one is given; only a null one inflates item_groupexpandview,
            // here through the activity's inflater service. The text and arrow are set again on
            // every call, so a reused view shows the current group.
            if (view == null)
                view = ((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_groupexpandview, null);
            TextView text = (TextView) view.findViewById(R.id.id_group_date);
            text.setText(getGroup(groupPosition).toString());
            final ImageView imageview = (ImageView) view.findViewById(R.id.id_group_flagimage);
            // The arrow follows the expanded state: toparrow when the group is open, buttomarrow
            // when it is closed.
            if (isExpanded) {
                imageview.setBackgroundResource(R.drawable.toparrow);
            } else {
                imageview.setBackgroundResource(R.drawable.buttomarrow);

            }

            return view;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // 获得某个父项的某个子项的视图
            View view = convertView;
            // Inflates through the context given to the constructor, which is the activity at the
            // time the adapter was built.
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.item_childexpandview, null);

            TextView text = (TextView) view.findViewById(R.id.id_child_data);
            // The child row shows the fixed label from CHILD_TEXT1 and the record's reading from
            // CHILD_TEXT2.
            text.setText(childData.get(groupPosition).get(childPosition).get(CHILD_TEXT1).toString());
            TextView text2 = (TextView) view.findViewById(R.id.id_child_datas);
            text2.setText(childData.get(groupPosition).get(childPosition).get(CHILD_TEXT2).toString());
            return view;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}

/*
 * Lists records of type BF page by page in an expandable list and loads more on pull-to-refresh.
 * Each record becomes one group with four labelled values as children. GetLiquidBean sends a
 * Base64-encoded JSON request built from the pageSize and pageIndex fields. Its UI-thread callback
 * merges the result into mliquidlist, updates those paging fields, rebuilds groupData and
 * childData from all of mliquidlist, and installs a fresh ContactsInfoAdapter. The adapter is an
 * inner class that reads groupData and childData directly, and they change only in that rebuild.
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
import com.lantador.model.LiquidBean;
import com.lantador.util.Base64;
import com.lantador.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiquidFragment extends Fragment{
	ExpandableListView expandableListView;
	ContactsInfoAdapter adapter;
	/**
	 * One map per group holding the record's formatted date under GROUP_TEXT; index-aligned with
	 * childData.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * Per group, four maps, each with a label under CHILD_TEXT1 and its value under CHILD_TEXT2.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private static final String GROUP_TEXT = "group_date";
	private static final String CHILD_TEXT1 = "child_key";
	private static final String CHILD_TEXT2 = "child_value";
	/**
	 * Page size sent with the request: 10 normally, or -1 between a short page's arrival and the
	 * next GetLiquidBean call.
	 */
	private int pageSize = 10;
	/**
	 * Index of the page to request next; it grows only after a full page and drops to 0 after a
	 * short or empty one.
	 */
	private int pageIndex = 0;
	private View loadingprogress;
	private SwipeRefreshLayout myRefreshListView;
	/**
	 * Every record received since the last page-0 response, in arrival order; the groups are
	 * rebuilt from all of it.
	 */
	private List<LiquidBean> mliquidlist = new ArrayList<LiquidBean>();
	private View emptyprogress;

	@Override
	public View onCreateView(LayoutInflater inflater ,ViewGroup container ,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_pressure, container, false);
		
		// Starts the first load with size 10 and page 0.
		GetLiquidBean();
		
		loadingprogress = view.findViewById(R.id.id_loadingpreprogress);
		loadingprogress.setVisibility(View.VISIBLE);
		
		emptyprogress = view.findViewById(R.id.id_emptyprogress_page);
		
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.id_pressure_expandlist);
		myRefreshListView = (SwipeRefreshLayout) view.findViewById(R.id.swipepress_layout);
		initRefreshView(view);
		
		return view;
	}
	
	private void initRefreshView(View view) {
		myRefreshListView.setColorSchemeResources(R.color.swipe_color_1,
				R.color.colorPrimary,
				R.color.colorPrimary,
				R.color.colorPrimary);
		myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
		// The spinner scales as it appears and comes to rest 250 px from the top.
		myRefreshListView.setProgressViewEndTarget(true, 250);
		myRefreshListView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Each pull waits one second, starts the next page request and hides the
						// spinner straight away, without waiting for the response; pulls therefore
						// page forward rather than reload.
						myRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								GetLiquidBean();
								myRefreshListView.setRefreshing(false);
							}
						}, 1000); // 1秒后重新加载并停止刷新
					}
				});
	}
	
	/**
	 * Adapter over the fragment's groupData and childData, using positions as ids; a new one is
	 * created after every rebuild.
	 */
	class ContactsInfoAdapter extends BaseExpandableListAdapter {
		Context context;

		public ContactsInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// A group item is its formatted date string.
			return groupData.get(groupPosition).get(GROUP_TEXT).toString();
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_groupexpandview,
						null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.id_group_date);
			textView.setText(getGroup(groupPosition).toString());
			ImageView mflagimage = (ImageView) convertView.findViewById(R.id.id_group_flagimage);
			// This arrow is the only expand marker, because the default group indicator is removed
			// whenever the adapter is installed.
			if(isExpanded)
			{
				mflagimage.setBackgroundResource(R.drawable.toparrow);	
			}else{
				mflagimage.setBackgroundResource(R.drawable.buttomarrow);
			}
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// getChild returns only the label; getChildView reads both label and value straight
			// from childData.
			return childData.get(groupPosition).get(childPosition)
					.get(CHILD_TEXT1).toString();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Four for every group built by the rebuild in GetLiquidBean.
			return childData.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_childexpandview,
						null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.id_child_data);
			textView.setText(childData.get(groupPosition).get(childPosition)
					.get(CHILD_TEXT1).toString());
			TextView textView2 = (TextView) convertView.findViewById(R.id.id_child_datas);
			textView2.setText(childData.get(groupPosition).get(childPosition)
					.get(CHILD_TEXT2).toString());
			return convertView;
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
	
	/**
	 * Runs on the UI thread, both from onCreateView and from the delayed refresh runnable.
	 */
	private void GetLiquidBean() {
		// A pageSize of -1 marks that a short page has arrived. The next call shows a toast and
		// requests again from page 0.
		if (pageSize == -1) {
			// 页面已离开时不再更新界面
			if (getActivity() == null) {
				// If the fragment is detached, pageSize stays -1 and no request is sent.
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "没有发现更多内容",
							Toast.LENGTH_SHORT).show();
				}
			});
			// pageSize must be reset before the recursive call so that call takes the request
			// branch instead of recursing again; it requests page 0, which was set when the short
			// page arrived.
			pageSize = 10;
			GetLiquidBean();
		} else {
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("version", HttpAddress.BASE_VERSION);
				jsonObject.put("action", HttpAction.EXAMINATION_LIST);
				jsonObject.put("token", ApplicationContronller.getInstance()
						.getSpUtil().getCookie());
				// Same BF record type as the chart screen; paging comes from the fields rather
				// than fixed values.
				jsonObject.put("type","BF");
				jsonObject.put("page_size", pageSize);
				jsonObject.put("page_index", pageIndex);

			} catch (JSONException e) {
				// A failed put is only logged and the request still goes out.
				e.printStackTrace();
			}
			LiquidBean.GetLiquidBeanList(getBase(jsonObject),
					new LiquidBean.LiquidListResponse() {

						@Override
						public void liquidResponse(List<LiquidBean> list) {
							// 页面已离开时不再更新界面
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A page-0 response replaces the records held so far.
									if (pageIndex == 0) {
										mliquidlist.clear();
									}
									// With no records at all, an empty response shows the empty
									// page and resets paging to 10 and 0. An empty page after
									// records is the last page.
									if (list.size() == 0 && mliquidlist.size() == 0) {
										emptyprogress.setVisibility(View.VISIBLE);
										pageSize = 10;
										pageIndex = 0;
									} else if (list.size() < pageSize) {
										emptyprogress.setVisibility(View.GONE);
										pageSize = -1;
										pageIndex = 0;
										for(int j=0;j<list.size();j++){
											mliquidlist.add(list.get(j));
										}
										
									} else {
										// A full page of 10 is appended and pageIndex moves on, so
										// page 0 followed by page 1 leaves 20 records and the next
										// refresh asks for page 2.
										emptyprogress.setVisibility(View.GONE);
										pageSize = 10;
										pageIndex++;
										for(int i=0;i<list.size();i++){
										mliquidlist.add(list.get(i));
										}
									}
									// 按全部已加载数据重建分组
									groupData.clear();
									childData.clear();
									// Each record in mliquidlist becomes one group keyed by its
									// date, with four children in fixed order. The adapter indexes
									// childData by group position, so both lists must stay the
									// same length.
									for(int i=0;i<mliquidlist.size();i++){	
										HashMap<String, String> myCurGroupMap = new HashMap<String, String>();
										groupData.add(myCurGroupMap);
										// The group title is the record's add time formatted by
										// DateUtil.conformDate.
										myCurGroupMap
												.put(GROUP_TEXT, DateUtil.conformDate(mliquidlist.get(i).getLiquidAddTime()));
										
										List<Map<String, String>> children = new ArrayList<Map<String, String>>();
										
										HashMap<String, String> myCurChildMap = new HashMap<String, String>();
										HashMap<String, String> myCurChildMap1 = new HashMap<String, String>();
										HashMap<String, String> myCurChildMap2 = new HashMap<String, String>();
										HashMap<String, String> myCurChildMap3 = new HashMap<String, String>();
								
										// The four fixed labels are paired in order with
										// getLiquidCho, getLiquidTg, getLiquidHdlc and
										// getLiquidLdic.
										myCurChildMap.put(CHILD_TEXT1, "总胆固醇");
										myCurChildMap.put(CHILD_TEXT2, mliquidlist.get(i).getLiquidCho());
										children.add(myCurChildMap);
										
										myCurChildMap1.put(CHILD_TEXT1, "甘油三酯");
										myCurChildMap1.put(CHILD_TEXT2, mliquidlist.get(i).getLiquidTg());
										children.add(myCurChildMap1);
										
										myCurChildMap2.put(CHILD_TEXT1, "高密度脂蛋白");
										myCurChildMap2.put(CHILD_TEXT2, mliquidlist.get(i).getLiquidHdlc());
										children.add(myCurChildMap2);
										
										myCurChildMap3.put(CHILD_TEXT1, "低密度脂蛋白");
										myCurChildMap3.put(CHILD_TEXT2, mliquidlist.get(i).getLiquidLdic());
										children.add(myCurChildMap3);
										
										childData.add(children);
									}
									

									// The loading view is hidden after every successful response,
									// including empty ones.
									loadingprogress.setVisibility(View.GONE);
									// A new adapter is installed on each response instead of
									// reusing the old one, so the list shows the rebuilt groups;
									// the group indicator and dividers are cleared each time too.
									adapter = new ContactsInfoAdapter(
											getActivity());
									expandableListView.setAdapter(adapter);
									expandableListView.setGroupIndicator(null);
									expandableListView.setDivider(null);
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
									// Errors hide the loading view and show the error text from
									// LiquidBean; the paging fields and loaded records stay as
									// they were.
									loadingprogress.setVisibility(View.GONE);
									Toast.makeText(getActivity(),
											error, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		}
	}
	public String getBase(JSONObject jsonObject) {
		// Serializes the JSON and Base64-encodes its bytes in the platform default charset.
		return Base64.encode(jsonObject.toString().getBytes());
	}

}

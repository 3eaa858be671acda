/*
 * Lists QuestionBean entries one per row, showing title, date and question text from
 * item_queslist. A new row is inflated once and its three TextViews are cached in a ViewHolder
 * tag; a recycled row goes straight to binding. Positions map directly onto the caller's list,
 * which is kept by reference.
 */
package com.lantador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantador.easyyhealthy.R;
import com.lantador.model.QuestionBean;
import com.lantador.util.DateUtil;

import java.util.List;

/**
 * 我的问答列表: 标题、日期和问题描述
 */
public class QuesListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<QuestionBean> mList;

	public QuesListAdapter(Context context, List<QuestionBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_queslist, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.id_itemques_title);
			holder.time = (TextView) convertView.findViewById(R.id.id_itemques_time);
			holder.text = (TextView) convertView.findViewById(R.id.id_itemques_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBean bean = mList.get(position);
		holder.title.setText(bean.getQuestionTitle());
		// The stored question time is passed through DateUtil.conformDate before display, the same
		// formatting the medical list uses.
		holder.time.setText(DateUtil.conformDate(bean.getQuestionTime()));
		holder.text.setText(bean.getQuestionQues());
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
		TextView text;
	}
}

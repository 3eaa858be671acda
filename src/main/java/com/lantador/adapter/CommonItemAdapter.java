/*
 * Backs a list with MedicalBean records, one row per record. A new row inflates item_medical once
 * and caches its three TextViews in a ViewHolder stored as the row's tag. After that, getView only
 * rebinds the bean at the row's position: title, address, and the add time passed through
 * DateUtil.conformDate. The adapter keeps the caller's list by reference rather than a copy, and
 * positions map one-to-one onto it.
 */
package com.lantador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantador.easyyhealthy.R;
import com.lantador.model.MedicalBean;
import com.lantador.util.DateUtil;

import java.util.List;

/**
 * 就诊记录列表: 每行显示标题、医院地址和日期
 */
public class CommonItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MedicalBean> mList;

	public CommonItemAdapter(Context context, List<MedicalBean> list) {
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
		// The position doubles as the row id, so an id follows the row's place in the list, not
		// the record itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_medical, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.id_medicalitem_title);
			holder.address = (TextView) convertView.findViewById(R.id.id_medicalitem_address);
			holder.time = (TextView) convertView.findViewById(R.id.id_medicalitem_time);
			// The holder travels with the view as its tag, so a recycled row skips the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MedicalBean bean = mList.get(position);
		holder.title.setText(bean.getMedicalTitle());
		holder.address.setText(bean.getMedicalAddress());
		holder.time.setText(DateUtil.conformDate(bean.getMedicalAddTime()));
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView address;
		TextView time;
	}
}

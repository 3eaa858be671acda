/*
 * Feeds LocationBean entries to a list, one row per entry, showing name and address from item_map.
 * A new row keeps its two TextViews in a ViewHolder tag, so getView looks them up only when it
 * inflates a row. Positions map one-to-one onto the list, which is the same object the caller
 * passed in, not a copy.
 */
package com.lantador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantador.easyyhealthy.R;
import com.lantador.model.LocationBean;

import java.util.List;

/**
 * LocationDialog的医院列表: 每行显示名称和地址
 */
public class MapAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LocationBean> mList;

	public MapAdapter(Context context, List<LocationBean> list) {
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
		// Row ids equal positions; no field of the bean is used as a key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_map, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.id_map_name);
			holder.address = (TextView) convertView.findViewById(R.id.id_map_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocationBean bean = mList.get(position);
		holder.name.setText(bean.getLocationName());
		holder.address.setText(bean.getLocationAddress());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView address;
	}
}

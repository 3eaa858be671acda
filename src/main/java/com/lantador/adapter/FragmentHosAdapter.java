package com.lantador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantador.easyyhealthy.R;

/**
 * 记录页的快捷列表: 第i行显示pics[i]和titles[i]
 */
public class FragmentHosAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int[] pics;
	private String[] titles;

	public FragmentHosAdapter(Context context, int[] pics, String[] titles) {
		this.mInflater = LayoutInflater.from(context);
		this.pics = pics;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_minelist, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.id_minelist_image)).setImageResource(pics[position]);
		((TextView) convertView.findViewById(R.id.id_minelist_text)).setText(titles[position]);
		return convertView;
	}
}

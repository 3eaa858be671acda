/*
 * Draws rows of an icon and a title from two parallel arrays, with row i using pics[i] and
 * titles[i]. The row count comes from titles alone, so pics needs at least as many entries, or
 * getView throws ArrayIndexOutOfBoundsException past its end. getView reuses a recycled row but
 * still looks up both child views on every bind.
 */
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
 * 侧滑菜单的列表: 每行一个图标和一个标题, 两个数组按下标对应
 */
public class MenuAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final int[] mPics;
	private final String[] mTitles;

	public MenuAdapter(Context context, int[] pics, String[] titles) {
		mInflater = LayoutInflater.from(context);
		mPics = pics;
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the title string, not the icon resource.
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.id_menu_image)).setImageResource(mPics[position]);
		((TextView) convertView.findViewById(R.id.id_menu_text)).setText(mTitles[position]);
		return convertView;
	}
}

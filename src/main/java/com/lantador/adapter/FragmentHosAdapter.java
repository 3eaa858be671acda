package com.lantador.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.lantador.model.*;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import java.util.List;

// SKELETON: to be written for real
public class FragmentHosAdapter extends BaseAdapter {
	public FragmentHosAdapter(Context context, int[] pics, String[] titles) {
	}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}

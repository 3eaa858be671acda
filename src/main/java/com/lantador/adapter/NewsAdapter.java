/*
 * Binds news rows for a list whose header shows the first NewsBean, so every index here is shifted
 * by one into the shared list. getCount leaves out entry 0, and getItem and getView both read
 * list.get(position + 1). Each row shows a title and a description. The thumbnail URL goes to the
 * caller's ImageLoader with the caller's options and listener, so caching and placeholders are
 * configured outside. New rows cache their views in a ViewHolder tag.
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
import com.lantador.model.NewsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 资讯列表: 第0条显示在列表头部, 这里的第i行显示第i+1条,
 * 所以列表的第p个位置(头部为0)正好是list.get(p)
 */
public class NewsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener listener;
	private List<NewsBean> list;

	public NewsAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, ImageLoadingListener listener,
			List<NewsBean> list) {
		mInflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.options = options;
		this.listener = listener;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One less than the list size because entry 0 belongs to the header; with three news items
		// this reports two rows.
		return list.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.id_news_thumb);
			holder.title = (TextView) convertView.findViewById(R.id.id_news_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.id_news_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 reads list.get(1), the first item after the header entry.
		NewsBean news = list.get(position + 1);
		holder.title.setText(news.getNewsTitle());
		holder.description.setText(news.getNewsDescription());
		imageLoader.displayImage(news.getNewsThumb(), holder.thumb, options,
				listener);
		return convertView;
	}

	private static class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView description;
	}
}

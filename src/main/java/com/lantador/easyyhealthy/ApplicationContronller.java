/*
 * Builds the app-wide singletons once in onCreate: a Volley request queue, the SharePreferenceUtil
 * over the "userinfo" file, and the default ImageLoader configuration. Other classes reach them
 * through the static getInstance, which returns the instance stored in onCreate, so every caller
 * depends on onCreate having run first.
 */
package com.lantador.easyyhealthy;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lantador.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application: 持有Volley请求队列和用户信息的SharePreference
 */
public class ApplicationContronller extends Application {

	private static final String SHARE_NAME = "userinfo";
	private static ApplicationContronller mInstance;
	private RequestQueue mRequestQueue;
	private SharePreferenceUtil mSpUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mRequestQueue = Volley.newRequestQueue(this);
		mSpUtil = new SharePreferenceUtil(this, SHARE_NAME);
		// ImageLoader must be initialised before any displayImage call, such as those in
		// NewsAdapter and MedicalShowActivity.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static synchronized ApplicationContronller getInstance() {
		return mInstance;
	}

	public SharePreferenceUtil getSpUtil() {
		return mSpUtil;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}
}

/*
 * Base for the app's screens. Each screen gets a SwipeBackLayout so an edge swipe can close it,
 * plus helpers shared by the request code. The layout is created in onCreate but attached only in
 * onPostCreate. getBase turns a JSON request into the Base64 text sent as data, and decodePhoto
 * reads a picked image.
 */
package com.lantador.easyyhealthy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lantador.swipeBack.SwipeBackActivityBase;
import com.lantador.swipeBack.SwipeBackLayout;
import com.lantador.util.Base64;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 所有界面的基类: 左侧边缘右滑关闭界面, 请求数据的Base64编码
 */
public class BaseActivity extends AppCompatActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclass's onCreate, so its setContentView has already
		// happened when the layout attaches.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}

	/**
	 * 请求的data字段: JSON文本的Base64
	 */
	public String getBase(JSONObject object) {
		// getBytes uses the platform default charset, UTF-8 on Android, so Chinese text is encoded
		// as UTF-8 before Base64.
		return Base64.encode(object.toString().getBytes());
	}

	public boolean stringEmpty(String string) {
		return TextUtils.isEmpty(string);
	}

	/**
	 * 读取相册中选择的图片, 读不出图片时返回null
	 */
	protected Bitmap decodePhoto(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// null tells callers the image could not be read; decodeStream also returns null for
			// data it cannot decode.
			return null;
		}
	}
}

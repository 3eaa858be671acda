package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lantador.swipeBack.SwipeBackActivityBase;
import com.lantador.swipeBack.SwipeBackLayout;
import com.lantador.util.Base64;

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
		return Base64.encode(object.toString().getBytes());
	}

	public boolean stringEmpty(String string) {
		return TextUtils.isEmpty(string);
	}
}

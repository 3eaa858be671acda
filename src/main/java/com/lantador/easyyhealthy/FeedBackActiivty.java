/*
 * Sends user feedback. onClick reads the trimmed text and rejects empty input with a toast.
 * Otherwise it builds a JSON request with version, action, the stored token and the content.
 * FeedBean.SetFeed receives the Base64 form of that JSON plus a callback, and both callback paths
 * post back through runOnUiThread. Success closes the screen; an error shows the returned message
 * and leaves the text in place for another try.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.FeedBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: 输入内容后提交, 成功后关闭
 */
public class FeedBackActiivty extends BaseActivity implements View.OnClickListener {

	private EditText feedEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("意见反馈");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		feedEdit = (EditText) findViewById(R.id.id_feedback_edit);
		Button feedButton = (Button) findViewById(R.id.id_feedback_button);
		feedButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming first means input made only of spaces counts as empty.
		String content = feedEdit.getText().toString().trim();
		if (stringEmpty(content)) {
			Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.FEED_ACTION);
			// The token is the cookie held by the shared SharePreferenceUtil.
			object.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
			object.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FeedBean.SetFeed(getBase(object), new FeedBean.FeedResponse() {

			@Override
			public void feedResponse() {
				// Posted to the UI thread so the toast and finish run there, whichever thread
				// invokes the callback.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "反馈成功，谢谢您的意见", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

			@Override
			public void feedErrorResponse(final String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}

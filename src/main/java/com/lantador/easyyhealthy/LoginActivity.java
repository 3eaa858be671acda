/*
 * Logs a user in by phone number and password, or opens RegisterActivity. getLogin checks both
 * fields and hashes the credentials with MD5. It then sends the Base64 JSON through
 * UserBean.GetUserBean, which also receives the shared SharePreferenceUtil. On success the screen
 * shows a toast and finishes; an error shows the returned message. onResume also finishes the
 * screen when the stored quit flag is set, which covers returning from registration already logged
 * in.
 */
package com.lantador.easyyhealthy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.UserBean;
import com.lantador.util.EncodeUtil;
import com.lantador.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText login_phone, login_pass;
	private Button login_button;
	private TextView login_register;
	private SharePreferenceUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始化toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("用户登录");
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		login_phone = (EditText) findViewById(R.id.id_login_phone);
		login_pass = (EditText) findViewById(R.id.id_login_pass);
		login_button = (Button) findViewById(R.id.id_login_button);
		login_register = (TextView) findViewById(R.id.id_login_register);
		// The same SharePreferenceUtil instance the Application created, so flags written by other
		// screens are seen here.
		util = ApplicationContronller.getInstance().getSpUtil();
		login_button.setOnClickListener(this);
		login_register.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册成功后回到这里时已是登录状态, 直接回到主界面
		if (util.getquiteflag()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_login_button:
			getLogin();
			break;
		case R.id.id_login_register:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void getLogin() {
		String mobile = login_phone.getText().toString().trim();
		String password = login_pass.getText().toString().trim();
		// The phone is checked before the password, so with both empty only the phone message
		// appears.
		if (stringEmpty(mobile)) {
			Toast.makeText(getApplicationContext(), "输入电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (stringEmpty(password)) {
			Toast.makeText(getApplicationContext(), "输入密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// The value sent as password is MD5(MD5(mobile) + "*###*" + MD5(password)) from
			// EncodeUtil.getEncode, so the typed password is not put into the request; the mobile
			// number itself is sent as typed.
			String mobileHash = EncodeUtil.getEncode("MD5", mobile);
			String passwordHash = EncodeUtil.getEncode("MD5", password);
			String pass = EncodeUtil.getEncode("MD5", mobileHash + "*###*"
					+ passwordHash);
			JSONObject object = new JSONObject();
			try {
				object.put("version", HttpAddress.BASE_VERSION);
				object.put("action", HttpAction.LOGIN_ACTION);
				object.put("mobile", mobile);
				object.put("password", pass);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			UserBean.GetUserBean(getBase(object), util,
					new UserBean.UserResponse() {

						@Override
						public void userResponse() {
							// Posted to the UI thread so the toast and finish run there, whichever
							// thread invokes the callback.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"登录成功", Toast.LENGTH_SHORT).show();
									finish();
								}
							});
						}

						@Override
						public void userErrorResponse(final String error) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											error, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		}
	}
}

/*
 * Registers an account with a phone number, an SMS-style verification code, a password and a
 * nickname. The code button sends the phone number; its callbacks post a Message to
 * RegCodeHandler, where arg2 selects the case: 0 for a countdown tick with the seconds left in
 * arg1, 1 for code sent, 2 for an error. On case 1, a Times thread posts a 60-second countdown
 * back to the handler, which relabels the button and re-enables it when the countdown ends. The
 * submit button validates the fields, hashes the credentials, URL-encodes the nickname, and closes
 * the screen when registration succeeds.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.UserBean;
import com.lantador.util.EncodeUtil;
import com.lantador.util.SharePreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText reg_phone, reg_code, reg_pass, reg_nick;
	private String valueCodeFromServer;
	private ImageView reg_yes;
	private Button reg_codebutton, reg_sure;
	/**
	 * Tracks the reg_yes toggle. It starts true, matching an enabled submit button.
	 */
	private boolean is_sure = true;
	/**
	 * Created in initView on the main thread, so Messages from the network callbacks and from the
	 * Times thread are handled there and can update views.
	 */
	private RegCodeHandler mRegCodeHandler;
	private TextView reg_text;
	private SharePreferenceUtil util;
	private String UtfNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 初始化toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("手机验证码注册");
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
		reg_phone = (EditText) findViewById(R.id.id_reg_phone);
		reg_pass = (EditText) findViewById(R.id.id_reg_pass);
		reg_code = (EditText) findViewById(R.id.id_reg_code);
		reg_nick = (EditText) findViewById(R.id.id_reg_nickname);
		reg_codebutton = (Button) findViewById(R.id.id_reg_codebutton);
		reg_sure = (Button) findViewById(R.id.id_reg_surebutton);
		reg_yes = (ImageView) findViewById(R.id.id_reg_yes);
		reg_text = (TextView) findViewById(R.id.id_reg_text);
		util = ApplicationContronller.getInstance().getSpUtil();
		mRegCodeHandler = new RegCodeHandler();
		reg_codebutton.setOnClickListener(this);
		reg_yes.setOnClickListener(this);
		reg_text.setOnClickListener(this);
		reg_sure.setOnClickListener(this);
		reg_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The code button is enabled only while the phone field has text.
				if (s.length() > 0) {
					reg_codebutton.setEnabled(true);
				} else {
					reg_codebutton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_reg_codebutton:
			getRegCode();
			break;
		case R.id.id_reg_surebutton:
			getRegisterCode();
			break;
		case R.id.id_reg_yes:
			// Each tap flips the toggle, switching the icon and enabling or disabling submit
			// together.
			if (is_sure) {
				is_sure = false;
				reg_yes.setImageResource(R.drawable.zapya_icon_chose_disable);
				reg_sure.setEnabled(false);
			} else {
				is_sure = true;
				reg_yes.setImageResource(R.drawable.zapya_icon_chose);
				reg_sure.setEnabled(true);
			}
			break;
		}
	}

	private void getRegisterCode() {
		String mobile = reg_phone.getText().toString().trim();
		String password = reg_pass.getText().toString().trim();
		String code = reg_code.getText().toString().trim();
		String nickname = reg_nick.getText().toString().trim();
		Log.e("i am good", nickname);
		// Fields are checked in order (phone, password, code, nickname), and only the first empty
		// one is reported.
		if (stringEmpty(mobile)) {
			Toast.makeText(getApplicationContext(), "输入电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (stringEmpty(password)) {
			Toast.makeText(getApplicationContext(), "输入密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (stringEmpty(code)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (stringEmpty(nickname)) {
			Toast.makeText(getApplicationContext(), "输入昵称不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// The password field is sent as MD5(MD5(mobile) + "*###*" + MD5(password)), so the
			// plain password is not put in the request.
			String mobileHash = EncodeUtil.getEncode("MD5", mobile);
			String passwordHash = EncodeUtil.getEncode("MD5", password);
			String pass = EncodeUtil.getEncode("MD5", mobileHash + "*###*"
					+ passwordHash);
			try {
				// The nickname is URL-encoded as UTF-8 before going into the JSON; for example, a
				// space becomes "+".
				UtfNick = URLEncoder.encode(nickname, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			JSONObject object = new JSONObject();
			try {
				object.put("version", HttpAddress.BASE_VERSION);
				object.put("action", HttpAction.REGISTER_ACTION);
				object.put("mobile", mobile);
				object.put("password", pass);
				object.put("code", code);
				object.put("nickname", UtfNick);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			UserBean.GetUserBean(getBase(object), util,
					new UserBean.UserResponse() {

						@Override
						public void userResponse() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"注册成功", Toast.LENGTH_SHORT).show();
									// The screen closes only after a successful registration; on
									// error it stays open so the user can retry.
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

	private void getRegCode() {
		String mobile = reg_phone.getText().toString().trim();
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.SEND_VERIFY);
			object.put("mobile", mobile);
			object.put("type", HttpAction.SEND_TYPER);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		UserBean.getCodeVerfy(getBase(object),
				new UserBean.UserCodeResponse() {

					@Override
					public void userResponse(String codeVerfy) {
						// The callbacks touch no views and hand their result to the handler
						// instead: arg2 1 carries the code in obj, and arg2 2 carries the error
						// text.
						Message m = new Message();
						m.arg2 = 1;
						m.obj = codeVerfy;
						mRegCodeHandler.sendMessage(m);
					}

					@Override
					public void userErrorResponse(String error) {
						Message m = new Message();
						m.arg2 = 2;
						m.obj = error;
						mRegCodeHandler.sendMessage(m);
					}
				});
	}

	private class RegCodeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg2) {
			case 0:// 计时中
				// At the last tick (arg1 1), the button is re-enabled with the resend text. Every
				// other tick shows, for example, "(60)" followed by string_re_min, and keeps the
				// button disabled.
				if (msg.arg1 == 1) {
					reg_codebutton.setEnabled(true);
					reg_codebutton.setText(getResources().getString(
							R.string.string_re_code));
				} else {
					reg_codebutton.setText("(" + msg.arg1 + ")"
							+ getResources().getString(R.string.string_re_min));
					reg_codebutton.setEnabled(false);
				}
				break;
			case 1:
				// Each successful send starts a fresh countdown thread.
				Times mTimes = new Times();
				new Thread(mTimes).start();
				valueCodeFromServer = (String) msg.obj;
				Toast.makeText(getApplicationContext(), "发送验证码成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String errordata = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errordata,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	}

	class Times implements Runnable {

		@Override
		public void run() {
			// Posts 60, 59, …, 1, one value per second. An interrupt skips that tick's post and
			// decrement, so the same value is retried.
			int time = 60;
			while (true) {
				try {
					Thread.sleep(1000);
					Message m = new Message();
					m.arg2 = 0;
					m.arg1 = time;
					mRegCodeHandler.sendMessage(m);
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				// The loop stops right after posting 1, the tick that re-enables the button, about
				// 60 seconds after the code was sent.
				if (time == 1) {
					break;
				} else {
					time--;
				}
			}
		}

	}
}

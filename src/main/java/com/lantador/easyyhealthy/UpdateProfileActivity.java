/*
 * Edits the signed-in user's nickname, sex and avatar. initView fills the form from
 * SharePreferenceUtil and from the avatar file under path. Tapping the sex field opens a list
 * dialog, and tapping the avatar opens the gallery; both choices are held in sexCode and bitmap
 * until save. setProfile sends them with the session token through UserBean.SetUserProfile. Only
 * the success callback writes them back to preferences, saves the avatar file and closes the
 * screen.
 */
package com.lantador.easyyhealthy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.easyyview.CircularImage;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.UserBean;
import com.lantador.util.BitmapToBase;
import com.lantador.util.Dialog;
import com.lantador.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK_IMAGE = 1;
	// MainActivity.iconSet从这里读取头像
	private static String path = "/sdcard/updateivator/";

	private CircularImage update_ivator;
	private EditText update_nick;
	private TextView update_sex;
	private Button update_button;
	private SharePreferenceUtil util;
	private List<String> sexList;
	/**
	 * Code part of the chosen sex entry. It starts as the stored value and is sent to the server,
	 * then stored on success.
	 */
	private String sexCode;
	/**
	 * Avatar picked in this session, or null until a gallery pick decodes. It decides both the
	 * face field that is sent and whether the avatar file is rewritten.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateprofile);
		// 初始化toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("个人资料");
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
		update_ivator = (CircularImage) findViewById(R.id.id_update_ivator);
		update_nick = (EditText) findViewById(R.id.id_update_nick);
		update_sex = (TextView) findViewById(R.id.id_update_sex);
		update_button = (Button) findViewById(R.id.id_update_button);
		util = ApplicationContronller.getInstance().getSpUtil();
		// Each entry is a code and a label joined by ':', split here and again in the dialog
		// callback. The code is what gets stored and sent; the label is what gets shown.
		sexList = Arrays.asList(getResources().getStringArray(R.array.sex_array));
		update_nick.setText(util.getNickName());
		sexCode = util.getSex();
		// If no entry's code matches the stored value, the field keeps the text from the layout.
		for (String sex : sexList) {
			if (sex.split("\\:")[0].equals(sexCode)) {
				update_sex.setText(sex.split("\\:")[1]);
			}
		}
		// Same file name that saveIcon writes, keyed by the login name. decodeFile returns null
		// when the file is missing, hence the launcher icon fallback.
		Bitmap icon = BitmapFactory.decodeFile(path + util.getName() + ".jpg");
		if (icon != null) {
			update_ivator.setImageBitmap(icon);
		} else {
			update_ivator.setImageResource(R.drawable.ic_launcher);
		}
		update_ivator.setOnClickListener(this);
		update_sex.setOnClickListener(this);
		update_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_update_ivator:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// The result comes back to onActivityResult under PICK_IMAGE.
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.id_update_sex:
			Dialog.ShowDialog(this, "性别选择", sexList,
					new Dialog.DialogStringListener() {

						@Override
						public void confirm(String confirm) {
							String[] splitTEXT = confirm.split("\\:");
							sexCode = splitTEXT[0];
							update_sex.setText(splitTEXT[1]);
						}
					});
			break;
		case R.id.id_update_button:
			setProfile();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a failed decode leaves the previous bitmap and image untouched.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			Bitmap picked = decodePhoto(data.getData());
			if (picked != null) {
				bitmap = picked;
				update_ivator.setImageBitmap(bitmap);
			}
		}
	}

	private void setProfile() {
		// Captured as a final local at click time, so the success callback stores exactly what was
		// sent.
		final String nickname = update_nick.getText().toString().trim();
		if (stringEmpty(nickname)) {
			Toast.makeText(getApplicationContext(), "输入昵称不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.EDITPROFILE_ACTION);
			object.put("token", util.getCookie());
			object.put("nickname", nickname);
			object.put("sex", sexCode);
			// An empty face string is sent when no new avatar was picked on this screen.
			object.put("face", bitmap != null ? BitmapToBase.bitmapToBase64(bitmap) : "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		UserBean.SetUserProfile(getBase(object), new UserBean.UserResponse() {

			@Override
			public void userResponse() {
				// Callbacks are posted to the main thread, since they show toasts and finish the
				// activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						util.setNickName(nickname);
						util.setSex(sexCode);
						if (bitmap != null) {
							// The avatar file is rewritten only when a new image was picked and
							// the server accepted it.
							saveIcon();
						}
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

			@Override
			public void userErrorResponse(final String error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), error,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void saveIcon() {
		new File(path).mkdirs();
		try {
			// Overwrites any earlier avatar for this login name with a full-quality JPEG; an
			// IOException is only printed.
			FileOutputStream out = new FileOutputStream(path + util.getName() + ".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

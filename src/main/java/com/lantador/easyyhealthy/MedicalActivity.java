/*
 * Collects a new medical record: title, hospital address, note and any number of gallery photos.
 * Each add-photo tap starts a pick intent. onActivityResult decodes the chosen image through
 * decodePhoto, keeps the Bitmap in mPhotos and adds a thumbnail to the photo row. Send builds the
 * JSON request, with every kept Bitmap turned into Base64 text in a JSON array. Its Base64 form
 * goes to MedicalBean.SetMedical, and success shows a toast and finishes.
 */
package com.lantador.easyyhealthy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.MedicalBean;
import com.lantador.util.BitmapToBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加就诊记录: 标题、医院地址、备注和相册中选择的图片
 */
public class MedicalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult recognise results from the photo picker.
	 */
	private static final int PICK_PHOTO = 1;
	private EditText titleEdit, addressEdit, noteEdit;
	private LinearLayout photoLayout;
	/**
	 * Holds the full decoded bitmaps in pick order; the photo array on send uses the same order.
	 */
	private List<Bitmap> mPhotos = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("添加就诊记录");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleEdit = (EditText) findViewById(R.id.id_medical_title);
		addressEdit = (EditText) findViewById(R.id.id_medical_address);
		noteEdit = (EditText) findViewById(R.id.id_medical_note);
		photoLayout = (LinearLayout) findViewById(R.id.id_medical_photos);
		findViewById(R.id.id_medical_addphoto).setOnClickListener(this);
		findViewById(R.id.id_medical_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_medical_addphoto:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
			break;
		case R.id.id_medical_send:
			setMedical();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skips other request codes, a cancelled picker and results without a content URI.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Bitmap bitmap = decodePhoto(data.getData());
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mPhotos.add(bitmap);
		// Thumbnails are 64dp square; on a density 3.0 screen that is 192 px, with a 24 px right
		// margin from size / 8.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = size / 8;
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		photoLayout.addView(imageView, params);
	}

	private void setMedical() {
		String title = titleEdit.getText().toString().trim();
		// Only the title is required; address and note may be sent empty.
		if (stringEmpty(title)) {
			Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.ADD_MEDICAL);
			object.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
			object.put("title", title);
			object.put("address", addressEdit.getText().toString().trim());
			object.put("note", noteEdit.getText().toString().trim());
			JSONArray photoArray = new JSONArray();
			// Each photo becomes one Base64 string from BitmapToBase, in pick order; with no
			// photos the array is empty but still sent.
			for (Bitmap bitmap : mPhotos) {
				photoArray.put(BitmapToBase.bitmapToBase64(bitmap));
			}
			object.put("photo", photoArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failure shows the returned message and keeps the form and photos for another attempt.
		MedicalBean.SetMedical(getBase(object), new MedicalBean.MedicalResponse() {

			@Override
			public void medicalResponse() {
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void medicalErrorResponse(String message) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

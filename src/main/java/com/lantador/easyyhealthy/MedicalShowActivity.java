/*
 * Displays one MedicalBean passed in the "medicalbean" extra as a Serializable. The text fields
 * are filled straight from the bean, with the time formatted by DateUtil.conformDate. Each photo
 * URL from getArray gets its own full-width ImageView, loaded through the global ImageLoader. The
 * bean must be present, since its getters are called before any optional step.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantador.model.MedicalBean;
import com.lantador.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 显示一条就诊记录: 标题、日期、医院地址、备注和图片
 */
public class MedicalShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicalshow);
		MedicalBean bean = (MedicalBean) getIntent().getSerializableExtra("medicalbean");
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("就诊记录");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.id_medicalshow_title)).setText(bean.getMedicalTitle());
		((TextView) findViewById(R.id.id_medicalshow_time)).setText(DateUtil
				.conformDate(bean.getMedicalAddTime()));
		((TextView) findViewById(R.id.id_medicalshow_address)).setText(bean.getMedicalAddress());
		((TextView) findViewById(R.id.id_medicalshow_note)).setText(bean.getMedicalNote());
		// getArray is null for a record without photos
		if (bean.getArray() != null) {
			// One options object serves all photos: a stub image while loading or for an empty
			// URI, an error image on failure, memory and disk caching, and exact scaling.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_stub)
					.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
			LinearLayout photoLayout = (LinearLayout) findViewById(R.id.id_medicalshow_photos);
			for (String url : bean.getArray()) {
				ImageView imageView = new ImageView(this);
				// The width matches the parent and the height wraps, so with adjustViewBounds each
				// image keeps its aspect ratio.
				imageView.setAdjustViewBounds(true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// An 8dp gap above each image, which is 16 px at density 2.0.
				params.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
				photoLayout.addView(imageView, params);
				ImageLoader.getInstance().displayImage(url, imageView, options);
			}
		}
	}
}

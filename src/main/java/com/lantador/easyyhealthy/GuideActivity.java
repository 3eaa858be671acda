/*
 * Shows the guide layout with swipe-back turned off. Its start button opens MainActivity and
 * finishes this screen, so pressing back does not return to it.
 */
package com.lantador.easyyhealthy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 第一次启动时的引导页, 离开后进入主界面
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setSwipeBackEnable(false);
		findViewById(R.id.id_guide_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}

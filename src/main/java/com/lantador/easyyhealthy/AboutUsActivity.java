/*
 * Shows the app name followed by the installed version name, read from PackageManager for this
 * package. The toolbar's back arrow finishes the screen.
 */
package com.lantador.easyyhealthy;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们: 应用名称和当前版本
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("关于我们");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getPackageInfo declares NameNotFoundException. If it is thrown, only the stack trace is
		// printed, and the version TextView keeps whatever text the layout gives it.
		try {
			((TextView) findViewById(R.id.id_about_version)).setText(getResources().getString(R.string.app_name)
					+ " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Splash screen that waits two seconds on a worker thread, then routes the user by a stored
 * first-use flag. A first launch opens the guide. Any later launch asks the server for the latest
 * version code. A newer server code brings up an update prompt; an equal or lower one, or a failed
 * request, goes straight to the main screen. Every route that navigates away finishes this
 * activity, so Back does not return to it.
 */
package com.lantador.easyyhealthy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.lantador.httputil.CurrentVersion;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.VersionBean;
import com.lantador.service.UpdateService;
import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements Runnable {

	private boolean isFirstUse;
	private Context mContext;
	MaterialDialog mMaterialDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mContext = this;
		setSwipeBackEnable(false);
		mMaterialDialog = new MaterialDialog(this);
		// The activity itself is the Runnable, so the delay and the preference read in run()
		// happen off the UI thread.
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			SharedPreferences preferences = this.getSharedPreferences(
					"isFirstUse", MODE_WORLD_READABLE);
			// Defaults to true when the key has never been written, which is what marks the very
			// first launch.
			isFirstUse = preferences.getBoolean("isFirstUse", true);
			if (isFirstUse) {
				// 如果是第一次启动本应用，则进入导航界面
				startActivity(new Intent(WelcomeActivity.this,GuideActivity.class));
				finish();
			} else {
				redictTo();
			}
			// Written after either branch, so only the first launch with no stored flag reaches
			// the guide.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstUse", false);
			editor.commit();
		} catch (InterruptedException e) {

		}
	}

	private void redictTo() {
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.VERSION_ACTION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VersionBean.GetVersion(getBase(object), new VersionBean.VersionResponse() {
			@Override
			public void versionResponse(final VersionBean versionBean) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Compares the server's code, parsed as an integer, against the
							// installed one. For example, server "7" against installed 6 shows the
							// dialog, while "6" against 6 opens the main screen.
							if (Integer.valueOf(versionBean.getVersionCode()) > CurrentVersion.getVerCode(mContext)) {
								updateShowDialog(versionBean);
							} else {
								replaceTo();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void versionErrorResponse(String msg) {
				// A failed version check does not block startup; the user proceeds to the main
				// screen.
				replaceTo();
			}

		});

	}

	private void replaceTo() {
		startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
		finish();
	}

	/**
	 * Both buttons dismiss the dialog and continue to the main screen. Only the positive one also
	 * starts UpdateService, passing the app name and the package URL from the server's version
	 * data as extras.
	 */
	private void updateShowDialog(final VersionBean netVersion) {
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog
				.setMessage(getResources().getString(R.string.updateString))
				.setPositiveButton(android.R.string.yes,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent updateIntent = new Intent(WelcomeActivity.this,
										UpdateService.class);
								updateIntent
										.putExtra(
												"app_name",
												getResources().getString(
														R.string.app_name));
								updateIntent.putExtra("package_url",
										netVersion.getAppUrl());
								// 更新新版本
								materialDialog.dismiss();
								startService(updateIntent);
								replaceTo();
							}
						})
				.setNegativeButton(android.R.string.no,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								materialDialog.dismiss();
								replaceTo();
							}
						});
		materialDialog.show();
	}
}

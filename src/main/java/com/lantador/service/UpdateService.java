/*
 * Runs as an IntentService, so requests are handled one after another on a worker thread. The
 * package is written to the external storage root, and the installer starts only if the download
 * finished without an IOException.
 */
package com.lantador.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包(package_url), 存为app_name.apk, 再交给系统安装程序
 */
public class UpdateService extends IntentService {

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				intent.getStringExtra("app_name") + ".apk");
		try {
			download(intent.getStringExtra("package_url"), apkFile);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because the activity is started from a service context, which has no task of its
		// own.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(installIntent);
	}

	private void download(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Streams the body in 8 KB chunks. try-with-resources closes both streams, and finally
		// disconnects even when a read fails.
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			connection.disconnect();
		}
	}
}

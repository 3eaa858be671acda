/*
 * Returns the versionCode of this app's installed package; a NameNotFoundException from
 * PackageManager propagates to the caller.
 */
package com.lantador.httputil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装的版本信息
 */
public class CurrentVersion {

	public static int getVerCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}

package com.lantador.service;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: to be written for real
public class UpdateService extends IntentService {
	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}

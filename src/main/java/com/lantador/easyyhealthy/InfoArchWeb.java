/*
 * Opens one article in a WebView, building the URL from BASE_ADDRESS, "archive/" and the
 * "infoarchid" extra. The toolbar's back arrow finishes the screen.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantador.httputil.HttpAddress;

/**
 * 资讯详情: 在WebView中打开服务器上的文章页面
 */
public class InfoArchWeb extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infoarchweb);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("资讯详情");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.id_infoarch_web);
		// 页面内的链接留在本界面打开
		webView.setWebViewClient(new WebViewClient());
		// The id is appended as given; for id 42 the page is BASE_ADDRESS + "archive/42". A
		// missing extra appends the text "null".
		webView.loadUrl(HttpAddress.BASE_ADDRESS + "archive/"
				+ getIntent().getStringExtra("infoarchid"));
	}
}

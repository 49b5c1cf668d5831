/*
 * Shows web content in a WebView with JavaScript and zoom enabled. It either loads a URL from the
 * "url" extra or renders an HTML string from the "str" extra. onCreate does all the setup itself,
 * so the inherited layout hooks are empty. Both the on-screen back button and the hardware back
 * key step back through the page history before closing the screen.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview;
	private String TAG = "WebViewActivity";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true); // 支持缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("url");
		String web = getIntent().getStringExtra("str");

		// The custom client is attached only on the URL path, after the load starts, so links
		// tapped in that page open inside this WebView.
		if (url != null && !"".equals(url)) {
			LogUtil.v(TAG, "url=" + url);
			url = checkUrl(url);
			webview.loadUrl(url);
			webview.setWebViewClient(new LanveBexWebViewClient());
		}

		if (web != null && !"".equals(web)) {
			LogUtil.d(TAG, "web=" + web);
			// Turns escaped angle brackets back into tags, so "&lt;p&gt;" becomes "<p>"; other
			// entities are left unchanged.
			if (web.contains("&lt;")) {
				web = web.replace("&lt;", "<");
			}

			if (web.contains("&gt;")) {
				web = web.replace("&gt;", ">");
			}
			LogUtil.d(TAG, "web=" + web);
			// With a null base URL and a null MIME type, the string is rendered as HTML using
			// UTF-8.
			webview.loadDataWithBaseURL(null, web, null, "utf-8", null);
		}

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void loadViewLayout() {
	}

	private class LanveBexWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}
	}

	private String checkUrl(String url) {

		if (url.length() < 4) {
			return "";
		}
		String scheme = url.substring(0, 4);
		if (!scheme.equals("http")) {
			url = "http://" + url;
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			if (webview.canGoBack()) {
				webview.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
		}
		return false;
	}

}

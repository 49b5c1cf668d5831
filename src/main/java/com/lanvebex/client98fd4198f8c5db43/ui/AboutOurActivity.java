/*
 * Shows an HTML page fetched from the server in a WebView, under a title taken from the launching
 * Intent or a default string. BaseActivity calls findViewById before processLogic, so webView is
 * assigned before the request starts. The reply is parsed with Gson: on err 0 the content is
 * loaded, otherwise errmsg is shown as a toast.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.AboutOur;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 关于我们
 */
public class AboutOurActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.about_our);
	}

	@Override
	protected void processLogic() {
		// The dialog is dismissed in the callback whatever the reply is, including a null one
		// after a failed request.
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(Constant.GETABOUTUS);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("AboutOurActivity", "关于我们：\n" + reply);
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					// Malformed JSON or any other exception here is caught and dropped, so the
					// page simply stays empty.
					try {
						Gson gson = new Gson();
						AboutOur aboutOur = gson.fromJson(reply, AboutOur.class);
						if (aboutOur != null && aboutOur.data != null) {
							if (aboutOur.err == 0) {
								// The content string is rendered as HTML in UTF-8 with no base
								// URL.
								webView.loadDataWithBaseURL(null, aboutOur.data.content, "text/html", "utf-8", null);
							} else {
								showShortToast(aboutOur.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title_text);
		if (getIntent().hasExtra("title")) {
			title.setText(getIntent().getStringExtra("title"));
		} else {
			title.setText(R.string.about_our_title_text);
		}
		webView = (WebView) findViewById(R.id.about_our_webview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// left closes this screen, and right returns to the main screen.
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		}
	}
}

/*
 * Shows one branch passed in the "info" extra. The serialized BranchListInfo is read when the
 * layout is set, then its title, address and phone fill text views, its HTML content goes into a
 * WebView and its thumbnail is fetched into the image view. The back button finishes the screen
 * and the right button goes home.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.BranchListInfo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import org.lanvebex.asyncImg.ImageDownloader;

/**
 * 门店详情（extra "info"）
 */
public class BranchDetailActivity extends BaseActivity implements View.OnClickListener {

	private BranchListInfo info;
	private ImageView img;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.branch_detail);
		// Later code reads info without a null check, so callers must put a BranchListInfo under
		// "info".
		info = (BranchListInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void processLogic() {
		((TextView) findViewById(R.id.branch_detail_name)).setText(info.title);
		((TextView) findViewById(R.id.branch_detail_addr)).setText(getString(R.string.branch_addr) + info.address);
		((TextView) findViewById(R.id.branch_detail_phone)).setText(getString(R.string.branch_phone) + info.phone);
		// Content is optional; with no HTML the WebView stays empty. Otherwise the string is
		// loaded as UTF-8 HTML with no base URL.
		if (info.content != null) {
			((WebView) findViewById(R.id.branch_detail_webview)).loadDataWithBaseURL(null, info.content,
					"text/html", "utf-8", null);
		}
		// img is set in findViewById(), so that method must have run before this one. The image
		// view has no tag, so the downloader shows whatever bitmap it loads.
		new ImageDownloader().imageDownload(info.thumburl, img, Constant.IMAGECACHENAME, this, null);
	}

	@Override
	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText(R.string.branch_detail_title_text);
		img = (ImageView) findViewById(R.id.branch_detail_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		}
	}
}

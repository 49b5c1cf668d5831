/*
 * Shows one article's detail screen. The id or link passed in the Intent decides which server
 * request is made, Gson parses the JSON reply, and its HTML content, thumbnail and title fill a
 * WebView, an ImageView and a TextView. getdata relies on the id field read in loadViewLayout, and
 * initData relies on the views found in findViewById, so both must be set before the reply
 * arrives. processLogic opens a progress dialog that the reply callback closes.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.ZixunDetail;
import com.lanvebex.client98fd4198f8c5db43.bean.ZixunDetailInfo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.asyncImg.ImageDownloader;
import org.lanvebex.asyncImg.OnImageDownload;

/**
 * 资讯详情
 */
public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener{

	// 标题信息
	private TextView title;
	private WebView webView;
	/**
	 * Article id from the Intent. A value of -1 means no id was passed, and getdata then falls
	 * back to the linkurl extra.
	 */
	private int id;
	private ImageView iv;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.zixun_detail);
		id = getIntent().getIntExtra("id", -1);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getdata();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void findViewById() {
		View btnLeft = findViewById(R.id.left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		View btnRight = findViewById(R.id.right);
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.tv_title_text);
		if (getIntent().hasExtra("title")) {
			textView.setText(getIntent().getStringExtra("title"));
		} else {
			textView.setText(R.string.zixun_detail_title_text);
		}

		iv = (ImageView)findViewById(R.id.zixun_detail_img);
		ViewGroup.LayoutParams para = iv.getLayoutParams();
		// The height keeps a 1.6666666 ratio to the width minus 20. For example, a width of 720
		// gives 700 / 1.6666666, which the int cast truncates to 420.
		para.height = (int)((width - 20)/1.6666666f);
		iv.setLayoutParams(para);
		
		webView = (WebView) findViewById(R.id.zixun_detail_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		webSettings.setJavaScriptEnabled(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// 支持手势缩放
		webSettings.setBuiltInZoomControls(true);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		title = (TextView) findViewById(R.id.zixun_detail_title);
	}

	private void getdata(){
		isLogin();
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		
		// With an id, the request goes to app_host plus GETBOLGI with UID and bolgID as
		// parameters. Without an id, the linkurl extra is appended to app_host and FRONT. With
		// neither, the method returns before any request is sent.
		if (id != -1){
			requestVo.requestUrl = getString(R.string.app_host).concat(Constant.GETBOLGI);
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			requestDataMap.put("UID", getString(R.string.appUserName));
			requestDataMap.put("bolgID", id + "");
			requestVo.requestDataMap = requestDataMap;
		} else {
			if (getIntent().hasExtra("linkurl")){
				String linkUrl = getIntent().getStringExtra("linkurl");
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(getString(R.string.app_host));
				stringBuffer.append(Constant.FRONT);
				stringBuffer.append(linkUrl);
				requestVo.requestUrl = stringBuffer.toString();
			} else {
				return;
			}
		}
		
		getDataFromServer(requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ZiXunDetailActivity", "获取资讯详情：\n" + reply);
				// The dialog is closed before parsing, so it also goes away on empty replies and
				// on replies whose parsing throws.
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						ZixunDetail detailInfo = gson.fromJson(
								reply, ZixunDetail.class);
						// A reply whose data is null shows nothing, even if it carries an error
						// message. When data is present, err 0 fills the screen and any other
						// value toasts errmsg.
						if (null != detailInfo
								&& null != detailInfo.data) {
							if (detailInfo.err == 0) {
								initData(detailInfo.data);
							} else {
								showShortToast(detailInfo.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * 初始化资讯详情界面信息
	 */
	protected void initData(ZixunDetailInfo detailInfo) {
		// With a null base URL, relative links in the content resolve against about:blank. The
		// string is loaded as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, detailInfo.content, "text/html", "utf-8",null);
		ImageDownloader imageDownloader = new ImageDownloader();
		// The thumbnail is fetched asynchronously and cached under IMAGECACHENAME. Only the
		// success callback sets the bitmap, and nothing here touches iv if the download does not
		// succeed.
		imageDownloader.imageDownload(detailInfo.thumburl, iv, Constant.IMAGECACHENAME, this, new OnImageDownload(){
			@Override
			public void onDownloadSucc(Bitmap bitmap, String url, ImageView imgView) {
				iv.setImageBitmap(bitmap);
			}
		});
		title.setText(detailInfo.title);
	}

	@Override
	public void onClick(View v) {
		// Left closes the screen through myfinish. Right calls startHome, although findViewById
		// makes that button invisible.
		switch (v.getId()) {
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;

		
		default:
			break;
		}
	}

}

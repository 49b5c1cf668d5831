/*
 * Home screen that asks the server for navigation and design data and builds a drop-down menu of
 * at most three navigation titles. It also loads a top logo and a background image, and shows an
 * about-us HTML page in a WebView. loadViewLayout starts a progress dialog and processLogic sends
 * the first request; that request's callback sends the second, whose callback stops the dialog.
 * The navigation list and the raw first reply are kept in fields that the menu's click handler and
 * linkto read later. Pressing back twice within one second ends the process.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.Main1_PopAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.AboutOur;
import com.lanvebex.client98fd4198f8c5db43.bean.AboutOurInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeImg;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeItemImg;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.main1.MyPopupWindow;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;
import org.lanvebex.asyncImg.OnImageDownload;

public class MainActivity1 extends BaseActivity {
	private ImageView img;

	private Main1_PopAdapter adapter;
	private List<String> itemList;
	private WebView webView;
	/**
	 * Null until a reply carries a non-empty navigation list; the menu and linkto index into it.
	 */
	private List<HomeItemImg> homeImgs;
	ImageDownloader loader;
	private ImageView logo;
	MyPopupWindow pop;
	View home;
	/**
	 * Raw reply of the image request, stored even when null or empty, and handed to MoreActivity
	 * as "str" by menu row 3.
	 */
	String response;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.main1);
		// The dialog is stopped only in getOur's callback, so it stays up until the second request
		// answers.
		startProgressDialog();
	}

	@Override
	protected void processLogic() {
		// Created before getImgsData because the reply callback uses it to download the logo and
		// the background.
		loader = new ImageDownloader();
		getImgsData();
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	protected void findViewById() {
		logo = (ImageView) findViewById(R.id.main1_logo_top);
		img = (ImageView) findViewById(R.id.main1_img);
		home = findViewById(R.id.main1_pop);
		pop = new MyPopupWindow(MainActivity1.this);
		webView = (WebView) findViewById(R.id.main1_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled for the HTML that getOur loads; the single-column layout and zoom
		// settings shape how that page fits and scales.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		// 支持缩放
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true);

	}

	/**
	 * Menu rows are the first min(size, 3) navigation titles: five entries give three rows, two
	 * give two. The list height is (rows + 1) * 100 px, so three rows give 400.
	 */
	private void initpop() {
		itemList = new ArrayList<String>();
		if (homeImgs.size() > 2) {
			for (int i = 0; i < 3; i++) {
				itemList.add(homeImgs.get(i).title);
			}
		} else {
			for (int i = 0; i < homeImgs.size(); i++) {
				itemList.add(homeImgs.get(i).title);
			}
		}
		adapter = new Main1_PopAdapter(MainActivity1.this, itemList);
		pop.listView.setAdapter(adapter);
		ViewGroup.LayoutParams la = pop.listView.getLayoutParams();
		la.height = (itemList.size() + 1) * 100;

		// The width comes from measuring row 1 with unspecified size specs, so it is that row's
		// natural width. The anchor view home is then given the same width so the menu lines up
		// under it.
		View item = adapter.getView(1, null, pop.listView);
		// 计算根据大小尺寸
		item.measure(0, 0);
		la.width = item.getMeasuredWidth();
		System.out.println(la.width + "---wi");

		pop.listView.setLayoutParams(la);
		ViewGroup.LayoutParams bla = home.getLayoutParams();
		bla.width = la.width;
		home.setLayoutParams(bla);
		adapter.notifyDataSetChanged();
		System.out.println("------" + la.height);
		pop.listView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows 0 to 2 go through linkto, which checks the index against the list
						// length before using it. Row 3 opens MoreActivity with the raw reply and
						// a slide-left transition.
						if (homeImgs != null) {
							int length = homeImgs.size();
							switch (position) {
							case 0:
								linkto(length, 0);
								break;
							case 1:
								linkto(length, 1);
								break;
							case 2:
								linkto(length, 2);
								break;
							case 3:
								startActivity(new Intent(MainActivity1.this,
										MoreActivity.class).putExtra("str",
										response));
								MainActivity1.this.overridePendingTransition(
										R.anim.slide_left_in,
										R.anim.slide_left_out);

								break;
							default:
								break;
							}
						}
					}
				});

		findViewById(R.id.main1_pop).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If the menu is showing, a tap hides it. Otherwise the menu drops below
						// the tapped view, and update() applies the focus and outside-touch flags
						// that were set after showing.
						if (pop.isShowing()) {
							pop.dismiss();
							pop.update();

						} else {
							pop.showAsDropDown(v);
							pop.setFocusable(true);
							pop.setOutsideTouchable(true);
							pop.update();

						}

					}
				});
	}

	// 获取网络导航图片数据
	private void getImgsData() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host)
				.concat("/app_api/getimage.htm").concat("?UID=")
				.concat(getString(R.string.appUserName));
		getDataFromServer(requestVo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				// getOur is started before the reply is examined. The about-us request and the
				// dialog's dismissal therefore happen even when this request fails or its JSON
				// cannot be parsed.
				getOur();
				response = reply;
				if (reply != null && !"".equals(reply)) {
					// Any exception in this block is caught and dropped, so a failure while
					// building the menu also skips the image loads after it.
					try {
						Gson gson = new Gson();
						HomeImg homeImg = gson.fromJson(reply,
								HomeImg.class);
						if (homeImg != null && homeImg.data != null) {
							// An empty or missing navigation list leaves homeImgs and any earlier
							// menu untouched; a non-empty one replaces the list and rebuilds the
							// menu.
							if (homeImg.data.navigation != null
									&& homeImg.data.navigation.size() > 0) {
								homeImgs = homeImg.data.navigation;
								initpop();
							}

							if (homeImg.data.design != null) {
								if (!StringUtil
										.isNull(homeImg.data.design.topLogo)) {
									loader.imageDownload(
											homeImg.data.design.topLogo, logo,
											Constant.IMAGECACHENAME,
											MainActivity1.this,
											new OnImageDownload() {

												@Override
												public void onDownloadSucc(
														Bitmap bitmap,
														String c_url,
														ImageView imageView) {
													logo.setImageBitmap(bitmap);

												}
											});

								}

								if (!StringUtil
										.isNull(homeImg.data.design.backLogo)) {
									loader.imageDownload(
											homeImg.data.design.backLogo, img,
											Constant.IMAGECACHENAME,
											MainActivity1.this,
											new OnImageDownload() {

												@Override
												public void onDownloadSucc(
														Bitmap bitmap,
														String c_url,
														ImageView imageView) {
													img.setImageBitmap(bitmap);

												}
											});
								}

							}

						}
					} catch (Exception e) {
					}

				}

			}
		});

	}

	/**
	 * Opens the screen for navigation entry location, chosen by its specify value and, for Branch,
	 * Album and Blog, also by CMD. For Album and Blog, "L" opens a list screen and "D" a detail
	 * screen; Branch acts only on "L". The length check guards the index: with two entries,
	 * location 2 does nothing.
	 */
	private void linkto(int length, int location) {

		if (length > location) {
			HomeItemImg item = homeImgs.get(location);
			if (item != null) {
				// The constant is the receiver of equals, so a null specify or CMD matches nothing
				// and no screen opens.
				if ("GoodC".equals(item.specify)) {
					// 产品分类
					startActivity(new Intent(MainActivity1.this,
							ProCateActivity.class).putExtra("title",
							item.title));
				} else if ("GoodL".equals(item.specify)) {
					// 产品列表页
					startActivity(new Intent(getApplicationContext(),
							ProListActivity.class).putExtra("linkurl",
							item.linkURL).putExtra("title", item.title));
				} else if ("GoodD".equals(item.specify)) {
					startActivity(new Intent(getApplicationContext(),
							ProDetailActivity.class).putExtra("linkurl",
							item.linkURL));
				} else if ("Branch".equals(item.specify)) {
					if ("L".equals(item.CMD)) {
						startActivity(new Intent(MainActivity1.this,
								TabTwoActivity.class).putExtra("title",
								item.title));
					} else if ("D".equals(item.CMD)) {

					}
				} else if ("Album".equals(item.specify)) {
					if ("L".equals(item.CMD)) {
						startActivity(new Intent(MainActivity1.this,
								PhotoActivity.class).putExtra("title",
								item.title));
					} else if ("D".equals(item.CMD)) {
						startActivity(new Intent(getApplicationContext(),
								PhotoShowActivity.class).putExtra("linkurl",
								item.linkURL).putExtra("title", item.title));
					}
				} else if ("Blog".equals(item.specify)) {
					if ("L".equals(item.CMD)) {
						startActivity(new Intent(MainActivity1.this,
								ZiXunActivity.class)
								.putExtra("title", item.title).putExtra(
										"linkurl", item.linkURL));
					} else if ("D".equals(item.CMD)) {
						startActivity(new Intent(getApplicationContext(),
								ZiXunDetailActivity.class).putExtra("linkurl",
								item.linkURL).putExtra("title", item.title));
					}
				} else if ("Page".equals(item.specify)) {
					startActivity(new Intent(getApplicationContext(),
							AboutOurActivity.class).putExtra("title",
							item.title));
				}
			}
		}
	}

	// 获取首页名片信息
	private void getOur() {
		isLogin();
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/getAboutUs.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		// Unlike the image request, the UID travels in requestDataMap rather than in the URL.
		requestVo.requestDataMap = map;
		getDataFromServer(requestVo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				// Stopped before the reply is checked, so the dialog closes whether or not this
				// request succeeds.
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						AboutOur aboutOur = gson.fromJson(reply,
								AboutOur.class);
						// The page is shown only when err is 0 and data is present; otherwise the
						// WebView keeps its prior content and visibility.
						if (aboutOur != null && aboutOur.data != null
								&& aboutOur.err == 0) {

							AboutOurInfo info = aboutOur.data;

							webView.loadDataWithBaseURL(null, info.content,
									"text/html", "utf-8", null);
							webView.setVisibility(View.VISIBLE);

						}
					} catch (Exception e) {
					}

				}
			}
		});

	}

	// Back键退出程序
	private long exitTime = 0;

	/**
	 * Same double-press rule as MainActivity: a gap above 1000 ms since the last toast shows the
	 * toast again, and a shorter one finishes and kills the process.
	 */
	public void exitApp() {
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(
					this, "再按一次退出" + getResources().getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first back key-down is consumed here; other key events go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {// 当按下后退键时事件值为0且积压事件为0才退出
			exitApp();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}

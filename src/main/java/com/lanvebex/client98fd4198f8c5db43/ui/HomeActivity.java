/*
 * Builds the home screen: an auto-rotating banner of server images with indicator dots, plus six
 * fixed tiles filled from a navigation list. processLogic starts a Timer, sizes the banner and
 * fetches one JSON reply. The reply's navigation list feeds initbgimg and the click targets, and
 * its space-separated backLogo URLs become the banner pages. The timer thread only changes curItem
 * and posts message 0, and the Handler made in onResume moves the pager. Touching a banner image
 * sets isContinue to false, which pauses the rotation until the finger lifts. onDestroy nulls the
 * timer to stop the loop.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.HomeViewPagerAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeImg;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeItemImg;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.lanvebex.asyncImg.ImageDownloader;
import org.lanvebex.asyncImg.OnImageDownload;

/**
 * @ClassName: HomeActivity
 * @Description: 首页
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
	/**
	 * Created in findViewById and used by initAdImgs, so views must be bound before the image
	 * reply arrives.
	 */
	private LayoutInflater inflater;

	private ViewPager adViewPager;// 广告栏
	private LinearLayout ll_point;// 广告栏下面的滚动导航点
	private ArrayList<View> views;// 广告栏添加的view
	private HomeViewPagerAdapter viewPageradapter;// 广告栏适配器
	private String tag = "HomeActivity";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.home);
	}

	// -------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		reInitHandler();
	}

	private void reInitHandler() {
		// Rebuilt on each resume. Message 0 from the timer thread moves the pager to curItem, so
		// the view change happens on the thread the Handler was created on.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					adViewPager.setCurrentItem(curItem);// 切换当前显示的图片
					break;
				}
			}
		};
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		initadViewpager();
	}

	Handler handler;

	@Override
	protected void findViewById() {
		inflater = LayoutInflater.from(this);
		home_rl_1 = (ImageView) findViewById(R.id.home_rl_1);
		home_rl_11 = (ImageView) findViewById(R.id.home_rl_2);
		home_rl_12 = (ImageView) findViewById(R.id.home_rl_11);
		home_rl_2 = (ImageView) findViewById(R.id.home_rl_12);
		home_rl_21 = (ImageView) findViewById(R.id.home_rl_21);
		home_rl_3 = (ImageView) findViewById(R.id.home_rl_3);
		findViewById(R.id.home1).setOnClickListener(this);
		findViewById(R.id.home2).setOnClickListener(this);
		findViewById(R.id.home3).setOnClickListener(this);
		findViewById(R.id.home4).setOnClickListener(this);
		findViewById(R.id.home5).setOnClickListener(this);
		findViewById(R.id.home6).setOnClickListener(this);
		t1 = (TextView) findViewById(R.id.home_tv1);
		t11 = (TextView) findViewById(R.id.home_tv11);

		t2 = (TextView) findViewById(R.id.home_tv4);
		t3 = (TextView) findViewById(R.id.home_tv2);

		t4 = (TextView) findViewById(R.id.home_tv3);
		t5 = (TextView) findViewById(R.id.home_tv5);
		t6 = (TextView) findViewById(R.id.home_tv6);

	}

	// ------------------------首页广告栏---------------
	private volatile Timer timer;
	/**
	 * Index of the banner page to show next. The timer advances it, and onPageSelected resets it
	 * after a manual swipe.
	 */
	private int curItem;// 当前显示的viewpager的代号
	/**
	 * Cleared while a banner image is touched, so auto-rotation skips advancing.
	 */
	private boolean isContinue = true;

	private void initadViewpager() {

		// The task first runs 4000 ms after scheduling, then loops inside that single run until
		// onDestroy sets timer to null.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				while (timer != null) {// onDestroy 时结束
					if (isContinue) {
						int nowPage = adViewPager.getCurrentItem();
						// Wraps after the last page. With 3 pages, page 2 gives curItem 0, and
						// otherwise curItem grows by one, for example 0 to 1.
						if (nowPage == views.size() - 1) {
							curItem = 0;
						} else {
							curItem = curItem + 1;
						}
						handler.sendEmptyMessage(0);
						sleep(3000);
					}
				}
			}
		}, 4000);

		adViewPager = (ViewPager) findViewById(R.id.viewPager);
		adViewPager.setOnPageChangeListener(this);

		View v = findViewById(R.id.home_ll);
		LayoutParams lp = v.getLayoutParams();
		// The banner container height keeps a fixed aspect ratio to width. For example, width 720
		// gives 720 / 2.442748 = 294.75, which truncates to 294 px.
		lp.height = (int) (width / 2.442748F);
		v.setLayoutParams(lp);

		setViewPagerHeight(adViewPager);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		// Starts empty; pages are added only when the image reply contains a backLogo.
		views = new ArrayList<View>();
		getImgsData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further scheduling, but the already running task exits only once it
		// sees timer is null.
		timer.cancel();
		timer = null;
	}

	/**
	 * Runs on the timer's thread, so a 3000 ms sleep spaces the slides without blocking the UI
	 * thread.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the pager the same width-derived height as its container.
	 */
	private void setViewPagerHeight(ViewPager viPager) {
		LayoutParams lp = viPager.getLayoutParams();
		lp.height = (int) (width / 2.442748F);
		LogUtil.d(tag, "首页顶部图片height--" + lp.width + "--" + lp.height);
		viPager.setLayoutParams(lp);
	}

	private void getImgsData() {
		RequestVo vo = new RequestVo();
		vo.context = this;
		// The app's UID is sent as a query parameter of a GET-style URL instead of a form map.
		vo.requestUrl = getString(R.string.app_host).concat("/app_api/getimage.htm").
				concat("?UID="). concat(getString(R.string.appUserName));
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d(tag, "首页图片信息：\n" + reply);
				stopProgressDialog();
				if (reply != null && !"".equals(reply)) {
					try {
						Gson gson = new Gson();
						HomeImg hi = gson.fromJson(reply, HomeImg.class);
						if (hi != null && hi.data != null) {
							if (hi.data.navigation != null && hi.data.navigation.size() > 0) {
								// Kept for onClick and linkto; while it stays null, tile clicks do
								// nothing.
								homeImgs = hi.data.navigation;
								initbgimg();
							}
							if (hi.data.design != null && !StringUtil.isNull(hi.data.design.backLogo)) {
								List<String> imgs = new ArrayList<String>();
								String imgurl = hi.data.design.backLogo;
								if (!StringUtil.isNull(imgurl)) {
									// Several banner URLs come as one string split on single
									// spaces. For example, "a.jpg b.jpg" yields two pages.
									if (imgurl.contains(" ")) {// 多张图片
										String[] imgStrs = imgurl.split(" ");
										for (int i = 0; i < imgStrs.length; i++) {
											imgs.add(imgStrs[i]);
										}
									} else {
										imgs.add(hi.data.design.backLogo);
									}
									initAdImgs(imgs);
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
	 * 初始化轮播图片
	 * 
	 * @param infos
	 */
	protected void initAdImgs(List<String> infos) {
		int size = infos.size();
		// With one or zero images the dot row keeps its layout visibility; from two images on it
		// is shown.
		if (size <= 1) {
		} else {
			ll_point.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			String info = infos.get(i);
			System.out.println(i + "---" + info);
			View view = inflater.inflate(R.layout.page, null);
			final ImageView adimg = (ImageView) view.findViewById(R.id.iv_pic);
			adimg.setImageResource(R.drawable.default_img);
			// Each page starts with the default image and carries its URL as the tag. The download
			// callback then replaces the bitmap only for non-empty URLs.
			adimg.setTag(info);
			if (!StringUtil.isNull(info)) {
				new ImageDownloader().imageDownload(info, adimg, Constant.IMAGECACHENAME, HomeActivity.this,
						new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
								adimg.setImageBitmap(bitmap);
							}
						});
			}
			adimg.setOnTouchListener(new MyTouchListener());
			views.add(view);
			View v = inflater.inflate(R.layout.point, null);
			View iv = v.findViewById(R.id.iv_point);
			// Dots are tagged with their Integer index, so onPageSelected can look them up by
			// position.
			iv.setTag(i);
			ll_point.addView(v);
		}
		viewPageradapter = new HomeViewPagerAdapter(views);
		adViewPager.setAdapter(viewPageradapter);
		// The first dot is marked current, since the pager opens on page 0.
		if (infos.size() > 0) {
			((ImageView) ll_point.findViewWithTag(0)).setImageDrawable(getResources().getDrawable(R.drawable.page_now));
		}
	}

	// 广告栏页面改变监听器
	@Override
	public void onPageSelected(int position) {
		// Only the chosen dot and its neighbours are redrawn. For 4 pages, selecting 2 marks dot 2
		// and clears dots 1 and 3. Selecting 0 clears dot 1 and the last dot, covering a wrap from
		// the last page.
		int k = position % views.size();
		curItem = k;
		if (k == 0) {
			((ImageView) ll_point.findViewWithTag(k)).setImageDrawable(getResources().getDrawable(
					R.drawable.page_now));
			if (views.size() > 1) {
				((ImageView) ll_point.findViewWithTag(k + 1)).setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				((ImageView) ll_point.findViewWithTag(views.size() - 1)).setImageDrawable(getResources().getDrawable(
						R.drawable.page));
			}
		} else if (k == views.size() - 1) {
			((ImageView) ll_point.findViewWithTag(k)).setImageDrawable(getResources().getDrawable(
					R.drawable.page_now));
			if (views.size() > 1) {
				((ImageView) ll_point.findViewWithTag(k - 1)).setImageDrawable(getResources().getDrawable(
						R.drawable.page));
			}
		} else {
			((ImageView) ll_point.findViewWithTag(k)).setImageDrawable(getResources().getDrawable(
					R.drawable.page_now));
			((ImageView) ll_point.findViewWithTag(k - 1)).setImageDrawable(getResources().getDrawable(
					R.drawable.page));
			((ImageView) ll_point.findViewWithTag(k + 1)).setImageDrawable(getResources().getDrawable(
					R.drawable.page));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	// ----------------------------------------------------------------
	// *************************首页背景图片***********************

	private ImageView home_rl_1, home_rl_11, home_rl_12, home_rl_2, home_rl_21, home_rl_3;
	private TextView t1, t2, t3, t4, t5, t6, t11;

	/**
	 * Fills up to six tiles in list order: entries 0–5 go to home_rl_1, home_rl_11, home_rl_12,
	 * home_rl_2, home_rl_21 and home_rl_3, with titles in t1, t2, t3, t4, t5 and t6. Only entry 0
	 * also sets a subtitle, in t11. Entries past the list size are left untouched.
	 */
	private void initbgimg() {
		int size = homeImgs.size();
		ImageDownloader imgloader = new ImageDownloader();
		if (size > 0) {
			imgloader.imageDownload(homeImgs.get(0).imageURL, home_rl_1, Constant.IMAGECACHENAME, this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
							home_rl_1.setImageBitmap(bitmap);
						}
					});
			t1.setText(homeImgs.get(0).title);
			t11.setText(homeImgs.get(0).subTitle);
		}
		if (size > 1) {
			imgloader.imageDownload(homeImgs.get(1).imageURL, home_rl_11, Constant.IMAGECACHENAME, this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
							home_rl_11.setImageBitmap(bitmap);
						}
					});
			t2.setText(homeImgs.get(1).title);
		}
		if (size > 2) {
			imgloader.imageDownload(homeImgs.get(2).imageURL, home_rl_12, Constant.IMAGECACHENAME, this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
							home_rl_12.setImageBitmap(bitmap);
						}
					});
			t3.setText(homeImgs.get(2).title);

		}
		if (size > 3) {
			imgloader.imageDownload(homeImgs.get(3).imageURL, home_rl_2, Constant.IMAGECACHENAME, this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
							home_rl_2.setImageBitmap(bitmap);
						}
					});
			t4.setText(homeImgs.get(3).title);

		}
		if (size > 4) {
			imgloader.imageDownload(homeImgs.get(4).imageURL, home_rl_21, Constant.IMAGECACHENAME, this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
							home_rl_21.setImageBitmap(bitmap);
						}
					});
			t5.setText(homeImgs.get(4).title);

		}
		if (size > 5) {
			imgloader.imageDownload(homeImgs.get(5).imageURL, home_rl_3, Constant.IMAGECACHENAME, this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
							home_rl_3.setImageBitmap(bitmap);
						}
					});
			t6.setText(homeImgs.get(5).title);

		}
	}

	class MyTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press or move pauses rotation, and lift or cancel resumes it. Returning true
			// consumes the touch for the image.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			case MotionEvent.ACTION_DOWN:
				isContinue = false;
				break;
			default:
				isContinue = true;
				break;
			}
			return true;
		}
	}

	/**
	 * Maps tile views to list entries: home1 to 0, home4 to 1, home2 to 2, home3 to 3, home5 to 4
	 * and home6 to 5. The slide animation is applied after every handled click, whether or not
	 * linkto started an activity.
	 */
	public void onClick(View v) {
		if (homeImgs != null) {
			int size = homeImgs.size();
			switch (v.getId()) {
			case R.id.home1:
				linkto(size, 0);
				break;

			case R.id.home2:
				linkto(size, 2);
				break;

			case R.id.home3:
				linkto(size, 3);
				break;

			case R.id.home4:
				linkto(size, 1);
				break;

			case R.id.home5:
				linkto(size, 4);
				break;

			case R.id.home6:
				linkto(size, 5);
				break;

			default:
				break;
			}
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	private List<HomeItemImg> homeImgs;

	/**
	 * Does nothing when index is past the list. Otherwise it opens a screen chosen by the entry's
	 * specify value and, for Branch, Album and Blog, by CMD "L" (list) or "D" (detail), passing
	 * title and linkURL extras as each target uses them.
	 */
	private void linkto(int size, int index) {
		if (size > index) {

			HomeItemImg hi = homeImgs.get(index);
			if (hi != null) {
				if ("GoodC".equals(hi.specify)) {// 分类商品
					startActivity(new Intent(this, ProCateActivity.class).
							putExtra("title", hi.title));

				} else if ("GoodL".equals(hi.specify)) {// 商品列表
					startActivity(new Intent(getApplicationContext(), ProListActivity.class).
							putExtra("linkurl", hi.linkURL).
							putExtra("title", hi.title));

				} else if ("GoodD".equals(hi.specify)) {// 商品详情
					startActivity(new Intent(getApplicationContext(), ProDetailActivity.class).
							putExtra("linkurl", hi.linkURL));

				} else if ("Branch".equals(hi.specify)) {// 门店
					if ("L".equals(hi.CMD)) {// 门店列表
						startActivity(new Intent(this, TabTwoActivity.class).putExtra("title", hi.title));
					} else if ("D".equals(hi.CMD)) {// 门店详情

					}
				} else if ("Album".equals(hi.specify)) {// 相册
					if ("L".equals(hi.CMD)) {// 相册列表
						startActivity(new Intent(this, PhotoActivity.class).putExtra("title", hi.title));
					} else if ("D".equals(hi.CMD)) { // 相册详情
						startActivity(new Intent(getApplicationContext(), PhotoShowActivity.class).
								putExtra("linkurl", hi.linkURL)
								.putExtra("title", hi.title));
					}
				} else if ("Blog".equals(hi.specify)) {// 资讯
					if ("L".equals(hi.CMD)) { // 资讯列表
						startActivity(new Intent(this, ZiXunActivity.class).putExtra("title", hi.title).
								putExtra("linkurl", hi.linkURL));
					} else if ("D".equals(hi.CMD)) { // 资讯详情
						startActivity(new Intent(getApplicationContext(), ZiXunDetailActivity.class).
								putExtra("linkurl", hi.linkURL).
								putExtra("title", hi.title));
					}
				} else if ("Page".equals(hi.specify)) {// 关于我们
					startActivity(new Intent(getApplicationContext(), AboutOurActivity.class).putExtra("title", hi.title));
				}
			}
		}

	}
}

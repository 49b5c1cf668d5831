/*
 * Shows a paged list of articles and opens the article detail screen for a tapped row. When the
 * intent carries "linkurl", the header image is chosen from the bolgid in that link, and getlist
 * requests the link itself with page parameters appended. Otherwise getcate first fetches the
 * category list, keeps the first category's id and then calls getlist with that id. Refresh and
 * load-more reset or advance pageNow and set isMore, and getlist's callback appends or replaces
 * the adapter data, enabling load-more only after a full page.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.ZiXunAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Zixun;
import com.lanvebex.client98fd4198f8c5db43.bean.ZixunCate;
import com.lanvebex.client98fd4198f8c5db43.bean.ZixunInfo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZiXunActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private int pageNow = 1;
	private int pageSize = 20;
	private boolean isMore;
	private ZiXunAdapter adapter;
	/**
	 * Category id sent as bolgid when there is no linkurl extra; it is 0 until getcate stores the
	 * first category's id.
	 */
	int id;
	/**
	 * Header image, assigned in findViewById and used in processLogic, so findViewById must run
	 * first.
	 */
	private ImageView img;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.zixun_list);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();

		// With a link, the category comes from the link itself, so getcate is skipped.
		if (getIntent().hasExtra("linkurl")) {
			String linkUrl = getIntent().getStringExtra("linkurl");
			// The image changes only when the link contains "bolgid"; the list is requested either
			// way.
			if (linkUrl.contains("bolgid")) {
				// skips "bolgid=" to read the category id
				String blogId = linkUrl.substring(linkUrl.indexOf("bolgid") + 7,
						linkUrl.length());
				// Four known ids each pick their own header image. Any other value falls back to
				// the first image, including an id followed by more text, such as "598&PageNow=1".
				if ("595".equals(blogId)) {
					img.setImageResource(R.drawable.zixun_img);
				} else if ("598".equals(blogId)) {
					img.setImageResource(R.drawable.zixun_img1);
				} else if ("596".equals(blogId)) {
					img.setImageResource(R.drawable.zixun_img2);
				} else if ("597".equals(blogId)) {
					img.setImageResource(R.drawable.zixun_img3);
				} else {
					img.setImageResource(R.drawable.zixun_img);
				}
			}
			getlist();
		} else {
			getcate();
		}

	}

	@Override
	protected void findViewById() {

		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		TextView tv = (TextView) findViewById(R.id.zixun_list_text);
		// When present, the title extra labels both the title bar and the list heading.
		if (getIntent().hasExtra("title")) {
			tv_title_text.setText(getIntent().getStringExtra("title"));
			tv.setText(getIntent().getStringExtra("title"));
		} else {
			tv_title_text.setText(R.string.zixun_title_text);
			tv.setText(R.string.zixun_title_text);
		}

		img = (ImageView) findViewById(R.id.zixun_img);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		float ratio = 2.442748f;
		// Height is the inherited width divided by the ratio; a width of 720 gives 720 / 2.442748
		// ≈ 294.7, which is truncated to 294.
		params.height = (int) (width / ratio);
		img.setLayoutParams(params);
		mXListView = (XListView) findViewById(R.id.zixun_xListView);
		mXListView.removeFooterView(mXListView.mFooterView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new ZiXunAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position minus one maps list row 1 to adapter item 0; both the id and the title
				// are forwarded to the detail screen.
				ZixunInfo info = (ZixunInfo) adapter.getItem(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						ZiXunDetailActivity.class);
				intent.putExtra("id", info.id);
				intent.putExtra("title", info.title);
				ZiXunActivity.this.startActivity(intent);
				ZiXunActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);

			}
		});
	}

	private void getcate() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + "/app_api/getbolgc.htm";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		// Categories are always requested as page 1 with 20 per page, and only the first one is
		// used.
		map.put("PageNow", "1");
		map.put("PageSize", "20");
		vo.requestDataMap = map;

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ZiXunActivity", "获取资讯栏目列表：\n" + reply);
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						ZixunCate zixunCate = gson.fromJson(reply,
								ZixunCate.class);
						if (zixunCate != null && zixunCate.data != null) {
							if (zixunCate.err == 0) {
								int size = zixunCate.data.size();
								// An empty category list stops here with no article request,
								// leaving the list empty with the dialog already dismissed.
								if (size > 0) {
									id = zixunCate.data.get(0).id;
									// A new progress dialog covers the article request that
									// follows.
									startProgressDialog();
									getlist();
								}

							} else {
								showShortToast(zixunCate.errmsg);
							}

						}
					} catch (Exception e) {

					}
				}

			}
		});
	}

	private void getlist() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// The link is appended as-is after /app_api/, with paging added using "&" and no UID. So
		// "a.htm?bolgid=595" becomes the host plus
		// "/app_api/a.htm?bolgid=595&PageNow=1&PageSize=20".
		if (getIntent().hasExtra("linkurl")) {
			String linkUrl = getIntent().getStringExtra("linkurl");
			StringBuffer url = new StringBuffer();
			url.append(getString(R.string.app_host));
			url.append("/app_api/");
			url.append(linkUrl);
			url.append("&PageNow=");
			url.append(pageNow);
			url.append("&PageSize=");
			url.append(pageSize);

			vo.requestUrl = url.toString();
		} else {
			vo.requestUrl = getString(R.string.app_host)
					+ "/app_api/getbolgl.htm";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UID", getString(R.string.appUserName));
			map.put("bolgid", id + "");
			map.put("PageNow", pageNow + "");
			map.put("PageSize", pageSize + "");
			vo.requestDataMap = map;
		}

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ZiXunActivity", "获取资讯列表：\n" + reply);
				// Indicators are stopped before the reply is checked, so they end even for an
				// empty or failed reply.
				onLoad();
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					// Parse or apply failures are swallowed, leaving the list as it was.
					try {
						Gson gson = new Gson();
						Zixun zixun = gson.fromJson(reply, Zixun.class);
						if (zixun != null && zixun.data != null) {
							if (zixun.err == 0) {
								int size = zixun.data.size();
								// With pageSize 20, a reply of 13 items removes the footer and
								// disables load-more, while exactly 20 keeps both enabled.
								if (size < pageSize) {
									mXListView
											.removeFooterView(mXListView.mFooterView);
									mXListView.setPullLoadEnable(false);

								} else {
									mXListView
											.addFooterView(mXListView.mFooterView);
									mXListView.setPullLoadEnable(true);
								}

								if (isMore) {
									adapter.addData(zixun.data);
								} else {
									adapter.updateData(zixun.data);
								}
							} else {
								showShortToast(zixun.errmsg);
							}

						}
					} catch (Exception e) {

					}
				}

			}
		});
	}

	@Override
	public void onRefresh() {
		isMore = false;
		pageNow = 1;
		startProgressDialog();
		getlist();
	}

	@Override
	public void onLoadMore() {
		isMore = true;
		// Advanced before getlist, which reads pageNow on both request paths.
		pageNow++;
		startProgressDialog();
		getlist();
	}

	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String refreshTime = formatter.format(curDate);
		mXListView.setRefreshTime(refreshTime);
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

		default:
			break;
		}
	}

}

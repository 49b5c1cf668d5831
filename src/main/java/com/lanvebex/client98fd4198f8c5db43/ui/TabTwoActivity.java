/*
 * Shows a paged list of branches fetched from the server and opens a detail screen for a tapped
 * entry. findViewById sets up the title bar, a header image sized from the screen width and the
 * pull-to-refresh list, then processLogic loads page one. onRefresh and onLoadMore reset or
 * advance pageNow and set isMore before calling getlist. The reply callback uses isMore to replace
 * or append the adapter data, and uses the page size to decide whether more pages can be loaded.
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
import com.lanvebex.client98fd4198f8c5db43.adapter.BranchAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.BranchList;
import com.lanvebex.client98fd4198f8c5db43.bean.BranchListInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TabTwoActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * One-based page number sent as PageNow; reset to 1 on refresh and incremented on each
	 * load-more.
	 */
	private int pageNow = 1;
	private int pageSize = 20;
	/**
	 * Set by onLoadMore and cleared by onRefresh; the getlist callback appends the reply when it
	 * is true and replaces the whole list when it is false.
	 */
	private boolean isMore;
	private BranchAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tab_two);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getlist();
	}

	@Override
	protected void findViewById() {

		View left = findViewById(R.id.left);
		left.setVisibility(View.INVISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		right.setOnClickListener(this);

		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// Both buttons start hidden, and the back button is shown only when a caller passes a
		// title; otherwise the default branch title is used.
		if (getIntent().hasExtra("title")) {
			tv_title_text.setText(getIntent().getStringExtra("title"));
			left.setVisibility(View.VISIBLE);
		} else {
			tv_title_text.setText(R.string.branch_title_text);
		}
		ImageView iv_top = (ImageView) findViewById(R.id.iv_top);
		ViewGroup.LayoutParams params = iv_top.getLayoutParams();
		float ratio = 2.442748f;
		// Height is the inherited width divided by the ratio; a width of 1080 gives 1080 /
		// 2.442748 ≈ 442.1, which is truncated to 442.
		params.height = (int) (width / ratio);
		iv_top.setLayoutParams(params);
		mXListView = (XListView) findViewById(R.id.branch_xListView);
		// The footer stays removed until a reply brings a full page.
		mXListView.removeFooterView(mXListView.mFooterView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new BranchAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the list position, so list position 1 maps to adapter item 0.
				BranchListInfo info = (BranchListInfo) adapter.getItem(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						BranchDetailActivity.class);
				intent.putExtra("info", info);
				TabTwoActivity.this.startActivity(intent);
				TabTwoActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);

			}
		});
	}

	private void getlist() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + "/app_api/getbranchl.htm";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		map.put("PageNow", pageNow + "");
		map.put("PageSize", pageSize + "");
		vo.requestDataMap = map;

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("TabTwoActivity", "获取分店列表：\n" + reply);
				stopProgressDialog();
				// Both pull indicators are stopped before the reply is checked, so they end even
				// for an empty or failed reply.
				onLoad();
				if (!StringUtil.isNull(reply)) {
					// Any exception while parsing or applying the reply is swallowed, and the list
					// keeps its current data.
					try {
						Gson gson = new Gson();
						BranchList branchList = gson.fromJson(reply,
								BranchList.class);
						if (branchList != null && branchList.data != null) {
							if (branchList.err == 0) {
								int size = branchList.data.size();
								// A short page ends paging. With pageSize 20, a reply of 13 items
								// removes the footer and disables load-more, while exactly 20
								// keeps both, so the next request may return an empty page.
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
									adapter.addData(branchList.data);
								} else {
									adapter.updateData(branchList.data);
								}
							} else {
								showShortToast(branchList.errmsg);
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
		// Advanced before calling getlist, which reads pageNow when it builds the request.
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

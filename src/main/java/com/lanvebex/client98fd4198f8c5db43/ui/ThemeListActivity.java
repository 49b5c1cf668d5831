/*
 * Lists the products of one theme, whose id and title come from the launching intent, and opens
 * the product detail screen for a tapped row. loadViewLayout reads the id, and findViewById builds
 * the title bar and a list with pull-refresh on and load-more off. processLogic issues the first
 * request. getlist sends the id as productID, and its callback replaces or appends the adapter
 * data depending on isMore.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.ThemeAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.Product;
import com.lanvebex.client98fd4198f8c5db43.bean.ProductInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ThemeListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private int pageNow = 1;
	private int pageSize = 20;
	private boolean isMore;
	private ThemeAdapter adapter;
	/**
	 * Theme id from the intent extra "id", or -1 when that extra is absent; it is sent as
	 * productID on every request.
	 */
	private int id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.pro_list);
		id = getIntent().getIntExtra("id", -1);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getlist();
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
		tv_title_text.setText(getIntent().getStringExtra("title"));
		mXListView = (XListView) findViewById(R.id.pro_list_xListView);
		mXListView.removeFooterView(mXListView.mFooterView);
		// Load-more stays off and the footer is removed, and getlist sends no page parameters, so
		// pageNow and pageSize never reach the server.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new ThemeAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position minus one maps list row 1 to adapter item 0; only the product id is
				// passed on to the detail screen.
				ProductInfo info = (ProductInfo) adapter.getItem(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						ProDetailActivity.class);
				intent.putExtra("id", info.id);
				ThemeListActivity.this.startActivity(intent);
				ThemeListActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);

			}
		});
	}

	private void getlist() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + "/app_api/getgoodt.htm";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		map.put("productID", id + "");
		vo.requestDataMap = map;

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ThemeListActivity", "获取专题列表：\n" + reply);
				// Indicators are stopped first, so they end whether or not the reply holds data.
				onLoad();
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					// Parse or apply failures are swallowed, leaving the list as it was.
					try {
						Gson gson = new Gson();
						Product product = gson.fromJson(reply,
								Product.class);
						// A reply with no data removes the footer. A reply with data but a
						// non-zero err only shows errmsg and keeps the current list.
						if (product != null && product.data != null) {
							if (product.err == 0) {
								// onRefresh clears isMore and nothing in this class sets it, so
								// each reply replaces the adapter data.
								if (isMore) {
									adapter.addData(product.data);
								} else {
									adapter.updateData(product.data);
								}
							} else {
								showShortToast(product.errmsg);
							}
						} else {
							mXListView.removeFooterView(mXListView.mFooterView);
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
		// pageNow is reset here, but getlist does not send it.
		pageNow = 1;
		startProgressDialog();
		getlist();
	}

	@Override
	public void onLoadMore() {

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
		// The left button closes this screen; the right button goes to the home screen.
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

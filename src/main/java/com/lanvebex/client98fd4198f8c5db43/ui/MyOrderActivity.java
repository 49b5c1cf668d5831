/*
 * Fetches the signed-in user's orders with a single request keyed by accuntId and shows them in a
 * pull-to-refresh list. processLogic starts the first load and onRefresh repeats it, and both pass
 * the parsed data to adapter.addData. Paging is switched off, so onLoadMore never triggers a
 * request.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.MyOrderAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.MyOrder;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private MyOrderAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_order);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getlist();
	}

	@Override
	protected void findViewById() {
		View left=findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		
		View right=findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText(getString(R.string.my_text_order));
		mXListView = (XListView) findViewById(R.id.my_order_xListView);

		mXListView.removeFooterView(mXListView.mFooterView);
		// Pull-to-load stays disabled because the request carries no page parameters.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		adapter = new MyOrderAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * The callback stops the list spinners and the progress dialog before it parses the reply as
	 * MyOrder.
	 */
	private void getlist() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/myorder.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accuntId", USERID + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ProCateActivity", "获取我的订单：\n" + reply);
				onLoad();
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						MyOrder myOrder = gson.fromJson(reply,
								MyOrder.class);
						// A reply whose data is null shows nothing at all, not even errmsg; the
						// err check runs only when data is present.
						if (myOrder != null && myOrder.data != null) {
							if (myOrder.err == 0) {
								adapter.addData(myOrder.data);
							} else {
								showShortToast(myOrder.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Runs the same request as the first load, without clearing the adapter first.
	 */
	@Override
	public void onRefresh() {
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
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mXListView.setRefreshTime(str);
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

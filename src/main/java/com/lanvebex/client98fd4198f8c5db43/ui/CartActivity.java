/*
 * Shows the signed-in user's cart as fetched from the server, with its money total and item count.
 * Loading runs in processLogic, and again on resume when the static isRefresh flag is set;
 * ConfirmOrder sets that flag after an order is saved. A pull-to-refresh also reloads the cart.
 * Each load stores the item count in MyApplication.cartNum. The submit button reads cartNum to
 * decide whether to open ConfirmOrder, so the count must be current before checkout.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.CartAdapter;
import com.lanvebex.client98fd4198f8c5db43.application.MyApplication;
import com.lanvebex.client98fd4198f8c5db43.bean.Cart;
import com.lanvebex.client98fd4198f8c5db43.bean.CartInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 购物车
 *
 */
public class CartActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private CartAdapter adapter;
	private TextView price, pare;
	private CheckBox box;
	private View no_data;
	/**
	 * Static so another activity can request a reload; it is consumed once, on the next onResume.
	 */
	public static boolean isRefresh;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.cart);
	}

	protected void onResume() {
		super.onResume();
		if (isRefresh ) {
			// Cleared before reloading so that one request causes one fetch, even if the user is
			// not logged in.
			isRefresh = false;
			if (isLogin()) {
				startProgressDialog();
				getdata();
			}
		}
	}

	protected void processLogic() {
		if (isLogin()) {
			startProgressDialog();
			getdata();
		}
	}

	/**
	 * Recomputes the totals from the adapter's current rows without contacting the server. For
	 * example, rows of price 2.5 × 2 and 10 × 1 give mon 15.0 and count 3. It also toggles the
	 * empty-state view.
	 */
	public void changeNum() {
		int size = adapter.datas.size();
		double mon = 0;
		int count = 0;
		for (int i = 0; i < size; i++) {
			CartInfo info = adapter.datas.get(i);
			mon += info.price * info.counts;
			count += info.counts;
		}
		// The double is concatenated directly, so 15 is shown as "15.0" with no fixed decimal
		// rounding.
		price.setText(getString(R.string.dollor_symbol) + mon);
		MyApplication.getInstance().cartNum = count;
		if (size == 0) {
			no_data.setVisibility(View.VISIBLE);
		} else {
			no_data.setVisibility(View.GONE);
		}
	}

	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View home = findViewById(R.id.right);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText(R.string.cart_title_text);
		mXListView = (XListView) findViewById(R.id.cart_xListView);
		// The footer is removed and load-more is disabled, so only a pull from the top can trigger
		// a fetch.
		mXListView.removeFooterView(mXListView.mFooterView);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		adapter = new CartAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 跳转到商品详细页

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Subtracts one from the row position before indexing the adapter, so the
						// list's first row is not treated as a cart item.
						CartInfo info = (CartInfo) adapter.getItem(position - 1);
						startActivity(new Intent(getApplicationContext(), ProDetailActivity.class)
								.putExtra("id", info.id));
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				});
		box = (CheckBox) findViewById(R.id.cart_select_all);
		price = (TextView) findViewById(R.id.cart_all_count_num);
		pare = (TextView) findViewById(R.id.cart_spare_num);
		no_data = findViewById(R.id.cart_no_data);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		findViewById(R.id.cart_submit).setOnClickListener(this);
	}

	/**
	 * Posts accuntId (USERID) to getshopcart.htm and rebuilds the list, the totals and cartNum
	 * from the Cart reply.
	 */
	private void getdata() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat("/app_api/getshopcart.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accuntId", USERID + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("CartActivity", "获取购物车列表：\n" + reply);
				// Runs before parsing, so the refresh header stops even when the reply is empty or
				// invalid.
				onLoad();
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Cart cart = gson.fromJson(reply, Cart.class);
						// If data is present and err is 0, totals are computed. If data is present
						// and err is non-zero, errmsg is shown. If data is null and err is 0, the
						// cart is treated as empty. Any other case, or a parse exception, leaves
						// the previous display unchanged.
						if (cart != null && cart.data != null) {
							if (cart.err == 0) {
								int size = cart.data.size();
								if (size != 0) {
									no_data.setVisibility(View.GONE);
									double mon = 0;
									int count = 0;
									for (int i = 0; i < size; i++) {
										CartInfo info = cart.data.get(i);
										mon += info.price * info.counts;
										count += info.counts;
									}
									// 设置购物车的商品数量，以备购物车菜单显示
									MyApplication.getInstance().cartNum = count;
									price.setText(getString(R.string.dollor_symbol) + mon);
									// The spare amount is reset only when the cart has items.
									pare.setText(getString(R.string.dollor_symbol) + "0.0");
								} else {
									no_data.setVisibility(View.VISIBLE);
									price.setText(getString(R.string.dollor_symbol) + "0.0");
								}
								// Passed even when the list is empty, so stale rows are replaced.
								adapter.updateData(cart.data);
							} else {
								showShortToast(cart.errmsg);
							}
						} else if (cart != null && cart.err == 0) {
							// 设置购物车的商品数量为0，以备购物车菜单显示
							MyApplication.getInstance().cartNum = 0;
							adapter.updateData(cart.data);
							no_data.setVisibility(View.VISIBLE);
							price.setText(getString(R.string.dollor_symbol) + "0.0");
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		startProgressDialog();
		getdata();
	}

	@Override
	public void onLoadMore() {
	}

	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();

		// Formats the refresh timestamp that is shown in the list header.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());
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
		case R.id.cart_submit://跳转到确认订单页面
			// Opens checkout only when the last load or changeNum found at least one item.
			if(MyApplication.getInstance().cartNum>0){
				startActivity(new Intent(this, ConfirmOrder.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			break;
		}
	}
}

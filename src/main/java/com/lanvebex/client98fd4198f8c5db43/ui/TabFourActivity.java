/*
 * Member centre screen with entries for orders, member card, messages and addresses. Every entry
 * except back first calls isLogin() and sends the user to LoginActivity when that returns false.
 * The member card entry fetches the balance from the server and opens MyVipAcitivity with it. The
 * other entries open their screen at once through open(), which adds the slide animation.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.MyCenter;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 我的：订单、会员卡、留言、收货地址，未登录时先登录
 */
public class TabFourActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tab_four);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		// 作为菜单时没有返回按钮，从更多页打开时才有
		if (getParent() == null) {
			View left = findViewById(R.id.left);
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(this);
		}
		((TextView) findViewById(R.id.tv_title_text)).setText(R.string.tab_four_text);
		findViewById(R.id.tab_four_order).setOnClickListener(this);
		findViewById(R.id.tab_four_vip).setOnClickListener(this);
		findViewById(R.id.tab_four_message).setOnClickListener(this);
		findViewById(R.id.tab_four_addr).setOnClickListener(this);
	}

	// 获取会员卡余额后打开会员卡
	private void getmon() {
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(Constant.MYCENTER);
		HashMap<String, String> map = new HashMap<String, String>();
		// USERID is inherited and sent as a string.
		map.put("accuntId", USERID + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("TabFourActivity", "获取会员卡余额：\n" + reply);
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						MyCenter center = gson.fromJson(reply, MyCenter.class);
						if (center != null) {
							if (center.err == 0) {
								// The balance in center.data goes to the card screen as the "mon"
								// extra; on error no screen opens.
								open(new Intent(TabFourActivity.this, MyVipAcitivity.class).putExtra("mon", center.data));
							} else {
								showShortToast(center.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private void open(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the login check, so it works when logged out.
		if (v.getId() == R.id.left) {
			myfinish();
			return;
		}
		// One login gate covers all menu entries. The click is dropped rather than queued, so the
		// user must tap again after logging in.
		if (!isLogin()) {
			open(new Intent(this, LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.tab_four_order:
			open(new Intent(this, MyOrderActivity.class));
			break;
		case R.id.tab_four_vip:
			// The dialog is stopped in getmon()'s callback.
			startProgressDialog();
			getmon();
			break;
		case R.id.tab_four_message:
			open(new Intent(this, MessageActivity.class));
			break;
		case R.id.tab_four_addr:
			open(new Intent(this, AddressActivity.class));
			break;
		}
	}
}

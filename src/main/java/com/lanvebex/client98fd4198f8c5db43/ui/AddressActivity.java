/*
 * Shows the saved addresses and lets the user open one for editing or add a new one. The list
 * loads once in processLogic. It loads again in onResume whenever the static isrefresh flag, set
 * by AddAddrActivity, is found true. When the b extra is present, seleAddr returns the address
 * string with result code 100 and closes.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.AddressAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.Address;
import com.lanvebex.client98fd4198f8c5db43.bean.AddressInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 收货地址列表；从确认订单打开时（extra "b"）设为默认的地址即带回订单
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so another screen can set it without a reference to this one; it is cleared as soon
	 * as it is read.
	 */
	public static boolean isrefresh;
	private AddressAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.address_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after the first processLogic, so if the flag is already set at
		// that point, the list is requested twice.
		if (isrefresh) {
			isrefresh = false;
			startProgressDialog();
			getdata();
		}
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getdata();
	}

	@Override
	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View home = findViewById(R.id.right);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText(R.string.addr_add_addr);

		ListView listView = (ListView) findViewById(R.id.address_listview);
		adapter = new AddressAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's AddressInfo travels to the editor as a Serializable extra named info.
				AddressInfo info = (AddressInfo) adapter.getItem(position);
				startActivity(new Intent(getApplicationContext(), EditAddrActivity.class).putExtra("info", info));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		findViewById(R.id.address_add).setOnClickListener(this);
	}

	private void getdata() {
		// Loads USERID from preferences so that the request carries the saved account id.
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat("/app_api/addressl.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accuntId", USERID + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("AddressActivity", "获取收货地址列表：\n" + reply);
				// Closing the dialog before parsing means it goes away even when the reply is null
				// or cannot be parsed; such replies leave the list unchanged.
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Address address = gson.fromJson(reply, Address.class);
						if (address != null && address.data != null) {
							if (address.err == 0) {
								adapter.updateData(address.data);
							} else {
								showShortToast(address.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * 设置默认地址后调用；为订单选择地址时把它带回
	 */
	public void seleAddr(String addr) {
		// Without the b extra nothing happens and the screen stays open.
		if (getIntent().hasExtra("b")) {
			setResult(100, new Intent().putExtra("addr", addr));
			finish();
		}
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
		case R.id.address_add:
			startActivity(new Intent(this, AddAddrActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		}
	}
}

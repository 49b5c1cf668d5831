/*
 * Builds the order-confirmation screen from the server's preview at orderCofirm.htm. The preview
 * supplies the item rows, the available payment types, the postage and the default address.
 * getData fills the item list and shows only the matching payment buttons. It also stores the
 * goods total plus postage in mon and the postage in frees. A different address can come back from
 * AddressActivity or AddAddrActivity through onActivityResult. On submit, the displayed address
 * and the chosen payment code are checked, then comit posts them with mon and frees to
 * saveOrder.htm. A successful save closes the screen and sets CartActivity.isRefresh so the cart
 * reloads.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.ConfirmOrderAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.AddressInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.CofirmOrder;
import com.lanvebex.client98fd4198f8c5db43.bean.Comit;
import com.lanvebex.client98fd4198f8c5db43.bean.OderInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.Payway;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class ConfirmOrder extends BaseActivity implements View.OnClickListener {

	private ConfirmOrderAdapter adapter;

	private RadioButton pay_alipy, pay_local, pay_weixin, pay_vip;// 支付方式
	/**
	 * Payment code sent as "payment": 1 local, 2 weixin, 3 alipay, 4 vip, matching the server's
	 * payway type numbers handled in getData.
	 */
	private int payway;
	private View addr;
	/**
	 * Amount sent as "money": the sum of counts × price over the order rows, plus postage.
	 */
	private double mon;

	private View addaddr;// 添加收获地址
	private TextView addrmsg, all, free, paymon;// 地址信息
	public ListView listview;// 购物车展示
	/**
	 * Address text sent with the order; it is overwritten from the displayed address on submit.
	 */
	private String address;

	/**
	 * Postage from the preview, sent as "postage".
	 */
	private double frees;

	protected void loadViewLayout() {
		setContentView(R.layout.confirm_order);
	}

	protected void processLogic() {
		startProgressDialog();
		getData();
	}

	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View home = findViewById(R.id.right);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text))
				.setText(R.string.confirm_order_title_text);
		listview = (ListView) findViewById(R.id.confirm_order_listview);
		adapter = new ConfirmOrderAdapter(this);
		listview.setAdapter(adapter);
		findViewById(R.id.confirm_comit).setOnClickListener(this);

		all = (TextView) findViewById(R.id.confirm_all_price);
		free = (TextView) findViewById(R.id.confirm_free);
		paymon = (TextView) findViewById(R.id.confirm_pay_mon);

		addrmsg = (TextView) findViewById(R.id.confirm_addr);
		addr = findViewById(R.id.confirm_addr_ll);
		addaddr = findViewById(R.id.confirm_add_addr);

		addr.setOnClickListener(this);
		addaddr.setOnClickListener(this);

		pay_alipy = (RadioButton) findViewById(R.id.pay_alipy);
		pay_local = (RadioButton) findViewById(R.id.pay_local);
		pay_weixin = (RadioButton) findViewById(R.id.pay_weixin);
		pay_vip = (RadioButton) findViewById(R.id.pay_vip);
	}

	private void getData() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/orderCofirm.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accuntId", USERID + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ConfirmOrder", "结算、确认订单：\n" + reply);
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Comit comite = gson.fromJson(reply, Comit.class);
						if (comite != null && comite.data != null) {
							if (comite.err == 0) {
								adapter.addData(comite.data.OrderInfo);
								// Runs after the rows are added, so the list's height covers every
								// row.
								setListViewHeight(listview);
								List<Payway> list = comite.data.payway;
								if (list != null && list.size() > 0) {
									int size = list.size();
									View view = findViewById(R.id.confirm_order_rg);
									ViewGroup.LayoutParams params = view.getLayoutParams();
									// Gives the payment group 120 pixels per available type; for
									// example, 3 types give 360.
									params.height = size * 120;
									view.setLayoutParams(params);
									for (int i = 0; i < size; i++) {
										Payway pay = list.get(i);
										// Unknown type numbers are ignored. Buttons are only made
										// visible here, never hidden again.
										switch (pay.type) {
										case 1:
											pay_local.setVisibility(View.VISIBLE);
											break;
										case 2:
											pay_weixin.setVisibility(View.VISIBLE);
											break;
										case 3:
											pay_alipy.setVisibility(View.VISIBLE);
											break;
										case 4:
											pay_vip.setVisibility(View.VISIBLE);
											break;
										}
									}
								}
								// For example, 2 × 9.5 plus 1 × 3 gives 22.0; with postage 5.0,
								// paymon and mon become 27.0.
								double price = 0;
								int size = comite.data.OrderInfo.size();
								for (int i = 0; i < size; i++) {
									OderInfo info = comite.data.OrderInfo.get(i);
									price += info.counts * info.price;
								}
								all.setText(getString(R.string.dollor_symbol) + price);
								free.setText(getString(R.string.dollor_symbol)
										+ comite.data.postage);
								paymon.setText(getString(R.string.dollor_symbol)
										+ (comite.data.postage + price));
								mon = comite.data.postage + price;
								frees = comite.data.postage;
								// With no address, the add-address entry is shown. Otherwise the
								// address row shows name, phone and address joined by full-width
								// commas.
								if (comite.data.address == null) {
									addaddr.setVisibility(View.VISIBLE);
									addr.setVisibility(View.GONE);
								} else {
									addaddr.setVisibility(View.GONE);
									addr.setVisibility(View.VISIBLE);
									AddressInfo info = comite.data.address;
									addrmsg.setText(info.name + "，" + info.phone + "，"
											+ info.address);
								}
							} else {
								showShortToast(comite.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Sets the list's height to the sum of its rows' natural heights, so every row is shown
	 * without inner scrolling. Each row is built and measured with an unspecified size, plus 2 per
	 * row, the vertical padding and a final 8. For example, padding 10 + 10 and three 50-pixel
	 * rows give 20 + 3 × 52 + 8 = 184.
	 */
	private void setListViewHeight(ListView listView) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() + 2;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + 8;
		listView.setLayoutParams(params);
	}

	/**
	 * Sends the configured user name as UID, along with the account, payment code, total, postage
	 * and address.
	 */
	private void comit() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/saveOrder.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		map.put("accuntId", USERID + "");
		map.put("payment", payway + "");
		map.put("money", mon + "");
		map.put("postage", frees + "");
		map.put("address", address);
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ConfirmOrder", "保存订单：\n" + reply);
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						CofirmOrder comit = gson.fromJson(reply, CofirmOrder.class);
						if (comit != null) {
							if (comit.err == 0) {
								showShortToast("提交成功！");
								finish();
								// Set after finish so the cart reloads on its next onResume.
								CartActivity.isRefresh = true;
							} else {
								showShortToast(comit.errmsg);
							}
						}
					} catch (Exception e) {
					}

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; both address screens are started with 100.
		if (resultCode == 100) {
			address = data.getExtras().getString("addr");
			// An empty address leaves the current display unchanged.
			if (!StringUtil.isNull(address)) {
				addrmsg.setText(address);
				addaddr.setVisibility(View.GONE);
				addr.setVisibility(View.VISIBLE);
			}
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
		case R.id.confirm_addr_ll:// 收货地址
			startActivityForResult(new Intent(this, AddressActivity.class).putExtra("b", true), 100);
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			break;
		case R.id.confirm_add_addr:// 添加收货地址
			startActivityForResult(new Intent(this, AddAddrActivity.class), 100);
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			break;
		case R.id.confirm_comit:
			// Taken from the displayed text, so a server-supplied address is sent as its combined
			// "name，phone，address" string.
			address = addrmsg.getText().toString();
			if(StringUtil.isNull(address)){
				showShortToast("请选择收货地址");
				return;
			}
			boolean isselected = false;
			// Checked in a fixed order: alipay, local, vip, weixin; the first checked button
			// decides the outcome.
			if(pay_alipy.isChecked()){
				//支付宝是否弹出提示框
				payway  =3;
				new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("该版本暂不支持支付宝支付")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return;
			}else if(pay_local.isChecked()){
				isselected = true;
				payway = 1;
			}else if(pay_vip.isChecked()){
				isselected = true;
				payway = 4;
			}else if(pay_weixin.isChecked()){
				//微信是否弹出提示框
				payway = 2;
				new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("该版本暂不支持微信支付")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
			// Reached with no selection only when none of the four buttons is checked.
			if(!isselected){
				showShortToast("请选择支付方式");
				return;
			}
			startProgressDialog();
			comit();
			break;
		}
	}
}

/*
 * Edits an existing delivery address passed in as the serializable "info" extra. loadViewLayout
 * reads the extra, and processLogic copies its fields into the form. processLogic therefore relies
 * on both the extra and the views being set before it runs. On save, the fields are checked for
 * non-empty values and posted with the address id to createAddress.htm. On success the screen
 * closes and AddressActivity.isrefresh is set so the address list reloads.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.AddressInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Result;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class EditAddrActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText name, pho, addr;
	private CheckBox def;
	/**
	 * Snapshots of the form taken on save, because the request is built later in edit.
	 */
	private String nameValue, phoneValue, addressValue, defaultValue;
	private AddressInfo info;

	protected void loadViewLayout() {
		setContentView(R.layout.add_addr);
		// Read here so that processLogic can fill the form; the extra must be present.
		info = (AddressInfo) getIntent().getSerializableExtra("info");
	}

	protected void processLogic() {
		name.setText(info.name);
		pho.setText(info.phone);
		addr.setText(info.address);
		// Only the exact string "1" checks the box; any other value, including null, leaves it
		// unchecked.
		if("1".equals(info.isDefault)){
			def.setChecked(true);
		}else{
			def.setChecked(false);
		}
	}

	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View home = findViewById(R.id.right);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text))
				.setText(R.string.addr_add_addr);

		name = (EditText) findViewById(R.id.add_addr_name);
		pho = (EditText) findViewById(R.id.add_addr_phone);
		addr = (EditText) findViewById(R.id.add_addr_addr);
		def = (CheckBox) findViewById(R.id.add_addr_default);

		findViewById(R.id.add_addr_new).setOnClickListener(this);
	}

	/**
	 * Sends the id together with the edited fields, so the request targets the existing address.
	 */
	private void edit() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/createAddress.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", info.id+"");
		map.put("accuntId", USERID + "");
		map.put("name", nameValue);
		map.put("phone", phoneValue);
		map.put("address", addressValue);
		map.put("isDefault", defaultValue);
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("AddAddrActivity", "编辑收货地址：\n" + reply);
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
                    try {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(reply,
                                Result.class);
                        if (result != null) {
                            if (result.err == 0) {
                                finish();
                                // Set after finish so AddressActivity knows to reload its list.
                                AddressActivity.isrefresh = true;
                            } else {
                                showShortToast(result.errmsg);
                            }
                        }
                    } catch (Exception e) {
                    }
				}
			}
		});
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
		case R.id.add_addr_new:
			nameValue = name.getText().toString();
			phoneValue = pho.getText().toString();
			addressValue = addr.getText().toString();
			// Encodes the checkbox as "1" or "0", the same form that processLogic reads back.
			if(def.isChecked()){
				defaultValue = "1";
			}else{
				defaultValue = "0";
			}
			// Validation happens before the progress dialog and request, so an empty field sends
			// nothing.
			if (StringUtil.isNull(nameValue) || StringUtil.isNull(phoneValue)
					|| StringUtil.isNull(addressValue)) {
				showShortToast(R.string.add_addr_null);
				return;
			}
			startProgressDialog();
			edit();
			break;
		}
	}
}

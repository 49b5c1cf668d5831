/*
 * Registration form. It checks the phone, password and repeat fields locally, then posts the phone
 * and password with the app's UID to the register endpoint. onClick fills accont and password
 * before calling regist(), which reads those fields when building the request. A reply with err 0
 * shows a success toast and closes the screen; other errors show the server's message.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Result;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText acc, psd, psd2;
	/**
	 * Set by onClick just before regist(); regist reads these fields rather than the edit texts.
	 */
	private String accont, password;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.regist);
	}

	/**
	 * Nothing is loaded up front; all work starts from the register button.
	 */
	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText(R.string.regist_title_text);

		acc = (EditText) findViewById(R.id.regist_accont);
		psd = (EditText) findViewById(R.id.regist_psd);
		psd2 = (EditText) findViewById(R.id.regist_psd2);
		findViewById(R.id.regist_regist).setOnClickListener(this);
	}

	private void regist() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat(Constant.REGISTER);
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("UID", getString(R.string.appUserName));
		requestDataMap.put("telephone", accont);
		requestDataMap.put("pwd", password);
		requestVo.requestDataMap = requestDataMap;
		getDataFromServer(requestVo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				stopProgressDialog();
				// A blank or unparsable reply, or a null result, leaves the form open with no
				// message, and only the progress dialog is dismissed.
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Result result = gson.fromJson(reply, Result.class);
						if (result != null) {
							if (result.err == 0) {
								showShortToast(R.string.regist_success);
								myfinish();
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
		case R.id.regist_regist:
			accont = acc.getText().toString();
			password = psd.getText().toString();
			// Checks run in this order: empty or whitespace-only fields, then digits only, then
			// whether the two passwords match. For example, "12345" with "ab" and "ab" passes all
			// three, while "123-45" fails the second check.
			if (StringUtil.isNull(accont) || StringUtil.isNull(password)) {
				showShortToast(R.string.login_null);
			} else if (!StringUtil.isNumeric(accont)) {
				showShortToast(R.string.phone_error);
			} else if (!password.equals(psd2.getText().toString())) {
				showShortToast(R.string.regist_psd_differ);
			} else {
				// The dialog is started here and stopped in regist()'s callback.
				startProgressDialog();
				regist();
			}
			break;
		}
	}
}

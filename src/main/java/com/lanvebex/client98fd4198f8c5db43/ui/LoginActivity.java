/*
 * Handles sign-in by phone number and password against the app server. processLogic pre-fills the
 * fields from the stored login state after isLogin(). A login click validates the input and, on
 * success, writes the user record to the "USER" preferences. The remember checkbox value is
 * captured at click time and decides whether the password is stored.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.Login;
import com.lanvebex.client98fd4198f8c5db43.bean.LoginInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 登录
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login);
	}

	@Override
	protected void processLogic() {
		isLogin();
		acc.setText(USERNAME);
		if (isRemeber) {
			psd.setText(PASSWORD);
		}
		// With no stored account, remember starts checked. Otherwise the box is only set when
		// remember was saved as true, and left at its layout default if not.
		if (StringUtil.isNull(USERNAME)) {
			box.setChecked(true);
		} else {
			if (isRemeber) {
				box.setChecked(isRemeber);
			}
		}

	}

	// 登录相关
	private EditText acc, psd;
	private CheckBox box;

	@Override
	protected void findViewById() {
		View L = findViewById(R.id.left);
		L.setVisibility(View.VISIBLE);
		L.setOnClickListener(this);

		View r = findViewById(R.id.right);
		r.setVisibility(View.VISIBLE);
		r.setOnClickListener(this);
		TextView t = (TextView) findViewById(R.id.tv_title_text);
		t.setText(R.string.login_title_text);

		acc = (EditText) findViewById(R.id.login_accont);
		psd = (EditText) findViewById(R.id.login_psd);
		box = (CheckBox) findViewById(R.id.login_remeber);

		findViewById(R.id.login_login).setOnClickListener(this);
		findViewById(R.id.login_code_login).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
	}

	/**
	 * Snapshots of the inputs taken in onClick, which login() sends and the callback reads.
	 */
	private String accont, password;
	private boolean isRemebers;

	// 登录
	private void login() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat("/app_api/login.htm");
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("UID", getString(R.string.appUserName));
		// The account is sent as the telephone field, which is why onClick requires it to be
		// numeric.
		requestDataMap.put("telephone", accont);
		requestDataMap.put("pwd", password);
		requestVo.requestDataMap = requestDataMap;
		getDataFromServer(requestVo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Login login = gson.fromJson(reply, Login.class);
						if (login != null && login.data != null) {
							if (login.err == 0) {
								showShortToast(R.string.login_success);

								LoginInfo info = login.data;
								// Stores id, phone, nickname and the remember flag. The password
								// is stored only when remember was checked, otherwise as an empty
								// string. commit() writes synchronously before the screen
								// finishes.
								SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
								sp.edit().putInt("userid", info.id).putString("accont", info.phoneNum)
										.putString("nickname", info.nickname).putString("psd", isRemebers ? info.password : "")
										.putBoolean("isRemeber", isRemebers).commit();
								myfinish();
							} else {
								showShortToast(login.errmsg);
							}
						} else {
							// A reply without data still shows the server's errmsg when it parsed.
							if (login != null)
								showShortToast(login.errmsg);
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
		case R.id.login_login:
			accont = acc.getText().toString();
			password = psd.getText().toString();
			isRemebers = box.isChecked();
			// Empty fields are checked first. Then a non-numeric account is rejected before any
			// request is made.
			if (StringUtil.isNull(accont) || StringUtil.isNull(password)) {
				showShortToast(R.string.login_null);
			} else {
				if (!StringUtil.isNumeric(accont)) {
					showShortToast(R.string.phone_error);
				} else {
					startProgressDialog();
					login();
				}
			}
			break;
		case R.id.login_regist:
			startActivity(new Intent(this, RegistActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

}

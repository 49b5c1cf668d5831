/*
 * Exercises login and registration against the test server, whose seeded member is 13800000000 /
 * 123456. submit fills either form, clicks send and returns the first new toast. The stored USER
 * preferences are then checked for the member's id, nickname and password. Registration hands back
 * to the open login screen, where the new member can then log in.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTestCase {

	/**
	 * Without a stored member, the mine tab's order entry opens the login screen.
	 */
	private static LoginActivity loginFromMineTab() {
		Activity mine = TabFourActivityTest.mineTab();
		mine.findViewById(R.id.tab_four_order).performClick();
		return next(mine, LoginActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Fills in and sends the form; returns the toast it ends with. */
	static String submit(Activity a, String phone, String pwd) {
		// One helper serves both forms. Registering also needs the password repeated in the second
		// field.
		boolean login = a instanceof LoginActivity;
		type(a, login ? R.id.login_accont : R.id.regist_accont, phone);
		type(a, login ? R.id.login_psd : R.id.regist_psd, pwd);
		if (!login)
			type(a, R.id.regist_psd2, pwd);
		// Counting toasts beforehand lets the wait notice a new toast even when its text matches
		// the last one.
		int before = ShadowToast.shownToastCount();
		a.findViewById(login ? R.id.login_login : R.id.regist_regist).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return lastToast();
	}

	private static SharedPreferences user() {
		return context().getSharedPreferences("USER", Context.MODE_PRIVATE);
	}

	@Test
	public void goodLoginFromTheMineTabStoresTheMemberAndReturns() {
		LoginActivity login = loginFromMineTab();
		// Remember is ticked by default.
		assertTrue(((CheckBox) login.findViewById(R.id.login_remeber)).isChecked());
		assertEquals("登录成功", submit(login, "13800000000", "123456"));
		assertTrue(login.isFinishing());
		assertEquals(1, user().getInt("userid", 0));
		assertEquals("小明", user().getString("nickname", ""));
	}

	@Test
	public void emptyFieldsNonNumericPhoneAndWrongPasswordAreRefused() {
		LoginActivity login = start(LoginActivity.class);
		// A password of a single space is refused as empty.
		assertEquals("账号和密码不能为空", submit(login, "13800000000", " "));
		assertEquals("请输入正确的手机号", submit(login, "138-0000", "123456"));
		// A wrong password must store no member id.
		assertEquals("密码错误", submit(login, "13800000000", "654321"));
		assertFalse(login.isFinishing());
		assertFalse(user().contains("userid"));
	}

	@Test
	public void rememberRefillsThePasswordOnlyWhenTicked() {
		LoginActivity login = start(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.login_remeber)).setChecked(false);
		// With remember unticked, the phone is kept but the stored password is "".
		submit(login, "13800000000", "123456");
		login = start(LoginActivity.class);
		assertEquals("13800000000", text(login, R.id.login_accont));
		assertEquals("", text(login, R.id.login_psd));
		assertEquals("", user().getString("psd", ""));
		((CheckBox) login.findViewById(R.id.login_remeber)).setChecked(true);
		submit(login, "13800000000", "123456");
		login = start(LoginActivity.class);
		assertEquals("123456", text(login, R.id.login_psd));
		assertTrue(((CheckBox) login.findViewById(R.id.login_remeber)).isChecked());
	}

	@Test
	public void registerFromLoginThenTheNewMemberLogsIn() {
		LoginActivity login = loginFromMineTab();
		login.findViewById(R.id.login_regist).performClick();
		RegistActivity regist = next(login, RegistActivity.class);
		assertEquals("注册成功，请登录", submit(regist, "13900000001", "abc123"));
		assertTrue(regist.isFinishing());
		assertEquals("登录成功", submit(login, "13900000001", "abc123"));
		// The newly registered member is given id 100.
		assertEquals(100, user().getInt("userid", 0));
	}

	@Test
	public void registerRefusesBadInputAndATakenPhone() {
		RegistActivity regist = start(RegistActivity.class);
		assertEquals("账号和密码不能为空", submit(regist, "", "abc123"));
		assertEquals("请输入正确的手机号", submit(regist, "1390000000a", "abc123"));
		// The first password field still holds abc123 from the previous submit, so abc124 in the
		// second field is a mismatch. The toast comes at once.
		type(regist, R.id.regist_accont, "13900000001");
		type(regist, R.id.regist_psd2, "abc124");
		regist.findViewById(R.id.regist_regist).performClick();
		assertEquals("两次输入的密码不一致", lastToast());
		// Registering the seeded phone is refused, and the screen stays open.
		assertEquals("该手机号已注册", submit(regist, "13800000000", "abc123"));
		assertFalse(regist.isFinishing());
	}
}

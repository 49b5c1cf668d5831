/*
 * Gives every screen a fixed start-up order and shared services. The screen width is recorded
 * before the three hooks run, so layouts exist before views are looked up and views exist before
 * logic runs. isLogin copies saved account fields into public fields that requests read. A single
 * progress dialog is shared by the start and stop calls.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * 所有界面的基类：依次调用 loadViewLayout、findViewById、processLogic，并提供登录信息、进度框与网络请求
 */
public abstract class BaseActivity extends Activity {

	/** 屏幕宽度（像素） */
	public int width;
	public XListView mXListView;

	public int USERID;
	public String USERNAME, PASSWORD, NICKNAME;
	public boolean isRemeber;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
		loadViewLayout();
		findViewById();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	/** 读取保存的登录信息，已登录时返回 true */
	public boolean isLogin() {
		SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
		USERID = sp.getInt("userid", 0);
		USERNAME = sp.getString("accont", "");
		PASSWORD = sp.getString("psd", "");
		NICKNAME = sp.getString("nickname", "");
		isRemeber = sp.getBoolean("isRemeber", false);
		// Returns true whenever the userid key was ever saved, even if its value is 0. When the
		// keys are absent, USERID falls back to 0 and the strings to empty.
		return sp.contains("userid");
	}

	public void startProgressDialog() {
		// One dialog is created lazily and reused by every later call.
		if (progressDialog == null) {
			// 标签页中的界面须以所在的 TabActivity 弹出对话框
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
			progressDialog.setMessage("正在加载...");
		}
		// The dialog is not shown again if already visible, nor on a finishing activity.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 在后台线程请求服务器，应答在主线程交给 callBack（失败时为 null） */
	public void getDataFromServer(final RequestVo vo, final DataCallback<String> callBack) {
		// Each call starts its own thread and nothing cancels it, so the callback runs even if the
		// screen was closed in the meantime.
		new Thread() {
			@Override
			public void run() {
				final String reply = (String) JsonGetFromHttp.post(vo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.processData(reply, reply != null);
					}
				});
			}
		}.start();
	}

	public interface DataCallback<T> {
		void processData(T reply, boolean success);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void myfinish() {
		finish();
	}

	/** 回到首页 */
	public void startHome() {
		// CLEAR_TOP closes the screens above an existing MainActivity instead of stacking a new
		// one, and then this screen finishes too.
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}

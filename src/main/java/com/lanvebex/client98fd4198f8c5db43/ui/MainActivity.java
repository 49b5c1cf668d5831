/*
 * Builds the app's bottom bar of five tabs and runs one update check when created. Each tab is a
 * TabItem holding a title, an icon, a background colour and the Intent of the activity the tab
 * hosts. prepare fills mItems, and each tab callback from TabHostActivity (text view, id, intent,
 * count) reads that list by index, so the list order is the tab order. Pressing back twice within
 * one second ends the process.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.tabhost.TabHostActivity;
import com.lanvebex.client98fd4198f8c5db43.tabhost.TabItem;
import com.lanvebex.client98fd4198f8c5db43.update.Updata_old;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabHostActivity {

	private TabItem home;
	private TabItem info;
	private TabItem msg;
	private TabItem more;
	private TabItem more1;
	/**
	 * Index i of this list is tab i; prepare adds home first, so setCurrentTab(0) in onCreate
	 * selects HomeActivity.
	 */
	private List<TabItem> mItems = new ArrayList<TabItem>();
	private LayoutInflater mLayoutflater;

	static Updata_old updata;
	static boolean up = true;
	/**
	 * onCreate runs this once, after it assigns updata, so it checks for updates once. Clearing up
	 * makes any later run return at once.
	 */
	public static Runnable update = new Runnable() {
		@Override
		public void run() {
			// 等待 updata 可用后检查一次更新
			while (up) {
				if (updata != null) {
					LogUtil.d("TabOneActivity", "检查更新");
					updata.checkUpdata();
					up = false;
				}
			}
		}
	};

	@Override
	protected void prepare() {
		home = new TabItem(getResources().getString(R.string.tab_one_text),
				R.drawable.tab_one_img, R.color.white_color, new Intent(this,
						HomeActivity.class));
		info = new TabItem(getResources().getString(R.string.tab_two_text),
				R.drawable.tab_two_img, R.color.white_color, new Intent(this,
						TabTwoActivity.class));
		msg = new TabItem(getResources().getString(R.string.tab_three_text),
				R.drawable.tab_three_img, R.color.white_color, new Intent(this,
						TabThreeActivity.class));
		more = new TabItem(getResources().getString(R.string.tab_four_text),
				R.drawable.tab_four_img, R.color.white_color, new Intent(this,
						TabFourActivity.class));
		more1 = new TabItem(getResources().getString(R.string.tab_five_text),
				R.drawable.tab_five_img, R.color.white_color, new Intent(this,
						MoreActivity.class));

		mItems.add(home);
		mItems.add(info);
		mItems.add(msg);
		mItems.add(more);
		mItems.add(more1);

		// 设置Tab之间的分隔符
		getTabWidget().setDividerDrawable(R.drawable.tab_divider);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes ahead
		// of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The update Runnable needs this assignment before it runs.
		updata = new Updata_old(MainActivity.this);
		// Runs on the calling UI thread, not a new one; with updata already set, the loop body
		// runs once and exits.
		update.run();
		getTop();
		setCurrentTab(0);
	}

	@Override
	protected void setTabItemTextView(TextView textView, int index) {
		textView.setText(mItems.get(index).getTitle());
		// 设置item背景
		textView.setBackgroundResource(mItems.get(index).getBg());
		textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(index)
				.getIcon(), 0, 0);
	}

	/**
	 * The title doubles as the tab id, so two tabs with the same title text would get the same id.
	 */
	@Override
	protected String getTabItemId(int index) {
		return mItems.get(index).getTitle();
	}

	@Override
	protected Intent getTabItemIntent(int index) {
		return mItems.get(index).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// Back键退出程序
	private long exitTime = 0;

	/**
	 * Exits only on a second call within 1000 ms of the last toast. Example: exitTime starts at 0,
	 * so a first press at clock 5000 shows the toast and stores 5000; a press at 5600 (gap 600)
	 * finishes and kills the process, while one at 6200 (gap 1200) shows the toast again.
	 */
	public void exitApp() {
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(
					this, "再按一次退出" + getResources().getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of the back key is taken here and consumed; repeats and key-ups
		// go on to super, which can pass repeated downs to onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {// 当按下后退键时事件值为0且积压事件为0才退出
			exitApp();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}

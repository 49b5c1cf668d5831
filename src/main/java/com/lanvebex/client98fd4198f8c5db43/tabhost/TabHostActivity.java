/*
 * onCreate sets the tab layout and caches the TabHost and TabWidget before any subclass hook runs.
 * initTabs then inflates one text indicator per index and gives it a selected and an unselected
 * color. It lets the subclass fill in the text, then registers the tab with the subclass's id and
 * Intent as content.
 */
package com.lanvebex.client98fd4198f8c5db43.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;

/**
 * 底部标签页的基类：子类在 prepare 中准备标签，再按序号给出每个标签的 id、文字视图与界面
 */
@SuppressWarnings("deprecation")
public abstract class TabHostActivity extends TabActivity {

	private TabHost mTabHost;
	private TabWidget mTabWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		// prepare runs first because the count and per-tab methods that initTabs calls may rely on
		// what it sets up.
		prepare();
		initTabs();
	}

	private void initTabs() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 选中的标签文字为红色
		ColorStateList colors = new ColorStateList(new int[][] {
				{ android.R.attr.state_selected }, {} }, new int[] { 0xFFC62828, 0xFF666666 });
		for (int i = 0; i < getTabItemCount(); i++) {
			TextView tv = (TextView) inflater.inflate(R.layout.tab_item, null);
			tv.setTextColor(colors);
			setTabItemTextView(tv, i);
			mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i)).setIndicator(tv)
					.setContent(getTabItemIntent(i)));
		}
	}

	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	protected TabWidget getTop() {
		return mTabWidget;
	}

	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView textView, int index);

	protected abstract String getTabItemId(int index);

	protected abstract Intent getTabItemIntent(int index);

	protected abstract int getTabItemCount();
}

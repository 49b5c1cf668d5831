/*
 * Cart used as a tab: CartActivity's screen with the back and home buttons hidden, reloaded on
 * every resume instead of once at start.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;

import com.lanvebex.client98fd4198f8c5db43.R;

/**
 * 购物车菜单：没有返回和首页按钮的购物车，每次显示时按当前登录的会员重新加载
 */
public class TabThreeActivity extends CartActivity {

	@Override
	protected void findViewById() {
		super.findViewById();
		// INVISIBLE keeps the title bar's layout while hiding the buttons.
		findViewById(R.id.left).setVisibility(View.INVISIBLE);
		findViewById(R.id.right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void processLogic() {
		// 加载放在 onResume，切换到本菜单时都会执行
	}

	@Override
	protected void onResume() {
		isRefresh = false;
		super.onResume();
		if (isLogin()) {
			// 同时更新 MyApplication.cartNum，以备购物车菜单显示
			onRefresh();
		}
	}
}

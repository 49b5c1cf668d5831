/*
 * Pairs this popup with a second, focusable PopupWindow that initOutSideWindow inflates from
 * main1_window and stores in popupWindow. Each overridden show, dismiss and background method acts
 * on popupWindow first, if it exists, and then on this window, so the two open and close together.
 * The null checks cover two cases: the width/height constructor never calls initOutSideWindow, and
 * the superclass constructor calls overridden methods before it has run.
 */
package com.lanvebex.client98fd4198f8c5db43.main1;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanvebex.client98fd4198f8c5db43.R;

/**
 * Shows a second, focusable popup holding the list from main1_window alongside this window. Every
 * show, dismiss and background call is forwarded to both; built from a size alone, it has no context
 * for the second popup and shows by itself.
 */
public class MyPopupWindow extends PopupWindow {
	/**
	 * Public so callers can set an adapter and listeners on the list inside the second popup; it
	 * stays null until initOutSideWindow runs.
	 */
	public ListView listView;
	private PopupWindow popupWindow;

	private RelativeLayout rl;
	
	/**
	 * Builds rl and the second popup; every constructor except the width/height one calls it right
	 * after super.
	 */
	public void initOutSideWindow(Context context){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl = new RelativeLayout(context);
		// ARGB value for half-transparent black.
		rl.setBackgroundColor(0x7f000000);
		rl.setLayoutParams(lp);	
		
		View view = LayoutInflater.from(context).inflate(R.layout.main1_window,null);
		listView = (ListView) view.findViewById(R.id.poplistView);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// A non-null background lets the popup close on touches outside it and on the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}

	
	/**
	 * Requires initOutSideWindow to have run, because rl is set only there.
	 */
	public void setBackgroundColor(int color){
		rl.setBackgroundColor(color);
	}
	
	public MyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOutSideWindow(context);
	}

	public MyPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOutSideWindow(context);
	}

	public MyPopupWindow(Context context) {
		super(context);
		initOutSideWindow(context);
	}

	public MyPopupWindow(int width, int height) {
		super(width, height);
	}

	public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		initOutSideWindow(contentView.getContext());
	}

	public MyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		initOutSideWindow(contentView.getContext());
	}

	public MyPopupWindow(View contentView) {
		super(contentView);
		initOutSideWindow(contentView.getContext());
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The second popup takes the same gravity but offset 0,0, whatever x and y are passed.
		if (popupWindow != null) popupWindow.showAtLocation(parent, gravity, 0, 0);
		
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void showAsDropDown(View anchor) {
		if (popupWindow != null) popupWindow.showAsDropDown(anchor);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Unlike the one-argument overload, the second popup is centred in the anchor's window
		// instead of dropped below the anchor.
		if (popupWindow != null) popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// PopupWindow's constructor calls this before initOutSideWindow has run
		if (popupWindow != null) popupWindow.setBackgroundDrawable(background);

		super.setBackgroundDrawable(background);
	}

	@Override
	public void dismiss() {
		if (popupWindow != null) popupWindow.dismiss();
		super.dismiss();
	}

}

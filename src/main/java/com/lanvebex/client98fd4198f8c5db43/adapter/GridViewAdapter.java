/*
 * Feeds a grid of navigation cells from HomeItemImg entries and always adds one fixed cell after
 * them. addData appends entries and redraws the grid. No holder is kept, so each call looks up the
 * cell's image and text views again.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeItemImg;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;

/**
 * 更多页的导航格子，最后多出一格“我的”
 */
public class GridViewAdapter extends BaseAdapter {
	private ImageDownloader mDownloader;
	private List<HomeItemImg> datas = new ArrayList<HomeItemImg>();

	public void addData(List<HomeItemImg> data) {
		datas.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 5 entries the grid has 6 cells: positions 0 to 4 map to entries, and position 5 is
		// the fixed cell, for which getItem returns null.
		return datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.grid_item_img);
		TextView tv = (TextView) convertView.findViewById(R.id.grid_item_text);
		if (position == datas.size()) {
			// Overwrites any URL tag a recycled cell may still carry before the local icon is
			// shown.
			iv.setTag("");
			iv.setImageResource(R.drawable.tab_four_img);
			tv.setText(R.string.tab_four_text);
			return convertView;
		}
		HomeItemImg info = datas.get(position);
		tv.setText(info.title);
		iv.setTag(info.imageURL);
		iv.setImageResource(R.drawable.default_img);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// The parent's context is cast to Activity, so the grid must sit inside an Activity or
		// this cast fails.
		mDownloader.imageDownload(info.imageURL, iv, Constant.IMAGECACHENAME, (Activity) parent.getContext(),
				null);
		return convertView;
	}
}

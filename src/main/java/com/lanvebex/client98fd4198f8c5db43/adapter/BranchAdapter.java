/*
 * Supplies list rows for entries that each carry a title, thumbnail URL, address and phone. All
 * rows live in one internal list. addData appends to it and updateData replaces it, and both ask
 * the attached view to redraw. getView recycles row views through a ViewHolder kept in the view's
 * tag, fills the text fields, and hands the thumbnail to a single ImageDownloader that is created
 * on first use and shared by every row.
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
import com.lanvebex.client98fd4198f8c5db43.bean.BranchListInfo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;

/**
 * 门店列表
 */
public class BranchAdapter extends BaseAdapter {
	private Activity activity;
	private ImageDownloader mDownloader;
	private List<BranchListInfo> datas;

	public BranchAdapter(Activity activity) {
		this.activity = activity;
		datas = new ArrayList<BranchListInfo>();
	}

	public void addData(List<BranchListInfo> data) {
		datas.addAll(data);
		notifyDataSetChanged();
	}

	public void updateData(List<BranchListInfo> data) {
		datas.clear();
		datas.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a brand-new row is inflated and has its child views looked up; a recycled row takes
		// the holder stored in its tag, which avoids findViewById on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.branch_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.branch_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.branch_item_title);
			holder.addr = (TextView) convertView.findViewById(R.id.branch_item_addr);
			holder.phone = (TextView) convertView.findViewById(R.id.branch_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BranchListInfo info = datas.get(position);
		// The placeholder is set before each load so that a recycled row does not keep showing the
		// previous entry's picture while the new one arrives.
		holder.iv.setTag(info.thumburl);
		holder.iv.setImageResource(R.drawable.default_img);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		mDownloader.imageDownload(info.thumburl, holder.iv, Constant.IMAGECACHENAME, activity, null);
		holder.title.setText(info.title);
		// Each label comes from a string resource and has the value appended directly after it.
		holder.addr.setText(activity.getString(R.string.branch_addr) + info.address);
		holder.phone.setText(activity.getString(R.string.branch_phone) + info.phone);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView title, addr, phone;
	}
}

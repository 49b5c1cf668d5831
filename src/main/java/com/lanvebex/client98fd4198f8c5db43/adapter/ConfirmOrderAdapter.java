/*
 * Lists the items of an order, each with a thumbnail, title, price and count. addData appends
 * items and redraws the list; the list only grows. getView recycles row views through a ViewHolder
 * stored in the view's tag. Thumbnails load through one ImageDownloader that is created on first
 * use and shared by all rows.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.OderInfo;
import com.lanvebex.client98fd4198f8c5db43.ui.BaseActivity;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;

/**
 * 订单中的商品
 */
public class ConfirmOrderAdapter extends BaseAdapter {
	private BaseActivity activity;
	private ImageDownloader mDownloader;
	private List<OderInfo> datas;

	public ConfirmOrderAdapter(BaseActivity activity) {
		this.activity = activity;
		datas = new ArrayList<OderInfo>();
	}

	/**
	 * 我的订单中每个订单内嵌的商品列表
	 */
	public ConfirmOrderAdapter(BaseActivity activity, ListView listView) {
		this(activity);
	}

	public void addData(List<OderInfo> data) {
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
		// A new row is inflated and its four child views are looked up once; recycled rows take
		// the holder back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.confirm_order_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.confirm_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.confirm_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.confirm_item_price);
			holder.count = (TextView) convertView.findViewById(R.id.confirm_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OderInfo info = datas.get(position);
		holder.iv.setTag(info.thumburl);
		// Resetting to the placeholder first keeps a recycled row from showing the previous item's
		// picture until the new one loads.
		holder.iv.setImageResource(R.drawable.default_img);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		mDownloader.imageDownload(info.thumburl, holder.iv, Constant.IMAGECACHENAME, activity, null);
		holder.title.setText(info.title);
		// Price is a double, so the text is the currency symbol followed by Java's decimal form,
		// for example 12.5 or 12.0. The count line below reads ×3 for a count of 3.
		holder.price.setText(activity.getString(R.string.dollor_symbol) + info.price);
		holder.count.setText("×" + info.counts);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView title, price, count;
	}
}

/*
 * Supplies rows that show a title and a thumbnail for each entry. The internal list is extended by
 * addData or replaced by updateData, and each is followed by a redraw request. getView recycles
 * rows through a ViewHolder in the view's tag and hands each thumbnail URL to one ImageDownloader
 * made on first use.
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
import com.lanvebex.client98fd4198f8c5db43.bean.ZixunInfo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;

/**
 * 资讯列表
 */
public class ZiXunAdapter extends BaseAdapter {
	private Activity activity;
	private ImageDownloader mDownloader;
	private List<ZixunInfo> datas;

	public ZiXunAdapter(Activity activity) {
		this.activity = activity;
		datas = new ArrayList<ZixunInfo>();
	}

	public void addData(List<ZixunInfo> data) {
		datas.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Clearing first makes the result exactly the given list, whereas addData keeps the earlier
	 * rows.
	 */
	public void updateData(List<ZixunInfo> data) {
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
		// The row is inflated and its views found only once; later reuses read them back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.zixun_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.zixun_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.zixun_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZixunInfo info = datas.get(position);
		holder.iv.setTag(info.thumburl);
		// The placeholder goes in before the load so a reused row does not show the last entry's
		// image in the meantime.
		holder.iv.setImageResource(R.drawable.default_img);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		mDownloader.imageDownload(info.thumburl, holder.iv, Constant.IMAGECACHENAME, activity, null);
		holder.title.setText(info.title);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView title;
	}
}

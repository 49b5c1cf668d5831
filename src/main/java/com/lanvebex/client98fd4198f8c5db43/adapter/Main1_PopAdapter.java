/*
 * Lists the given strings as menu rows and appends one extra row that shows a fixed string
 * resource.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;

import java.util.List;

/**
 * 首页弹出菜单：导航标题，最后一行为“更多”
 */
public class Main1_PopAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;

	public Main1_PopAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// With 3 strings there are 4 rows. Position 3 is the extra row; getItem reports it as null
		// and getView fills it from the resource.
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
		// Views are recycled without a holder, so the text view is looked up on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main1_pop_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.main1_pop_item_text);
		if (position < datas.size()) {
			tv.setText(datas.get(position));
		} else {
			tv.setText(R.string.tab_five_text);
		}
		return convertView;
	}
}

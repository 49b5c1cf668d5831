/*
 * Shows each entry's title as a cell and merges incoming entries by id, so repeated loads do not
 * duplicate cells.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.ProCateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类格子
 */
public class ProCateAdapter extends BaseAdapter {
	private List<ProCateInfo> datas = new ArrayList<ProCateInfo>();

	/**
	 * 刷新时会再次传入全部分类，已有的分类（按id）只更新标题，不重复显示
	 */
	public void addData(List<ProCateInfo> data) {
		// Each incoming entry is searched for linearly by id. A match is replaced in place with
		// the whole new object and keeps its position; otherwise the entry is appended. For held
		// ids 1,2 and incoming 2,3 the result is 1, new 2, 3. Entries missing from the input stay,
		// and an id repeated in the input ends up as its last copy.
		for (ProCateInfo info : data) {
			int i = 0;
			while (i < datas.size() && datas.get(i).id != info.id) {
				i++;
			}
			if (i < datas.size()) {
				datas.set(i, info);
			} else {
				datas.add(info);
			}
		}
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_cate_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.pro_cate_item_text);
		tv.setText(datas.get(position).title);
		return convertView;
	}
}

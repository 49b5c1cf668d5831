/*
 * Shows question-and-answer messages. Each row has the asker's nickname, question and time on one
 * side, and the answer with its time in a second panel that is hidden when there is no answer.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.MessageInfo;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageInfo> datas;

	public MessageAdapter() {
		this.datas = new ArrayList<MessageInfo>();
	}

	public void addData(List<MessageInfo> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * With a non-null list, the adapter keeps that list object itself rather than copying it.
	 * Later changes the caller makes to it then show in this adapter, and a following addData
	 * appends into it. A null list only clears the current one.
	 */
	public void updateData(List<MessageInfo> datas) {
		if (datas == null) {
			this.datas.clear();
			notifyDataSetChanged();
		} else {
			this.datas = datas;
			notifyDataSetChanged();
		}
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

	class ViewHolder {
		TextView name;
		TextView time;
		TextView con;
		View right;
		TextView time1;
		TextView con1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.message_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.message_left_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.message_left_time);
			holder.con = (TextView) convertView
					.findViewById(R.id.message_left_content);
			holder.time1 = (TextView) convertView
					.findViewById(R.id.message_right_time);
			holder.con1 = (TextView) convertView
					.findViewById(R.id.message_right_content);
			holder.right = convertView.findViewById(R.id.message_item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo info = datas.get(position);
		// Visibility is set on every bind, both ways, because a recycled row may come from a
		// message that had an answer.
		if(StringUtil.isNull(info.answer)){
			holder.right.setVisibility(View.GONE);
		}else{
			holder.right.setVisibility(View.VISIBLE);
		}
		// All text fields are set even when the answer panel is hidden, so a recycled row never
		// keeps another message's text.
		holder.name.setText(info.nickname);
		holder.time.setText(info.quizTime);
		holder.time1.setText(info.rejoinTime);
		holder.con.setText(info.question);
		holder.con1.setText(info.answer);
		return convertView;
	}

}

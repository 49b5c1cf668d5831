/*
 * Shows a list of addresses, one row each with the joined name, phone and address text, a
 * default-marker icon and a delete icon. Tapping either icon asks for confirmation, records the
 * row position in a field, shows the activity's progress dialog and starts a delete or set-default
 * request through AddressMethod, passing the handler. The handler later receives the result. It
 * always closes the progress dialog. On success it removes the row or moves the default mark,
 * using the recorded position, and on failure it shows a toast.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.AddressInfo;
import com.lanvebex.client98fd4198f8c5db43.method.AddressMethod;
import com.lanvebex.client98fd4198f8c5db43.ui.AddressActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AddressAdapter extends BaseAdapter {
	/**
	 * Used for the dialogs, toasts and AddressMethod calls. The activity supplies the progress
	 * dialog and receives the text of the newly chosen default.
	 */
	private Context context;
	private AddressActivity activity;
	private List<AddressInfo> datas;

	public AddressAdapter(Context context, AddressActivity activity) {
		this.context = context;
		this.activity = activity;
		this.datas = new ArrayList<AddressInfo>();
	}

	/**
	 * Appends to the held list, while updateData replaces its contents; both copy the elements
	 * into the adapter's own list.
	 */
	public void addData(List<AddressInfo> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void updateData(List<AddressInfo> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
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

	class ViewHolder {
		TextView addr;
		ImageView sele;
		ImageView dele;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
		// only once, and later calls reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.address_item, null);
			holder.addr = (TextView) convertView
					.findViewById(R.id.addr_item_addr);
			holder.sele = (ImageView) convertView
					.findViewById(R.id.addr_item_select);
			holder.dele = (ImageView) convertView
					.findViewById(R.id.addr_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfo info = datas.get(position);
		holder.addr.setText(info.name + "，" + info.phone + "，" + info.address);
		// isDefault is compared as the string "1"; any other value, null included, shows the
		// unselected icon. Drawing a default row also records its position so the handler can
		// clear it later.
		if ("1".equals(info.isDefault)) {
			defaultpos = position;
			holder.sele.setImageResource(R.drawable.cart_select_sel);
		} else {
			holder.sele.setImageResource(R.drawable.cart_select_nor);
		}
		// The position goes in the tag so the click reads the row the view belongs to when tapped,
		// since the view may be reused for another row.
		holder.dele.setTag(position);
		holder.dele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dp = Integer.parseInt(v.getTag() + "");
				final int id = datas.get(dp).id;
				new AlertDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage("确认删除？")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// 确定删除
										activity.startProgressDialog();
										new AddressMethod().delete(context, id,
												handler);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		holder.sele.setTag(position);
		holder.sele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp = Integer.parseInt(v.getTag() + "");
				final int id = datas.get(sp).id;
				new AlertDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage("设置为默认收货地址？")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// 确定
										activity.startProgressDialog();
										new AddressMethod().defaultAddr(
												context, id, handler);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		return convertView;
	}

	private int dp;
	private int sp;
	private int defaultpos=-1;// 已设置为默认的地址position
	/**
	 * msg.what picks the request (0 delete, 1 set default) and arg1 equal to 0 means success. The
	 * positions dp and sp, saved at click time, choose the row to change.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			activity.stopProgressDialog();
			switch (msg.what) {
			case 0:// 删除
				if (msg.arg1 == 0) {
					// Removing shifts later rows up; notifying redraws them, which also resets the
					// position tags.
					datas.remove(dp);
					AddressAdapter.this.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "删除失败，请稍候重试....",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 默认
				if (msg.arg1 == 0) {
					// Only one row should show as selected, so the previous default, if any and
					// still in the list, is set to "0" before the new one is marked "1".
					if(defaultpos!=-1 && defaultpos<datas.size()){
						datas.get(defaultpos).isDefault="0";
					}
					AddressInfo i=datas.get(sp);
					i.isDefault="1";
					AddressAdapter.this.notifyDataSetChanged();
					activity.seleAddr(i.name + "，" + i.phone + "，" + i.address);
				} else {
					Toast.makeText(context, "设置默认收货地址失败，请稍候重试....",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
}

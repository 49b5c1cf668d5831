/*
 * Shows the user's orders as list rows, each with status text, order number, a nested list of the
 * order's items sized to fit, and cancel or confirm-receipt buttons. getView binds a row from
 * datas. The buttons store their row position in cp or op, ask for confirmation, start the
 * activity's progress dialog and pass the order id and the shared handler to OrderMethod. The
 * handler later stops the dialog and, when arg1 is 0, removes the row or marks it received and
 * refreshes.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.MyOder1;
import com.lanvebex.client98fd4198f8c5db43.bean.OderInfo;
import com.lanvebex.client98fd4198f8c5db43.method.OrderMethod;
import com.lanvebex.client98fd4198f8c5db43.ui.MyOrderActivity;
import com.lanvebex.client98fd4198f8c5db43.ui.ProDetailActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyOrderAdapter extends BaseAdapter {
	private MyOrderActivity activity;
	private List<MyOder1> datas;
	/**
	 * Row index of the last cancel click; the handler reads it when the reply arrives, so it names
	 * the most recently clicked row.
	 */
	private int cp;
	/**
	 * Row index of the last confirm-receipt click, read by the handler in the same way as cp.
	 */
	private int op;

	public MyOrderAdapter(MyOrderActivity activity) {
		this.activity = activity;
		datas = new ArrayList<MyOder1>();

	}

	// 添加数据
	public void addData(List<MyOder1> datas) {
		// Clears before adding, so each call replaces the orders rather than appending them.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_item, null);
			holder.listview = (ListView) convertView.findViewById(R.id.confirm_order_listview);
			holder.state = (TextView) convertView.findViewById(R.id.my_order_state);
			holder.num = (TextView) convertView.findViewById(R.id.my_order_num);
			holder.cancel = convertView.findViewById(R.id.my_order_cancel);
			holder.confirm = convertView.findViewById(R.id.my_order_confirm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyOder1 info = datas.get(position);
		// 订单状态
		if (info.order.state == 0) {// 0待确认
			holder.state.setText("等待发货");
			holder.cancel.setVisibility(View.VISIBLE);
			holder.confirm.setVisibility(View.GONE);
		} else {// 1已确认
			holder.cancel.setVisibility(View.GONE);
			if (info.order.receiveState == 1) {// 签收状态 0 未签收 1签收
				holder.confirm.setVisibility(View.GONE);
				holder.state.setText("已确认收货");
				
			} else {
				holder.state.setText("已发货");
				holder.confirm.setVisibility(View.VISIBLE);
			}
		}
		// 支付状态
		if (info.order.goldState == 0) {// 0待支付
		} else if (info.order.goldState == 1) {// 1已支付
		} else if (info.order.goldState == -1) {
			// A goldState of -1 overwrites the status text set above but keeps the button
			// visibility chosen by the order state.
			holder.state.setText("已取消");                 
		}
		
		holder.num.setText(activity.getString(R.string.order_item_num) + info.order.orderNo);
		// A new ConfirmOrderAdapter is built on every bind, so the nested list shows this order's
		// cart even in a recycled row.
		ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(activity,holder.listview);
		holder.listview.setAdapter(adapter);
		adapter.addData(info.cart);
		// Must run after addData so the measurement counts the cart items; otherwise a ListView
		// nested in a row would not size to its content.
		setListViewHeight(holder.listview);
		
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				  // The nested list's own adapter looks up the tapped item, whose id goes to the
				  // detail screen as the extra "id".
				  ConfirmOrderAdapter adapter = (ConfirmOrderAdapter)parent.getAdapter();
				  OderInfo info = (OderInfo)adapter.getItem(position); 
				  activity.startActivity(new Intent(activity,ProDetailActivity.class).putExtra("id", info.id));
				  activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		
		// The position goes in the tag because recycled rows reuse these buttons for other
		// positions; the listeners read the tag at click time.
		holder.cancel.setTag(position);
		holder.confirm.setTag(position);
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cp = (Integer) v.getTag();
				// The order id is captured now, so the request uses this order even if datas
				// changes before OK is pressed.
				final int id = datas.get(cp).order.id;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("温馨提示").setMessage("确认取消订单？")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.startProgressDialog();
								// The reply comes back through handler, which stops the progress
								// dialog started here.
								new OrderMethod().cancel(activity, id, handler);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		
		holder.confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				op = (Integer) v.getTag();
				final int id = datas.get(op).order.id;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("温馨提示").setMessage("确认收货？")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.startProgressDialog();
								// Same flow as cancel, with the result arriving on handler.
								new OrderMethod().confirm(activity, id, handler);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ListView listview;
		TextView state, num;
		View cancel, confirm;
	}

	/**
	 * 适配ListView高度
	 */
	private void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			// Height is the padding plus each item's measured height plus 2, then 8 more; for
			// example, padding 10 and two 100px items give 10 + 102 + 102 + 8 = 222.
			int totalHeight = 0;
			totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += (listItem.getMeasuredHeight() + 2); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + 8;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Handles OrderMethod replies: what 0 is the cancel result and 1 the confirm result, and arg1
	 * 0 means success; the progress dialog is stopped for every message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			activity.stopProgressDialog();
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 0) {
					// Removes the row at cp, the position stored by the last cancel click.
					datas.remove(cp);
					notifyDataSetChanged();
					Toast.makeText(activity, "取消订单成功!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "取消订单失败，请稍候重试....", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (msg.arg1 == 0) {
					// Setting receiveState to 1 makes getView show the received text and hide the
					// confirm button on refresh.
					datas.get(op).order.receiveState = 1;
					Toast.makeText(activity, "确认收货成功!", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				} else {
					Toast.makeText(activity, "确认收货失败，请稍候重试....", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

}

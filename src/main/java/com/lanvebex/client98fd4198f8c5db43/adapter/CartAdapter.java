/*
 * Shows the cart as a list of rows with title, unit price, stock, count, line total and a
 * thumbnail fetched by ImageDownloader. The delete, add, cut and count views each start a
 * CartMethod request with the activity's USERID and the item id, after showing the activity's
 * progress dialog. The row position is saved in dp or up, and the handler uses it when the reply
 * comes. The handler closes the progress dialog, then removes the row or writes the new count,
 * calls the activity's changeNum and refreshes the list, or shows a toast on failure.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.CartInfo;
import com.lanvebex.client98fd4198f8c5db43.method.CartMethod;
import com.lanvebex.client98fd4198f8c5db43.ui.CartActivity;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;
import org.lanvebex.asyncImg.OnImageDownload;

@SuppressLint("HandlerLeak")
public class CartAdapter extends BaseAdapter {
	private CartActivity activity;
	private ImageDownloader mDownloader; // 图片加载器

	/**
	 * The held list is never null: addData ignores a null list and updateData with null only
	 * clears it.
	 */
	public List<CartInfo> datas;

	public CartAdapter(CartActivity activity) {
		this.datas = new ArrayList<CartInfo>();
		this.activity = activity;
	}

	public void addData(List<CartInfo> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void updateData(List<CartInfo> datas) {
		if (datas == null) {
			this.datas.clear();
			notifyDataSetChanged();
		} else {
			this.datas.clear();
			this.datas.addAll(datas);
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
		CheckBox box;
		ImageView img;
		ImageView del;
		TextView title;
		TextView single_price;
		TextView inventory;
		TextView price;
		ImageView add;
		ImageView cut;
		TextView num;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Local to each row, so the listeners below hand on this row's count view when they are clicked.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cart_item, null);
			holder.box = (CheckBox) convertView
					.findViewById(R.id.cart_item_select);
			holder.img = (ImageView) convertView
					.findViewById(R.id.cart_item_img);
			holder.add = (ImageView) convertView
					.findViewById(R.id.cart_item_add);
			holder.cut = (ImageView) convertView
					.findViewById(R.id.cart_item_cut);
			holder.del = (ImageView) convertView
					.findViewById(R.id.cart_item_delete);
			holder.title = (TextView) convertView
					.findViewById(R.id.cart_item_title);
			holder.single_price = (TextView) convertView
					.findViewById(R.id.cart_item_single_price);
			holder.inventory = (TextView) convertView
					.findViewById(R.id.cart_item_inventory);
			holder.price = (TextView) convertView
					.findViewById(R.id.cart_item_all_price);
			holder.num = (TextView) convertView.findViewById(R.id.cart_item_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// info is captured by the listeners, so they check against the count of the item shown
		// when the row was last bound.
		final CartInfo info = datas.get(position);

		holder.title.setText(info.title);
		holder.single_price.setText(activity
				.getString(R.string.cart_single_price) + "" + info.price);
		holder.inventory.setText(activity.getString(R.string.cart_inventory)
				+ "" + info.inventory);
		holder.num.setText(info.counts + "");
		// Line total is unit price times count, after the currency string; for example, price 10
		// and count 3 show 30.
		holder.price.setText(activity.getString(R.string.dollor_symbol) + ""
				+ info.price * info.counts);

		String url = info.thumburl;
		holder.img.setTag(url);
		// One downloader is created lazily on the first row drawn and shared by all later rows.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// The placeholder is set first so a recycled row does not keep the previous item's picture
		// while the new one loads.
		holder.img.setImageResource(R.drawable.default_img);
		
		if (mDownloader != null) {
			mDownloader.imageDownload(url, holder.img,
					Constant.IMAGECACHENAME, activity, new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap,
								String c_url, ImageView mimageView) {
							// The view is looked up by URL tag in the activity's list rather than
							// taken from the callback argument, so a row recycled for another URL
							// is not overwritten. Clearing the tag afterwards stops a later lookup
							// for the same URL from matching it.
							ImageView imageView = (ImageView) activity.mXListView
									.findViewWithTag(c_url);
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
								imageView.setTag("");
							}
						}
					});
		}

		holder.del.setTag(position);
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped position is stored in dp; on success the handler removes that index.
				dp = Integer.parseInt(v.getTag() + "");
				new AlertDialog.Builder(activity)
						.setTitle("温馨提示")
						.setMessage("确认删除？")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// 发送删除的请求
										activity.startProgressDialog();
										activity.isLogin();
										new CartMethod().delete(activity,
												activity.USERID,
												datas.get(dp).id, handler);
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
		holder.add.setTag(position);
		holder.cut.setTag(position);
		// The count view's tag is "num" plus the position, for example "num4"; its click handler
		// strips the prefix with substring(3) to get 4.
		holder.num.setTag("num" + position);
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding stops at the inventory. counts stays as it is until the handler writes the
				// count from arg2 on success.
				if (info.counts >= info.inventory) {
					Toast.makeText(activity, "当前库存量仅有" + info.inventory,
							Toast.LENGTH_SHORT).show();
				} else {
					activity.startProgressDialog();
					activity.isLogin();
					up = Integer.parseInt(v.getTag() + "");
					new CartMethod().update(activity, activity.USERID,
							datas.get(up).id, info.counts + 1, handler,
							holder.num);
				}
			}
		});
		holder.cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button never takes the count below 1; at 1 the tap does nothing.
				if (info.counts > 1) {
					activity.startProgressDialog();
					activity.isLogin();
					up = Integer.parseInt(v.getTag() + "");
					new CartMethod().update(activity, activity.USERID,
							datas.get(up).id, info.counts - 1, handler,
							holder.num);
				}
			}
		});
		holder.num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String str = (String) v.getTag();
				up = Integer.parseInt(str.substring(3));
				final int s = datas.get(Integer.parseInt(str.substring(3)))
						.inventory;
				// Choices run from 1 to the item's inventory. For example, inventory 3 gives "1",
				// "2", "3", and picking index 1 sends count 2. An inventory of 0 gives an empty
				// list.
				final String[] counts = new String[s];
				for (int i = 0; i < s; i++) {
					counts[i] = (i + 1) + "";
				}

				new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.app_name))
						.setIcon(R.drawable.my_sign_has)
						.setItems(counts,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Here the request is sent only when isLogin returns true,
										// and the dialog is dismissed in either case.
										if (activity.isLogin()) {
											activity.startProgressDialog();
											new CartMethod().update(activity,
													activity.USERID,
													datas.get(
															Integer.parseInt(str
																	.substring(3))).id,
													Integer.parseInt(counts[which]), handler,
													holder.num);
										}
										dialog.dismiss();
									}
								}).show();

			}
		});
		return convertView;
	}

	private int dp;
	private int up;
	/**
	 * msg.what 0 is a delete reply and 1 a count change; arg1 equal to 0 means success. For a
	 * count change the handler reads msg.obj as the row's count TextView and arg2 as the new
	 * count.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			activity.stopProgressDialog();
			switch (msg.what) {
			case 0:// 删除
				if (msg.arg1 == 0) {
					datas.remove(dp);
					activity.changeNum();
					CartAdapter.this.notifyDataSetChanged();
				} else {
					Toast.makeText(activity, "删除失败，请稍后重试....",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 修改
				if (msg.arg1 == 0) {
					TextView tv = (TextView) msg.obj;
					tv.setText(msg.arg2 + "");
					datas.get(up).counts = msg.arg2;
					activity.changeNum();
					CartAdapter.this.notifyDataSetChanged();
					Toast.makeText(activity, "修改数量成功！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// On failure the list is still refreshed, so each row shows its stored count
					// again.
					CartAdapter.this.notifyDataSetChanged();
					Toast.makeText(activity, "修改数量失败，请稍候重试....",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
}

/*
 * Shows products in a list, each row with an asynchronously loaded thumbnail, a title, a price and
 * a struck-through original price. addData appends a page of products, while updateData replaces
 * them; both refresh the list. getView puts a placeholder image in the row and asks one lazily
 * created ImageDownloader for the thumbnail. The callback finds the target ImageView by its url
 * tag in the activity's mXListView.
 */
package com.lanvebex.client98fd4198f8c5db43.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.ProductInfo;
import com.lanvebex.client98fd4198f8c5db43.ui.BaseActivity;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;
import org.lanvebex.asyncImg.OnImageDownload;

public class ThemeAdapter extends BaseAdapter {
	private BaseActivity activity;
	private ImageDownloader mDownloader;
	private List<ProductInfo> datas;

	public ThemeAdapter(BaseActivity activity) {
		this.activity = activity;
		datas = new ArrayList<ProductInfo>();
	}

	public void addData(List<ProductInfo> data) {
		// Appends, unlike updateData, so repeated calls accumulate pages.
		datas.addAll(data);
		notifyDataSetChanged();
	}

	public void updateData(List<ProductInfo> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.theme_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.theme_item_title);
			holder.mon = (TextView) convertView.findViewById(R.id.theme_item_money);
			holder.old = (TextView) convertView.findViewById(R.id.theme_item_money_old);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductInfo info = datas.get(position);

		String url = info.thumburl;
		// Tagging the image view with its url lets the download callback find the view still
		// showing this product; a recycled row gets a new tag, so an older download no longer
		// matches it.
		holder.iv.setTag(url);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// The placeholder is set first so a recycled row does not keep the previous product's
		// bitmap while the new one loads.
		holder.iv.setImageResource(R.drawable.default_img);
		if (mDownloader != null) {
			mDownloader.imageDownload(url, holder.iv, Constant.IMAGECACHENAME, activity, new OnImageDownload() {

				@Override
				public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
					// Looks up the view by tag rather than using the view passed in, since that
					// view may have been rebound to another url; null means no row currently wants
					// this image.
					ImageView imageView = (ImageView) activity.mXListView.findViewWithTag(c_url);
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
						// Resets the tag after setting the bitmap, so this url no longer matches
						// the view.
						imageView.setTag("");
					}
				}
			});

		}
		holder.title.setText(info.title);
		holder.mon.setText(info.price + activity.getString(R.string.dollor_yuan));
		holder.old.setText(activity.getString(R.string.theme_item_old_price) + info.oriprice
				+ activity.getString(R.string.dollor_yuan));
		// Set on every bind so the old price is always drawn crossed out.
		holder.old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView title, mon, old;
	}

}

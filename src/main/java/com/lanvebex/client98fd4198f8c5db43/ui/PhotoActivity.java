/*
 * Lists the user's photo albums in a grid and opens PhotoShowActivity for a tapped album, passing
 * its id and title. Its static helpers are shared with PhotoShowActivity: initTitle wires the back
 * and home buttons and picks the title, and loadPhotos posts a request and feeds the parsed album
 * or picture list into a PhotoAdapter. Data flows from request to reply callback, then through a
 * Gson parse into adapter.updateData and a grid redraw. The adapter must exist before the request,
 * since the callback writes into it.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.Photo;
import com.lanvebex.client98fd4198f8c5db43.bean.PhotoInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.asyncImg.ImageDownloader;

/**
 * 相册列表；一个相册打开 PhotoShowActivity
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in findViewById() and passed to loadPhotos, so processLogic needs it already set.
	 */
	private PhotoAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.photo);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// Album list endpoint; its only parameter is the app's UID.
		vo.requestUrl = getString(R.string.app_host).concat("/app_api/getalbuml.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		vo.requestDataMap = map;
		loadPhotos(this, vo, adapter);
	}

	@Override
	protected void findViewById() {
		initTitle(this, getString(R.string.photo_title_text));
		GridView grid = (GridView) findViewById(R.id.photo_gridview);
		adapter = new PhotoAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header rows, so the position maps straight into the adapter.
				PhotoInfo info = (PhotoInfo) adapter.getItem(position);
				startActivity(new Intent(getApplicationContext(), PhotoShowActivity.class)
						.putExtra("id", info.id).putExtra("title", info.title));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}

	/**
	 * 标题栏：返回、首页，标题取 extra "title"，没有时用默认标题
	 */
	static void initTitle(BaseActivity activity, String defTitle) {
		// Both buttons route to the activity's onClick, so every caller must implement
		// View.OnClickListener or the cast throws ClassCastException.
		View left = activity.findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener((View.OnClickListener) activity);
		View right = activity.findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener((View.OnClickListener) activity);
		TextView title = (TextView) activity.findViewById(R.id.tv_title_text);
		// Only the presence of the extra is checked, not its value.
		if (activity.getIntent().hasExtra("title")) {
			title.setText(activity.getIntent().getStringExtra("title"));
		} else {
			title.setText(defTitle);
		}
	}

	/**
	 * 请求相册或相册图片，结果放进格子
	 */
	static void loadPhotos(final BaseActivity activity, RequestVo vo, final PhotoAdapter adapter) {
		// The callback always stops the progress dialog first, so the caller is expected to have
		// started it.
		activity.getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("PhotoActivity", "获取相册：\n" + reply);
				activity.stopProgressDialog();
				// A blank reply, a parse exception, a null object or null data leave the grid
				// unchanged and show no message. Only err == 0 with data replaces the list; any
				// other err with data shows errmsg.
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Photo photo = gson.fromJson(reply, Photo.class);
						if (photo != null && photo.data != null) {
							if (photo.err == 0) {
								adapter.updateData(photo.data);
							} else {
								activity.showShortToast(photo.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		}
	}

	/**
	 * 相册格子：图片和标题
	 */
	static class PhotoAdapter extends BaseAdapter {
		/**
		 * Used both to inflate item views and as the UI-thread target for image callbacks.
		 */
		private Activity activity;
		/**
		 * One downloader per adapter, but its memory cache and thread pool are static, so all
		 * instances share them.
		 */
		private ImageDownloader mDownloader = new ImageDownloader();
		private List<PhotoInfo> datas = new ArrayList<PhotoInfo>();

		PhotoAdapter(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Replaces rather than appends: earlier items are dropped before the new list is copied
		 * in.
		 */
		void updateData(List<PhotoInfo> data) {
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
			// Recycled rows keep their views; only a first-time row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.photo_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.photo_item_img);
			TextView tv = (TextView) convertView.findViewById(R.id.photo_item_title);
			PhotoInfo info = datas.get(position);
			tv.setText(info.title);
			// The tag records which URL this recycled ImageView now belongs to. The downloader's
			// show() skips a bitmap whose URL no longer matches, so a late load for an earlier row
			// cannot overwrite this one.
			iv.setTag(info.thumburl);
			// The placeholder covers the wait, so a recycled row does not briefly show the
			// previous row's picture.
			iv.setImageResource(R.drawable.default_img);
			mDownloader.imageDownload(info.thumburl, iv, Constant.IMAGECACHENAME, activity, null);
			return convertView;
		}
	}
}

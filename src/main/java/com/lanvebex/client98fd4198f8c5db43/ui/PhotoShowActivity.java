/*
 * Shows the pictures of one album, reusing the album list's layout and adapter but with no item
 * clicks. The request either follows a "linkurl" extra under the app_api path or asks
 * getalbumi.htm for the album in the "id" extra. PhotoActivity.loadPhotos handles the reply.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.widget.GridView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;

import java.util.HashMap;

/**
 * 一个相册的图片：按导航的linkurl，或按相册id
 */
public class PhotoShowActivity extends BaseActivity implements View.OnClickListener {

	private PhotoActivity.PhotoAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.photo);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// With a linkurl the request has no data map, so any parameters must already be part of
		// the link.
		if (getIntent().hasExtra("linkurl")) {
			vo.requestUrl = getString(R.string.app_host) + "/app_api/" + getIntent().getStringExtra("linkurl");
		} else {
			vo.requestUrl = getString(R.string.app_host).concat("/app_api/getalbumi.htm");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UID", getString(R.string.appUserName));
			// A missing id is sent as "-1".
			map.put("albumID", getIntent().getIntExtra("id", -1) + "");
			vo.requestDataMap = map;
		}
		PhotoActivity.loadPhotos(this, vo, adapter);
	}

	@Override
	protected void findViewById() {
		PhotoActivity.initTitle(this, getString(R.string.photo_title_text));
		GridView grid = (GridView) findViewById(R.id.photo_gridview);
		adapter = new PhotoActivity.PhotoAdapter(this);
		grid.setAdapter(adapter);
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
}

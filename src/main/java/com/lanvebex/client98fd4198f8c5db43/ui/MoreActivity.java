/*
 * Shows the "more" screen. With no "str" extra, it shows three fixed entries for about, feedback
 * and photos. When "str" carries JSON, it hides those entries and shows a grid of navigation items
 * parsed from that JSON, minus the first three. findViewById reads the extra into str, and
 * processLogic then builds the grid from it. Tapping a grid item opens a screen chosen by the
 * item's specify and CMD values.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.GridViewAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeImg;
import com.lanvebex.client98fd4198f8c5db43.bean.HomeItemImg;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private GridViewAdapter adapter;
	/**
	 * JSON text from the "str" extra. It stays null when the extra is absent, which leaves the
	 * fixed layout visible.
	 */
	private String str;
	private View ll;
	private GridView grid;
	private List<HomeItemImg> homeImgs;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.more);
	}

	@Override
	protected void processLogic() {
		if(!StringUtil.isNull(str)){
			ll=this.findViewById(R.id.more_ll);
			ll.setVisibility(View.GONE);
			grid=(GridView)this.findViewById(R.id.more_gridview);
			grid.setVisibility(View.VISIBLE);
			adapter=new GridViewAdapter();
			grid.setAdapter(adapter);
			homeImgs=new ArrayList<HomeItemImg>();
			if(str!=null&&!"".equals(str)){
				try {
					Gson gson = new Gson();
					HomeImg homeImg = gson.fromJson(str, HomeImg.class);
					// Returning here leaves the grid empty and installs no item click listener.
					if (homeImg == null || homeImg.data == null) {
						return;
					}
					if(homeImg.data.navigation!=null&&homeImg.data.navigation.size()>0){
						homeImgs = homeImg.data.navigation;
						// Drops the first three navigation entries, so 8 parsed items leave 5 in
						// the grid. With fewer than three, a remove throws, the catch swallows it,
						// and addData is skipped.
						homeImgs.remove(0);
						homeImgs.remove(0);
						homeImgs.remove(0);
						adapter.addData(homeImgs);
					}
				} catch (Exception e) {
				}
				
				// The item count is captured once after trimming. A tapped position equal to it
				// opens TabFourActivity, and every other position goes to linkto.
				final int size=homeImgs.size();
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position==homeImgs.size()){
							startActivity(new Intent(MoreActivity.this,
									TabFourActivity.class));
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
						}else{
							linkto(size,position);
						}
					}
				});
			}
		}
	}

	@Override
	protected void findViewById() {
		if (getIntent().hasExtra("str")) {
			View left=findViewById(R.id.left);
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(this);
			str = getIntent().getStringExtra("str");
		}
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText(getString(R.string.tab_five_text));
		
		findViewById(R.id.more_about_our).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_photo).setOnClickListener(this);
	}
	
	/**
	 * The size > position check guards the list index. Branch, Album and Blog items open a list
	 * screen for CMD "L" or a detail screen for "D"; Branch with "D" does nothing. GoodC, GoodL,
	 * GoodD and Page each map to one screen, and an unknown specify opens nothing.
	 */
	private void linkto(int size,int position){
		if(size>position){
			HomeItemImg h =homeImgs.get(position);
			if (h != null) {
				if("GoodC".equals(h.specify)){
					startActivity(new Intent(MoreActivity.this, ProCateActivity.class).putExtra("title", h.title));
				}else if("GoodL".equals(h.specify)){
					startActivity(new Intent(getApplicationContext(),
							ProListActivity.class)
							.putExtra("linkurl",
									h.linkURL).putExtra(
									"title", h.title));
				}else if("GoodD".equals(h.specify)){
					startActivity(new Intent(getApplicationContext(),
							ProDetailActivity.class)
							.putExtra("linkurl",
									h.linkURL));
				}else if("Branch".equals(h.specify)){
					if("L".equals(h.CMD)){
						startActivity(new Intent(MoreActivity.this,
								TabTwoActivity.class).putExtra("title", h.title));
					}else if("D".equals(h.CMD)){
					}
				}else if("Album".equals(h.specify)){
					if("L".equals(h.CMD)){
						startActivity(new Intent(MoreActivity.this,
								PhotoActivity.class).putExtra("title", h.title));
					}else if("D".equals(h.CMD)){
						startActivity(new Intent(getApplicationContext(),
								PhotoShowActivity.class)
								.putExtra("linkurl",
										h.linkURL).putExtra(
										"title", h.title));
					}
				}else if("Blog".equals(h.specify)){
					if("L".equals(h.CMD)){
						startActivity(new Intent(MoreActivity.this,
								ZiXunActivity.class).putExtra("title", h.title).putExtra("linkurl", h.linkURL));
					}else if("D".equals(h.CMD)){
						startActivity(new Intent(getApplicationContext(),
								ZiXunDetailActivity.class)
								.putExtra("linkurl",
										h.linkURL).putExtra(
										"title", h.title));
					}
				}else if("Page".equals(h.specify)){
					startActivity(new Intent(getApplicationContext(),
							AboutOurActivity.class).putExtra("title", h.title));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_about_our:
			startActivity(new Intent(MoreActivity.this, AboutOurActivity.class));
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.more_photo:
			startActivity(new Intent(MoreActivity.this, PhotoActivity.class));
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.more_feedback:
			startActivity(new Intent(MoreActivity.this, FeedBackActivity.class));
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.left:
			myfinish();
			break;
		}
	}
}

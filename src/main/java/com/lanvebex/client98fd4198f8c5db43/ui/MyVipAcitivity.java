/*
 * Shows a VIP card screen with an image scaled to the screen width and an amount text taken from
 * the "mon" extra. processLogic relies on mon having already been assigned in findViewById.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;

public class MyVipAcitivity extends BaseActivity implements View.OnClickListener {

	private TextView mon;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_vip);
	}

	@Override
	protected void processLogic() {
		if(getIntent().hasExtra("mon")){
			mon.setText(getIntent().getStringExtra("mon"));
		}
	}

	@Override
	protected void findViewById() {
		View left=findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		
		View right=findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText(getString(R.string.my_text_vip_ka));
		
		ImageView img=(ImageView)findViewById(R.id.my_vip_img);
		ViewGroup.LayoutParams lp=img.getLayoutParams();
		// The cast truncates the height; an 800 px width gives just under 430, which becomes 429.
		lp.height=(int)(width/1.8604652f);
		img.setLayoutParams(lp);
		
		mon=(TextView)findViewById(R.id.my_vip_mon);
		
		findViewById(R.id.my_vip_add).setOnClickListener(this);
	}

	/**
	 * Only the back and home buttons are handled here.
	 */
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

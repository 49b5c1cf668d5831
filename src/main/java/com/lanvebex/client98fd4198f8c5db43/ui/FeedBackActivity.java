/*
 * Lets the user type a feedback message and submit it to the app's server. Pressing the submit
 * button copies the text into con, rejects an empty message with a toast, and otherwise shows a
 * progress dialog and calls feedback(). feedback() posts the app's UID and the text. Its callback
 * closes the dialog, then finishes the screen when the parsed Result has err 0, or shows a failure
 * toast for any other err.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Result;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 
 * @ClassName: FeedBackActivity
 * @Description: 反馈
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.feedback);
	}
	@Override
	protected void processLogic() {

	}

	/**
	 * Input box whose text is copied into con only when submit is pressed.
	 */
	private EditText content ;

	@Override
	protected void findViewById() {
		// The left title button closes the screen. The right one is hidden but still has its
		// listener, which would return to home.
		View L = findViewById(R.id.left);
		L.setVisibility(View.VISIBLE);
		L.setOnClickListener(this);

		View r = findViewById(R.id.right);
		r.setVisibility(View.INVISIBLE);
		r.setOnClickListener(this);

		TextView t = (TextView) findViewById(R.id.tv_title_text);
		t.setText(getString(R.string.more_feedback));

		findViewById(R.id.feedback_comit).setOnClickListener(this);
		content = (EditText) findViewById(R.id.feedback_con);
	}

	// 意见反馈
	private void feedback() {
		isLogin();
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		// Posts to the /app_api/getAboutUs.htm path under the configured host, with the form
		// fields built below.
		requestVo.requestUrl = getString(R.string.app_host).concat("/app_api/getAboutUs.htm");
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("UID", getString(R.string.appUserName));
		requestDataMap.put("content", con);
		requestVo.requestDataMap = requestDataMap;
		getDataFromServer(requestVo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				// The dialog opened in onClick is closed first, so it goes away for any reply,
				// including one that fails to parse.
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Result result = gson.fromJson(reply, Result.class);
						if (result != null) {
							if (result.err==0) {
								showShortToast(R.string.feedback_success);
								myfinish();
							} else {
								showShortToast(R.string.feedback_failed);
							}
						} 
					} catch (Exception e) {
					}
				}
			}
		});
	}
	/**
	 * Holds the text submitted last; feedback() reads this rather than the live EditText.
	 */
	private String con;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		case R.id.feedback_comit:
			con = content.getText().toString();
			if (StringUtil.isNull(con)) {
				showShortToast(R.string.feedback_null);
			} else {
				startProgressDialog();
				feedback();
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Shows a paged list of messages from the server, with a header that holds an image and an input
 * for posting a new one. Two radio buttons switch between everyone's messages and the signed-in
 * user's own. The fields pageNow, isMore and ismy are shared state that getData reads to build its
 * request and to decide whether the reply replaces or extends the list. onRefresh and onLoadMore
 * set that state before each fetch, and send reloads from page 1 after a successful post. Choosing
 * "my" while signed out opens the login screen, and onResume finishes that choice when the user
 * comes back.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.MessageAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.Message;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Result;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MessageActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private MessageAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * One-based page index sent as PageNow. onRefresh and a successful send reset it to 1, and
	 * onLoadMore increments it.
	 */
	private int pageNow = 1;
	private int pageSize = 20;
	/**
	 * When true, getData appends the returned page to the adapter; when false, the page replaces
	 * the adapter's contents.
	 */
	private boolean isMore;
	private ImageView img;
	private EditText et_con;
	private RadioButton rbLine, rbMy;
	/**
	 * Chooses what getData sends as accuntId: the user id when true, an empty string when false.
	 */
	private boolean ismy;
	/**
	 * Set only when "my" was chosen without a login. onResume consumes it exactly once.
	 */
	private boolean loginPending;

	@Override
	protected void onResume() {
		super.onResume();
		// 处理登陆后处理“我的”选项 开始
		if (loginPending) {
			if (isLogin()) {
				ismy=true;
				onRefresh();
			} else {
				rbLine.setChecked(true);
			}
			// Cleared in both branches so that later resumes do not repeat the switch.
			loginPending = false;
		}
		// 处理登陆后处理“我的”选项 完毕
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.message);
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getData();
	}

	@Override
	protected void findViewById() {
		View left = findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		right.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText(R.string.my_say);

		mXListView = (XListView) findViewById(R.id.message_xListView);
		// The footer starts detached; getData reattaches it only when a full page arrives.
		mXListView.removeFooterView(mXListView.mFooterView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(MessageActivity.this);

		mXListView.removeFooterView(mXListView.mFooterView);

		// The header is inflated without a parent; its image and text input are then looked up
		// through this view.
		View view = inflater.inflate(R.layout.message_header, null);
		mXListView.addHeaderView(view);

		adapter = new MessageAdapter();
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		img = (ImageView) view.findViewById(R.id.message_img);
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		// Keeps a fixed width-to-height ratio. For a width of 720 the quotient is about 274.5, and
		// the cast truncates it to 274.
		lp.height = (int) (width / 2.6229508f);
		img.setLayoutParams(lp);

		et_con = (EditText) view.findViewById(R.id.message_con);
		findViewById(R.id.message_send).setOnClickListener(this);

		rbLine = (RadioButton) findViewById(R.id.message_online);
		rbMy = (RadioButton) findViewById(R.id.message_my);

		rbLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean check) {
				// Only the button that became checked acts; calls with check false are ignored.
				if (check) {
					ismy = false;
					onRefresh();
				}
			}
		});
		rbMy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean check) {
				if (check) {
					// If signed in, switch to the user's own list at once; otherwise defer the
					// switch through loginPending until onResume.
					if (isLogin()) {
						ismy = true;
						onRefresh();
					} else {
						// 处理登陆后处理“我的”选项 开始
						loginPending = true;
						// 处理登陆后处理“我的”选项 完毕
						startActivity(new Intent(MessageActivity.this,
								LoginActivity.class));
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
					}
				}
			}
		});
	}

	/**
	 * Builds the list request from the current paging and ismy state. The callback ends the
	 * refresh/load spinners and the progress dialog before it parses the reply as Message.
	 */
	private void getData() {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/leave.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		// An empty accuntId requests everyone's messages rather than one user's.
		if (ismy) {
			map.put("accuntId", USERID + "");
		} else {
			map.put("accuntId", "");
		}
		map.put("PageNow", pageNow + "");
		map.put("PageSize", pageSize + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("MessageActivity", "获取在线提问列表：\n" + reply);
				onLoad();
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Message message = gson.fromJson(reply,
								Message.class);
						if (message != null && message.data != null) {
							if (message.err == 0) {
								int size = message.data.size();
								// A short page means there are no more pages. With pageSize 20, a
								// reply of 12 items removes the footer and disables pull-to-load,
								// while exactly 20 re-enables it.
								if (size < pageSize) {
									mXListView
											.removeFooterView(mXListView.mFooterView);
									mXListView.setPullLoadEnable(false);
								} else {
									mXListView
											.addFooterView(mXListView.mFooterView);
									mXListView.setPullLoadEnable(true);
								}
								if (isMore) {
									adapter.addData(message.data);
								} else {
									adapter.updateData(message.data);
								}
							} else {
								showShortToast(message.errmsg);
							}
						} else if (message != null) {
							if (isMore) {
								adapter.addData(message.data);
							} else {
								adapter.updateData(message.data);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Posts the text together with the user id and nickname. On err 0 it clears the input and
	 * reloads; any other err shows the server's errmsg.
	 */
	private void send(String con) {
		isLogin();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(
				"/app_api/createleave.htm");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		map.put("accuntId", USERID + "");
		map.put("nickname", NICKNAME);
		map.put("question", con);
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("MessageActivity", "在线提问：\n" + reply);
				onLoad();
				stopProgressDialog();
				if (!StringUtil.isNull(reply)) {
					try {
						Gson gson = new Gson();
						Result result = gson.fromJson(reply, Result.class);
						if (result != null) {
							if (result.err == 0) {
								MessageActivity.this
										.showShortToast(R.string.message_send_success);
								et_con.setText("");
								// Resets paging so the reload replaces the list starting from page
								// 1.
								isMore = false;
								pageNow = 1;
								startProgressDialog();
								getData();
							} else {
								showShortToast(result.errmsg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Pull-to-refresh and the radio listeners both land here to restart the list from the first
	 * page.
	 */
	@Override
	public void onRefresh() {
		isMore = false;
		pageNow = 1;
		startProgressDialog();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Marks the fetch as an append before moving to the next page.
		isMore = true;
		pageNow++;
		startProgressDialog();
		getData();
	}

	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mXListView.setRefreshTime(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_send:
			// A signed-out user is sent to login, and the typed text stays in the input.
			if(isLogin()){
				String con = et_con.getText().toString();
				send(con);
			}else{
				startActivity(new Intent(MessageActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
			break;
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		}
	}
}

/*
 * Changes the cart on the server. delete posts accuntId and goodId to deleteShop.htm, and update
 * posts them with plan, the new count, to updateGoodNum.htm. Each request runs in an AsyncTask,
 * and Gson parses the JSON reply into Result. The Handler then gets a Message whose what is 0 for
 * delete or 1 for update, with arg1 set to Result.err.
 */
package com.lanvebex.client98fd4198f8c5db43.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Result;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

public class CartMethod {

	/**
	 * All three fields hold the latest call's arguments and are read only when a reply arrives, so
	 * overlapping calls report the newest values.
	 */
	private Handler handler;
	private int num;
	private TextView tv;

	/**
	 * 删除购物车产品
	 * 
	 * @param con
	 * @param userid
	 * @param goodid
	 * @param handler
	 */
	public void delete(Context con, int userid, int goodid, Handler handler) {

		this.handler = handler;

		RequestVo vo = new RequestVo();
		vo.context = con;
		vo.requestUrl = con.getString(R.string.app_host).concat("/app_api/deleteShop.htm");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accuntId", userid+"");
		map.put("goodId", goodid+"");
		vo.requestDataMap = map;
		new DeleteAsync().execute(vo);

	}

	class DeleteAsync extends AsyncTask<RequestVo, Integer, String> {

		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d("CartMethod", "删除购物车产品：\n" + result);	
			
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = data.err;
			msg.sendToTarget();
		}

	}
	
	
	/**
	 * 修改购物车商品的数量
	 * @param con
	 * @param userid
	 * @param goodid
	 * @param num
	 * @param handler
	 * @param tv
	 */
	public void update(Context con, int userid, int goodid, int num, Handler handler, TextView tv) {

		this.handler = handler;
		// num and tv are kept only so they can be echoed back in the update reply's message.
		this.num = num;
		this.tv = tv;
		
		RequestVo vo = new RequestVo();
		vo.context = con;
		vo.requestUrl = con.getString(R.string.app_host).concat("/app_api/updateGoodNum.htm");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accuntId", userid+"");
		map.put("goodId", goodid+"");
		// The new quantity goes under the key plan as a decimal string, so num 3 is sent as "3".
		map.put("plan", num+"");
		vo.requestDataMap = map;
		new UpdateAsync().execute(vo);

	}


	class UpdateAsync extends AsyncTask<RequestVo, Integer, String> {

		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d("CartMethod", "修改购物车数量：\n" + result);	
			
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = data.err;
			// arg2 and obj carry the requested count and the TextView, so the Handler gets them
			// alongside err without keeping its own state.
			msg.arg2 = num;
			msg.obj = tv;
			msg.sendToTarget();
		}

	}
}

/*
 * Sends address requests to the host in R.string.app_host: delete posts the id to
 * deleteAddress.htm, and defaultAddr posts it to setDefault.htm. Each request runs
 * JsonGetFromHttp.post in an AsyncTask. Gson then parses the reply into Result on the main thread.
 * The caller's Handler gets a Message whose what is 0 for delete or 1 for default, with arg1 set
 * to Result.err.
 */
package com.lanvebex.client98fd4198f8c5db43.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.bean.Result;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * 收货地址的删除与设置默认
 * 
 */
public class AddressMethod {

	/**
	 * Read in onPostExecute rather than when the task starts, so a reply goes to the Handler from
	 * the latest call, even when it answers an earlier request.
	 */
	private Handler handler;


	/**
	 * 删除收货地址
	 * 
	 * @param con
	 * @param id
	 * @param handler
	 */
	public void delete(Context con, int id, Handler handler) {

		this.handler = handler;

		RequestVo vo = new RequestVo();
		vo.context = con;
		vo.requestUrl = con.getString(R.string.app_host).concat("/app_api/deleteAddress.htm");

		HashMap<String, String> map = new HashMap<String, String>();
		// The int is sent as a decimal string, so id 42 becomes "42".
		map.put("id", id+"");
		vo.requestDataMap = map;
		new DeleteAsync().execute(vo);

	}

	class DeleteAsync extends AsyncTask<RequestVo, Integer, String> {

		@Override
		protected String doInBackground(RequestVo... params) {
			// Runs off the main thread; the string it returns is handed to onPostExecute on the
			// main thread.
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d("AddressMethod", "删除收货地址：\n" + result);	
			
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			
			Message msg = handler.obtainMessage();
			// 0 marks a delete reply and UpdateAsync uses 1, so one Handler can serve both calls.
			msg.what = 0;
			msg.arg1 = data.err;
			msg.sendToTarget();
		}

	}
	
	
	
	/**
	 * 设置默认收货地址
	 * @param con
	 * @param id
	 * @param handler
	 */
	public void defaultAddr(Context con, int id, Handler handler) {

		this.handler = handler;

		RequestVo vo = new RequestVo();
		vo.context = con;
		vo.requestUrl = con.getString(R.string.app_host).concat("/app_api/setDefault.htm");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id+"");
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
			LogUtil.d("AddressMethod", "设置默认的收货地址：\n" + result);	
			
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = data.err;
			msg.sendToTarget();
		}

	}
}

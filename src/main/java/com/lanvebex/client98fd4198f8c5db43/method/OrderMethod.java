/*
 * Acts on one order by id under the host in R.string.app_host: cancel posts it to quxiaoOrder.htm,
 * and confirm posts it to shouhuo.htm. Each request runs in an AsyncTask, and Gson parses the
 * reply into Result. The Handler then gets a Message whose what is 0 for cancel or 1 for confirm,
 * with arg1 set to Result.err.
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

/*确认收货 取消订单*/
public class OrderMethod {

	/**
	 * Overwritten by each call and read only when a reply arrives, so every pending reply goes to
	 * the Handler from the latest call.
	 */
	private Handler handler;


	/**
	 * 取消订单
	 * 
	 * @param con
	 * @param id
	 * @param handler
	 */
	public void cancel(Context con, int id, Handler handler) {

		this.handler = handler;

		RequestVo vo = new RequestVo();
		vo.context = con;
		vo.requestUrl = con.getString(R.string.app_host).concat("/app_api/quxiaoOrder.htm");

		HashMap<String, String> map = new HashMap<String, String>();
		// The id is sent as a decimal string, so 7 becomes "7".
		map.put("id", id+"");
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
			LogUtil.d("AddressMethod", "取消订单：\n" + result);	
			
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			
			Message msg = handler.obtainMessage();
			// 0 marks a cancel reply and UpdateAsync uses 1, so one Handler can tell the two
			// results apart.
			msg.what = 0;
			msg.arg1 = data.err;
			msg.sendToTarget();
		}

	}
	
	
	
	/**
	 * 确认收货
	 * @param con
	 * @param id
	 * @param handler
	 */
	public void confirm(Context con, int id, Handler handler) {

		this.handler = handler;
		
		RequestVo vo = new RequestVo();
		vo.context = con;
		vo.requestUrl = con.getString(R.string.app_host).concat("/app_api/shouhuo.htm");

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
			LogUtil.d("OrderMethod", "确认收货：\n" + result);	
			
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = data.err;
			msg.sendToTarget();
		}

	}
}

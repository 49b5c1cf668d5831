/*
 * Sends one form-encoded POST and returns the reply body as a UTF-8 string, or null on any
 * failure. post builds the body from requestDataMap, writes it to requestUrl with fixed timeouts,
 * and reads the whole reply only when the status is 200. A non-200 status or any exception is
 * logged and turned into null, and the connection is always disconnected in finally.
 */
package org.lanvebex.https;

import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单方式 POST 请求参数，返回服务器的应答文本
 */
public class JsonGetFromHttp {

	private static final String TAG = "JsonGetFromHttp";

	/** 返回应答内容（String），请求失败时返回 null */
	public static Object post(RequestVo vo) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (vo.requestDataMap != null) {
				for (Map.Entry<String, String> e : vo.requestDataMap.entrySet()) {
					// Pairs are joined with '&', so a map {accuntId=1, goodId=6} gives
					// "accuntId=1&goodId=6" in the map's iteration order, and a null or empty map
					// sends an empty body.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
					// A null value still writes its key, giving "key=" with nothing after the
					// equals sign.
					if (e.getValue() != null) {
						body.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(vo.requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The byte count is fixed before writing, so exactly data.length bytes must be
			// written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			// Callers cannot tell a non-200 status from a network error, because both come back as
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.d(TAG, vo.requestUrl + " 返回 " + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.d(TAG, vo.requestUrl + " 请求失败：" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

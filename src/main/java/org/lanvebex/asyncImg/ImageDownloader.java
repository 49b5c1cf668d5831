/*
 * Loads images for ImageView targets from three tiers: a shared in-memory LruCache, a file cache
 * on external storage named by the URL's MD5, and an HTTP download. A memory hit is shown at once
 * on the calling thread. Misses run on a three-thread pool, put the bitmap into the memory cache,
 * and post the display back to the activity's UI thread. Downloaded bytes are written to the file
 * cache only when they decode as a bitmap.
 */
package org.lanvebex.asyncImg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查内存缓存，再查 SD 卡文件缓存，最后从网络下载；加载成功后在主线程回调
 */
public class ImageDownloader {

	/**
	 * Capacity in KB, one eighth of the heap limit: with a 64 MB limit this is 65536 / 8 = 8192
	 * KB.
	 */
	private static final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Size in KB plus one, so even a tiny bitmap counts as at least 1.
			return bitmap.getByteCount() / 1024 + 1;
		}
	};
	/**
	 * At most three loads run at once and the rest wait in the queue. The pool is static, so all
	 * instances share it.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public void imageDownload(final String url, final ImageView imageView, final String cacheDir,
			final Activity activity, final OnImageDownload download) {
		// A null or empty URL does nothing, not even the callback.
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = memCache.get(url);
		if (bitmap != null) {
			show(bitmap, url, imageView, download);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = load(url, cacheDir);
				// Failures are silent: there is no callback, and the view keeps its current
				// picture.
				if (bm == null) {
					return;
				}
				memCache.put(url, bm);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show(bm, url, imageView, download);
					}
				});
			}
		});
	}

	/** 图片仍属于该 url 时直接显示，再交给调用者 */
	private void show(Bitmap bitmap, String url, ImageView imageView, OnImageDownload download) {
		// An untagged view always takes the bitmap; a tagged view takes it only when its tag
		// equals this URL.
		if (imageView != null && (imageView.getTag() == null || url.equals(imageView.getTag()))) {
			imageView.setImageBitmap(bitmap);
		}
		if (download != null) {
			download.onDownloadSucc(bitmap, url, imageView);
		}
	}

	private Bitmap load(String url, String cacheDir) {
		File file = null;
		try {
			// cacheDir is appended to the storage path as a plain string, so it has to start with
			// a separator.
			File dir = new File(Environment.getExternalStorageDirectory() + cacheDir);
			file = new File(dir, fileName(url));
			if (file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				// A cached file that will not decode falls through to a fresh download, which
				// replaces it.
				if (bm != null) {
					return bm;
				}
			}
		} catch (Exception e) {
			// Without a cache file the image can still be downloaded, just not saved.
			file = null;
		}
		try {
			byte[] data = download(url);
			if (data == null) {
				return null;
			}
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bm != null && file != null) {
				save(file, data);
			}
			return bm;
		} catch (Exception e) {
			return null;
		}
	}

	private byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			byte[] data = readAll(is);
			is.close();
			return data;
		} finally {
			conn.disconnect();
		}
	}

	private void save(File file, byte[] data) {
		try {
			File dir = file.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// Writing to a temp file in the same folder and then renaming it keeps a half-written
			// file from being read as cache.
			File tmp = File.createTempFile("img", ".tmp", dir);
			FileOutputStream fos = new FileOutputStream(tmp);
			fos.write(data);
			fos.close();
			// If the rename fails, the temp file is deleted and nothing is cached.
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (Exception e) {
		}
	}

	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** 以 url 的 MD5 作为缓存文件名 */
	private static String fileName(String url) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		// %032x pads with leading zeros, so every name is 32 hex digits long.
		return String.format("%032x", new BigInteger(1, md5));
	}
}

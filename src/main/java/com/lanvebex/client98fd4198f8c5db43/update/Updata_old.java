/*
 * Offers an app update when the server's version code is newer than the installed one, then
 * downloads the APK to external storage and hands it to the package installer. checkUpdata reads
 * the server version and URL from StartInfo, compares them with getVersion, and shows a dialog
 * whose confirm button starts downLoadApkFile. The download runs on a new thread. On success,
 * haveDownLoad closes the progress dialog and launches an ACTION_VIEW intent for the file; on
 * failure, the dialog is cancelled and a toast is posted to the main thread. The static update
 * Runnable drives a single check through the static updata instance.
 */
package com.lanvebex.client98fd4198f8c5db43.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.bean.StartInfo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Updata_old {
	private Context activity;
	private Dialog dia;
	private ProgressDialog pBar;
	private String webServiceHttp, appUsername, appName;
	/**
	 * Set to false after the first check, which ends the loop in the update Runnable.
	 */
	static boolean up = true;
	static Updata_old updata;
	public static Runnable update = new Runnable() {

		@Override
		public void run() {
			// Keeps looping until updata is non-null, then checks once. While updata stays null,
			// the loop does not end.
			while (up) {
				if (updata!=null) {
					LogUtil.d("TabOneActivity", "检查更新");
					updata.checkUpdata();
					up = false;
				}
			}
		}
	};

	public Updata_old(Context context) {
		this.activity = context;
		appUsername = context.getResources().getString(R.string.appUserName);
		appName = context.getResources().getString(R.string.app_name);
	}

	/**
	 * 检测版本更新
	 */
	public void checkUpdata() {
		try {
			final String url = StartInfo.url;
			int newV1 = StartInfo.code;// 服务器版本
			int curV1 = getVersion();// 当前版本
			LogUtil.d("Updata_old", "new:"+newV1+"--cur:"+curV1+"--url:"+url);
			// Both codes must be positive, so the -1 that getVersion returns on error, or a zero
			// or negative server code, suppresses the prompt. For example, installed 5 and server
			// 6 shows the dialog, while 6 and 6 does not.
			if (curV1 > 0 && newV1 > 0 && newV1 > curV1) {
				dia = new AlertDialog.Builder(activity)
						.setTitle("版本检测")
						.setMessage("检测到有新版本，下载新版本吗？")
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The APK is written to external storage, so the download
										// only starts when that storage is mounted; otherwise a
										// toast is shown.
										if (Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											downLoadApkFile(url, appName);
										} else {
											Toast.makeText(activity,
													"sd卡不可用", Toast.LENGTH_SHORT)
													.show();
										}
									}
								})
						.setNegativeButton("暂不更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dia.dismiss();
									}
								}).create();
				dia.show();
			}

		} catch (Exception e) {
		}
	}

	protected void downLoadApkFile(final String fileUrl, final String apkName) {
		pBar = new ProgressDialog(activity);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pBar.show();
		new Thread() {
			public void run() {
				HttpResponse response = null;
				try {
					// Every tab and space is removed from the URL, including any in the middle,
					// before it is requested.
					String path = fileUrl.replaceAll("\t", "").replaceAll(" ",
							"");
					Log.v("wuxian", "downLoadApkFile.path=" + path + "|||");

					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(path);

					response = client.execute(get);
					int s = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == s) {
						HttpEntity entity = response.getEntity();
						try {
							InputStream is = entity.getContent();
							if (is != null) {
								// The file is saved as download/<appName>.apk under external
								// storage and overwrites any file with that name. FileOutputStream
								// throws if the download folder does not exist, which lands in the
								// catch below.
								File file = new File(Environment
										.getExternalStorageDirectory()
										+ "/download/", apkName + ".apk");
								FileOutputStream fos = new FileOutputStream(
										file);
								byte[] buf = new byte[1024];
								int ch = -1;
								// Copies in 1024-byte chunks until read returns no more bytes (-1
								// at end of stream).
								while ((ch = is.read(buf)) > 0) {
									fos.write(buf, 0, ch);
								}
								is.close();
								fos.close();
								haveDownLoad("download/" + apkName + ".apk");
							}
						} catch (Exception e) {
							pBar.cancel();
							toast("请拔掉数据线");
						}
					} else {
						// A non-200 status is turned into an IOException so the handler below
						// reports it. A 404 gets its own message there.
						throw new IOException("status " + s);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();

					pBar.cancel();
					toast("下载失败，请稍后重试");
				} catch (IOException e) {
					e.printStackTrace();
					pBar.cancel();
					if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
						toast("未找到对应的Apk文件！");
					} else {
						toast("下载失败，请稍后重试");
					}
				}
			};
		}.start();
	}

	/** 下载线程没有 Looper，提示交给主线程显示 */
	private void toast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns the installed versionCode, or -1 if the package lookup throws.
	 */
	public int getVersion() {
		int versionCode = -1;
		try {
			String pName = activity.getPackageName();
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(pName, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * The path is relative to external storage and matches the one the download wrote, so the
	 * installer is pointed at that same file.
	 */
	protected void haveDownLoad(String path) {
		pBar.cancel();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), path)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

}

/*
 * Tests the launcher's tab host and its start-up update check. launchOffering writes the static
 * StartInfo code and url and sets MainActivity.up before launching, so the check sees that offer.
 * offer() picks out the shown dialog that carries the update title, and the @After hook zeroes
 * StartInfo.code so later launches see no newer version. The tests cover the five tab titles and
 * the back-press toast, a full download ending in an install intent whose file matches the served
 * bytes, four failure toasts, and silence for an equal version code or a repeat launch in one
 * process.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.bean.StartInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

public class MainActivityTest extends ShopTestCase {

	private static MainActivity launch() {
		// A MAIN/LAUNCHER intent, the same kind the home screen sends.
		return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Launches the app in a fresh process, StartInfo naming version code at the stand-in. */
	private static MainActivity launchOffering(int code) {
		return launchOffering(code, context().getString(R.string.app_host) + "/app.apk");
	}

	private static MainActivity launchOffering(int code, String url) {
		StartInfo.code = code;
		StartInfo.url = url;
		// The last test launches a second time without setting this and sees no offer, so the
		// check only runs again once up is true.
		MainActivity.up = true;
		return launch();
	}

	/** The latest update offer, once shown. */
	private static AlertDialog offer() {
		AlertDialog offer = null;
		// Every shown dialog is scanned and the last match is kept, so a later offer wins over an
		// earlier one; the result is null when none has the update title.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "版本检测".equals(shadowOf((AlertDialog) d).getTitle()))
				offer = (AlertDialog) d;
		return offer;
	}

	@After
	public void offerNothingLater() {
		// StartInfo.code is static and outlives the test, so zeroing it keeps a leftover newer
		// version from producing an offer in the next test's launch.
		StartInfo.code = 0;
	}

	@Test
	public void launcherShowsFiveTabsWithHomeOpen() {
		MainActivity main = launch();
		TabWidget tabs = main.getTabWidget();
		assertEquals(5, tabs.getTabCount());
		String[] titles = { "首页", "门店", "购物车", "我的", "更多" };
		for (int i = 0; i < 5; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i)).getText().toString());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出微商城", lastToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionDownloadsItAndOpensTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Unlike the first failure case below, the download folder exists here, so writing the apk
		// succeeds.
		new File(Environment.getExternalStorageDirectory(), "download").mkdirs(); // as on a device
		ShadowActivity main = shadowOf((Activity) launchOffering(2));
		AlertDialog offer = offer();
		assertEquals("检测到有新版本，下载新版本吗？", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread; the install activity is started only when it
		// ends, so the test polls for it.
		waitFor(() -> main.peekNextStartedActivity() != null);
		Intent install = main.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "download/微商城.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// Comparing the file against a fresh fetch of StartInfo.url shows that the whole file was
		// written to disk.
		try (InputStream served = new URL(StartInfo.url).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	/** Accepts the offer to download url; returns the toast the download ends with, its dialog closed. */
	private static String failedDownload(String url) {
		launchOffering(2, url);
		// The count is taken before the click so the wait below only ends on a new toast, not one
		// left from an earlier case.
		int toasts = ShadowToast.shownToastCount();
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog showing right after the click is the download's progress dialog, and waiting
		// for it to close as well checks that a failure dismisses it.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.shownToastCount() > toasts && !progress.isShowing());
		return lastToast();
	}

	@Test
	public void failedDownloadClosesItsDialogAndSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String host = context().getString(R.string.app_host);
		assertEquals("请拔掉数据线", failedDownload(host + "/app.apk")); // no download folder to write to
		assertEquals("未找到对应的Apk文件！", failedDownload(host + "/none.apk"));
		assertEquals("下载失败，请稍后重试", failedDownload("http:///app.apk")); // no host: a protocol error
		int closed;
		// Binding port 0 gets a free port, and closing the socket at once leaves that port with
		// nothing listening, so the connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals("下载失败，请稍后重试", failedDownload("http://localhost:" + closed + "/app.apk"));
	}

	@Test
	public void updateCheckSaysNothingUnlessNewerAndOnlyOncePerProcess() {
		launchOffering(1); // the installed versionCode
		assertNull(offer());
		// The code is now newer, but up is not reset, so this second launch in the same process
		// stays silent.
		StartInfo.code = 2;
		launch();
		assertNull(offer());
	}
}

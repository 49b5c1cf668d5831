package com.lanvebex.client98fd4198f8c5db43;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.lanvebex.https.JsonGetFromHttp;

import shopserver.ShopServer;

/** Runs each test against a fresh stand-in server on app_host's port; the seeded member is 13800000000 / 123456. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(Uri.parse(context().getString(R.string.app_host)).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, where the app's threads post their results, until cond holds (10 s at most). */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Starts the screen that from last asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return start(expected, intent);
	}

	/** Stores the seeded member as LoginActivity does after a good login. */
	protected static void loginAsMember() {
		context().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putInt("userid", 1)
				.putString("accont", "13800000000").putString("nickname", "小明").putString("psd", "123456")
				.putBoolean("isRemeber", true).commit();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Posts name-value pairs to the stand-in's /app_api/<api>, as the app does; returns the reply. */
	protected static String post(String api, String... kv) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = context().getString(R.string.app_host) + "/app_api/" + api;
		vo.requestDataMap = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			vo.requestDataMap.put(kv[i], kv[i + 1]);
		return (String) JsonGetFromHttp.post(vo);
	}

	/** The colour a picture shows (the stand-in's pictures are one colour each). */
	protected static int colour(ImageView image) {
		Drawable d = image.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
	}

	/** The drawable resource an ImageView shows, -1 for a picture that arrived. */
	protected static int drawable(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** A list in this test's stand-in data (e.g. "branches"), for tests that need other data. */
	@SuppressWarnings("unchecked")
	protected List<Object> served(String name) throws Exception {
		Field d = ShopServer.class.getDeclaredField("d");
		d.setAccessible(true);
		Object data = d.get(server);
		Field list = data.getClass().getDeclaredField(name);
		list.setAccessible(true);
		return (List<Object>) list.get(data);
	}
}

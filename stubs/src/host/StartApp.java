/*
 * Start command's launcher (the host's part, as a phone's launcher would do it): starts the shop
 * server's stand-in on app_host's port, launches MainActivity under Robolectric with the
 * launcher's Intent, waits until the server's replies have arrived on the first screen and prints
 * the texts that it shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.app_host);
		ShopServer server = ShopServer.start(Uri.parse(host).getPort());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			Activity home = main.getLocalActivityManager().getCurrentActivity();
			TextView firstTile = (TextView) home.findViewById(R.id.home_tv1);
			for (long end = System.currentTimeMillis() + 20000; firstTile.length() == 0
					&& System.currentTimeMillis() < end;) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			List<String> texts = new ArrayList<String>();
			collect(main.getWindow().getDecorView(), texts);
			System.out.println("== " + main.getString(R.string.app_name) + " ==");
			for (String text : texts)
				System.out.println(text);
		} finally {
			server.stop();
		}
	}

	/** Adds the shown, non-empty texts under view, in screen order. */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}

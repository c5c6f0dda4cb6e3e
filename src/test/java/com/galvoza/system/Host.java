package com.galvoza.system;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in tests: starts screens as Android would and lets the shop stand-in's replies
 * reach the main looper.
 */
public final class Host {

	private Host() {
	}

	/** Starts the activity that the manifest declares as MAIN/LAUNCHER. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		return start(main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the screen that the activity (or else the application) starts next, and starts it. */
	public static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				if (started[0] == null) {
					started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				return started[0] != null;
			}
		});
		return start(started[0]);
	}

	/** Turns the guide to its last page and taps "enter", as a user does on a first start. */
	public static void enterFromGuide(Activity guide) throws Exception {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide
				.findViewById(com.privotix.youzhai.R.id.viewpage);
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View enter = pager.getChildAt(i).findViewById(com.privotix.youzhai.R.id.btn_enter);
			if (enter.getVisibility() == android.view.View.VISIBLE) {
				enter.performClick();
				return;
			}
		}
	}

	/** The text of the TextView with that id on the screen. */
	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with that id in the view. */
	public static String text(android.view.View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}

	/** Asks the shop stand-in directly, as a test's own setup, and returns its reply. */
	public static String ask(String path) throws Exception {
		java.net.URLConnection connection = new java.net.URL("http://www.shop.example" + path).openConnection();
		java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		String reply = in.hasNext() ? in.next() : "";
		in.close();
		return reply;
	}

	/** Puts the stand-in back to its seed data, so a test starts from known state. */
	public static void resetServer() throws Exception {
		ask("/stub/reset");
	}

	/** Logs the user in on the stand-in and saves the key, as LoginActivity does. */
	public static com.galvoza.system.entity.ConfigEntity loginAs(String username, String password) throws Exception {
		String reply = ask("/service/Service.do?method=login&username=" + username + "&password=" + password);
		com.alibaba.fastjson.JSONObject datas = com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("datas");
		android.content.Context app = RuntimeEnvironment.getApplication();
		com.galvoza.system.entity.ConfigEntity config = com.galvoza.system.util.ConfigUtil.loadConfig(app);
		config.key = datas.getString("key");
		config.username = datas.getString("username");
		config.isLogin = true;
		config.isFirst = false;
		com.galvoza.system.util.ConfigUtil.saveConfig(app, config);
		return config;
	}

	/** Runs the main looper, with its clock, until the condition holds; fails after 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				assertNotNull("timed out waiting", null);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}
}

/*
 * Tests screens whose work goes through device services or outside libraries, each faked with
 * Robolectric shadows. These cover location and geocoding, the image loader's caches, a camera
 * preview fed a generated QR frame, the push library's click handler, network state, and
 * main-looper time for the back-press window. Tests start MainActivity through Host and follow the
 * intents each step starts. Only the notification test resets the server and logs in.
 */
package com.galvoza.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.QrScanActivity;
import com.galvoza.system.ui.SetActivity;
import com.galvoza.system.ui.ShopDetailActivity;
import com.galvoza.system.ui.WelcomeActivity;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.ConfigUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privotix.youzhai.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Through a device or outside service: settings, QR scan, notification tap, exit, offline tabs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Application used for system services, shadowed start queues and settings loaded through
	 * ConfigUtil.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsLocateOnceThenShowTheSavedPlaceAndWipeTheCache() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.tab_4).performClick();
		main.findViewById(R.id.btn_top_goback).performClick();
		// The settings screen is the next activity main started after the two taps.
		final SetActivity set = (SetActivity) Host.next(main);

		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// GPS is enabled with a last known location, and the geocoder answers with one Shanghai
		// address whose admin area becomes the saved province.
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(address("上海市黄浦区南京东路1号", "上海市")));

		final View row = set.findViewById(R.id.rl_set_mylocation);
		row.performClick();
		// Locating is asynchronous, so the test waits until a location dialog is showing.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
				return shown != null && shown.isShowing();
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上海市黄浦区南京东路1号", text(dialog.findViewById(R.id.use_location)));
		// Confirming closes the dialog, writes the province to the settings row and saves province
		// and address in the config.
		dialog.findViewById(R.id.item_location_sure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("上海市", text(set.findViewById(R.id.rl_mylocationStr)));
		assertEquals("上海市", ConfigUtil.loadConfig(app).province);
		assertEquals("上海市黄浦区南京东路1号", ConfigUtil.loadConfig(app).address);

		// A second tap shows the saved place at once and does not locate again.
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(address("北京市东城区1号", "北京市")));
		row.performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		// Idling a second would let a new lookup finish; the latest dialog staying the same and
		// still showing the Shanghai line, not the Beijing answer now queued, shows no second
		// lookup ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("上海市黄浦区南京东路1号", text(again.findViewById(R.id.use_location)));
		assertEquals("上海市", ConfigUtil.loadConfig(app).province);

		// Wipe: the image loader's memory and disc caches and CacheImgUtil's files.
		File adv = new File(CacheImgUtil.adv1);
		File icon = new File(CacheImgUtil.user_icon);
		// Each file gets one byte so it exists before the wipe.
		for (File file : new File[] { adv, icon }) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(1);
			out.close();
		}
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// One entry in each loader cache, checked as gone after the wipe; the disk copy's file is
		// kept for that check.
		ImageLoader.getInstance().getMemoryCache().put("http://www.shop.example/a.png_4x4", bitmap);
		ImageLoader.getInstance().getDiskCache().save("http://www.shop.example/a.png", bitmap);
		File disc = ImageLoader.getInstance().getDiskCache().get("http://www.shop.example/a.png");
		assertTrue(disc.exists());
		set.findViewById(R.id.rl_set_wipe_cache).performClick();
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
		// Both CacheImgUtil files and the disk cache file must be deleted.
		assertFalse(adv.exists() || icon.exists() || disc.exists());
		assertNull(ImageLoader.getInstance().getMemoryCache().get("http://www.shop.example/a.png_4x4"));
	}

	@Test
	public void scannedGoodsCodeOpensItsDetailAndOtherTextNothing() throws Exception {
		MainActivity main = startMain();
		// A goods URL with goods_id 42 opens ShopDetailActivity for goods "42".
		Intent opened = scan(main, "http://www.shop.example/goods?goods_id=42");
		assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("42", opened.getStringExtra("goods_id"));

		// Scanning again from tab 2 shows that text that is not a goods link starts nothing.
		main.findViewById(R.id.tab_2).performClick();
		Host.waitFor(StartTest.isShown(main, R.id.btn_top_sidebar));
		assertNull(scan(main, "hello shop"));
	}

	@Test
	public void notificationTapRoutesTheMessageForTheLoggedInUser() throws Exception {
		Host.resetServer();
		String key = Host.loginAs("testuser", "123456").key;
		// Each route holds the urls value, the expected screen's simple name, the extra's name and
		// its value; the last route has only two entries, and its null name keeps the missing two
		// from being read.
		String[][] routes = { { "##101##", "ShopDetailActivity", "goods_id", "101" },
				{ "**hot**", "ShopListActivity", "appkey", "hot" },
				{ "&&phone&&", "ShopListActivity", "keyword", "phone" },
				{ "$$2$$", "ShopListActivity", "gc_id", "2" }, { "http://www.shop.example/", null } };
		for (String[] route : routes) {
			// The message key is "user" plus the session key, marking it for the logged-in user.
			MainActivity main = tapNotification(message("user" + key, route[0]));
			Intent opened = shadowOf(main).getNextStartedActivity();
			if (route[1] == null) {
				assertNull(opened);
			} else {
				assertEquals("com.galvoza.system.ui." + route[1], opened.getComponent().getClassName());
				assertEquals(route[3], opened.getStringExtra(route[2]));
			}
			// Every tap lands main on state 3, titled "我的", whether or not the route starts a
			// screen.
			assertEquals(3, main.state);
			assertEquals("我的", text(main.findViewById(R.id.top_title)));
		}

		// A message for another user starts nothing but still lands on state 3.
		MainActivity other = tapNotification(message("someone-else", "##101##"));
		assertNull(shadowOf(other).getNextStartedActivity());
		assertEquals(3, other.state);

		MainActivity plain = tapNotification(null);
		assertNull(shadowOf(plain).getNextStartedActivity());
		// With no extras, main starts in its default state 0.
		assertEquals(0, plain.state);
	}

	@Test
	public void firstBackPressOnlyWarnsAndAfterTwoSecondsWarnsAgain() throws Exception {
		MainActivity main = startMain();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only warns and leaves main running.
		assertFalse(main.isFinishing());

		// Idling two seconds lets the warning window run out; the toast reset makes the next check
		// see a new toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowToast.reset();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Idling again lets the second press's window run out before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void offlineTabsShowNoNetworkAndRetryShowsTheTab() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app offline from the start.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final MainActivity main = startMain();
		int[] tabs = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4 };
		for (int i = 0; i < tabs.length; i++) {
			// Each tab's first visit adds one page to tabcontent, so after tab i there are i+1
			// pages, and the visible one holds the no-network button.
			final int placeholders = i + 1;
			main.findViewById(tabs[i]).performClick();
			Host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					View shown = shownTab(main);
					return ((ViewGroup) main.findViewById(R.id.tabcontent)).getChildCount() == placeholders
							&& shown != null && shown.findViewById(R.id.btn_no_network) != null;
				}
			});
		}
		// The tab 4 page is the offline one, so the not-logged-in view is absent.
		assertNull(main.findViewById(R.id.rl_no_login));

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// With a connected mobile network, tapping retry on the visible tab loads its real page.
		shownTab(main).findViewById(R.id.btn_no_network).performClick();
		Host.waitFor(StartTest.isShown(main, R.id.rl_no_login));
		assertNull(shownTab(main).findViewById(R.id.btn_no_network));
	}

	private MainActivity startMain() throws Exception {
		return (MainActivity) Host.start(new Intent(app, MainActivity.class));
	}

	/** Taps the top bar's scan button, shows the scanner a QR code of the text and hands its result back. */
	private static Intent scan(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.btn_top_sidebar).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The scanner is started for a result with request code 1000.
		assertEquals(1000, asked.requestCode);
		// assertSame also takes the scanner's intent off the started queue, so the lookup after
		// the result returns only what the result starts.
		assertSame(asked.intent, shadowOf(main).getNextStartedActivity());
		QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, asked.intent).setup().get();
		// The scanner's private camera field is read so its preview callback can be driven.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		// A frame without a code leaves the scanner running.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(scanner.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(text));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// The result goes back under the scanner's own start intent, as the request made.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		return shadowOf(main).getNextStartedActivity();
	}

	/** A 640x480 NV21 preview frame, white, with the text's QR code in the middle (none for null). */
	private static byte[] frame(String text) throws Exception {
		// 640 * 480 = 307200 luma bytes, plus half that for interleaved chroma, gives 460800
		// bytes; luma 255 is white and chroma 128 is neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) {
						// The 300 x 300 code is centred: (640 - 300) / 2 = 170 across and (480 -
						// 300) / 2 = 90 down; each dark module sets its luma byte to 0.
						nv21[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		return nv21;
	}

	/** Hands the message to the push handler UIApplication registered and follows the app to MainActivity. */
	private MainActivity tapNotification(Map<String, String> extra) throws Exception {
		// Fires the click as if the notification were tapped; the app answers by starting
		// WelcomeActivity, which leads on to MainActivity.
		PushAgent.getInstance(app).getNotificationClickHandler().openActivity(app, new UMessage(extra));
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		return (MainActivity) Host.next(Host.start(welcome));
	}

	private static Map<String, String> message(String key, String urls) {
		// The handler reads the recipient from "key" and the route from "urls".
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("key", key);
		extra.put("urls", urls);
		return extra;
	}

	private static Address address(String line, String province) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, line);
		address.setAdminArea(province);
		return address;
	}

	private static View shownTab(MainActivity main) {
		// Returns the first visible page of tabcontent, or null when none is visible.
		ViewGroup content = (ViewGroup) main.findViewById(R.id.tabcontent);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View view) {
		// The cast fails for a view that is not a TextView.
		return ((TextView) view).getText().toString();
	}
}

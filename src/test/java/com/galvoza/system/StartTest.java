/*
 * Follows the app from its launcher activity: the welcome screen, the guide and its "enter" on a
 * first start, then the main screen, with its ads, goods and tabs. Starting goes through Host, so
 * each step waits for the intent the previous screen sends and starts that activity. A later start
 * is produced within one test by first passing through the guide, then launching again once the
 * main screen has cached an ad image. isShown is also used by OrdersTest.
 */
package com.galvoza.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvoza.system.ui.GuideActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.WelcomeActivity;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.ConfigUtil;
import com.privotix.youzhai.R;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher, welcome, guide on a first start, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideAndEnterSavesIt() throws Exception {
		Activity welcome = Host.launch();
		assertTrue(welcome instanceof WelcomeActivity);
		Activity guide = Host.next(welcome);
		assertTrue(guide instanceof GuideActivity);
		// The welcome screen must finish itself once it has started the guide.
		assertTrue(welcome.isFinishing());
		// The guide has five pages, so the page index 4 that enterFromGuide turns to is the last
		// one.
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewpage)).getAdapter().getCount());
		Host.enterFromGuide(guide);
		// Tapping "enter" must save isFirst as false, which is what makes the next launch skip the
		// guide.
		assertFalse(ConfigUtil.loadConfig(guide).isFirst);
		assertTrue(Host.next(guide) instanceof MainActivity);

		// left with the back key before the 1.5 s are up: nothing opens after it
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Two seconds carries the clock past the welcome screen's 1.5 s delay, so any start still
		// pending would have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
	public void laterStartOpensTheMainScreenWithTheCachedAds() throws Exception {
		// Passing through the guide once clears the first-start flag and opens the main screen,
		// which writes the ad image that a later start reads from cache.
		Activity guide = Host.next(Host.launch());
		Host.enterFromGuide(guide);
		Host.next(guide);
		final File cached = new File(CacheImgUtil.adv1);
		// The image is saved asynchronously, so the test waits for a file with content before
		// launching again.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached.length() > 0;
			}
		});
		Activity main = Host.next(Host.launch());
		assertTrue(main instanceof MainActivity);
		// The ad view must hold an image decoded from the cached file; the native graphics mode
		// makes that decoding real.
		assertNotNull(((ImageView) main.findViewById(R.id.img_adv_1)).getDrawable());
	}

	@Test
	public void mainScreenShowsAdsGoodsAndEachTab() throws Exception {
		final MainActivity main = (MainActivity) Host.start(new android.content.Intent(
				RuntimeEnvironment.getApplication(), MainActivity.class));
		final ViewPager carousel = (ViewPager) main.findViewById(R.id.main_pager);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.shop_detail_grid);
		// The carousel and the goods grid fill from separate replies, and both must arrive before
		// the checks.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return carousel.getAdapter() != null && grid.getCount() > 0;
			}
		});
		assertTrue(main.findViewById(R.id.rl_main_pager).isShown());
		// More than one indicator child means the carousel has several pages.
		assertTrue(((LinearLayout) main.findViewById(R.id.indicator)).getChildCount() > 1);

		// A tab counts as selected when its text shows this color.
		int selected = main.getResources().getColor(R.color.class_text_color);
		main.findViewById(R.id.tab_2).performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView classes = (ListView) main.findViewById(android.R.id.list);
				return classes != null && classes.isShown() && classes.getCount() > 0;
			}
		});
		assertEquals(selected, tabText(main, R.id.tab_2).getCurrentTextColor());
		assertTrue(main.findViewById(R.id.top_title_search).isShown());

		main.findViewById(R.id.tab_3).performClick();
		Host.waitFor(isShown(main, R.id.cart_web));
		assertEquals("购物车", ((TextView) main.findViewById(R.id.top_title)).getText().toString());

		main.findViewById(R.id.tab_4).performClick();
		// No user is logged in in this test, so the fourth tab shows its not-logged-in view.
		Host.waitFor(isShown(main, R.id.rl_no_login));
		assertEquals("我的", ((TextView) main.findViewById(R.id.top_title)).getText().toString());
		assertEquals(selected, tabText(main, R.id.tab_4).getCurrentTextColor());
		assertFalse(grid.isShown());
	}

	private static TextView tabText(Activity activity, int tab) {
		return (TextView) activity.findViewById(tab).findViewById(R.id.textview);
	}

	/**
	 * Returns false until the view exists and is visible together with all its ancestors, so it
	 * can be passed straight to Host.waitFor.
	 */
	static Callable<Boolean> isShown(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View view = activity.findViewById(id);
				return view != null && view.isShown();
			}
		};
	}
}

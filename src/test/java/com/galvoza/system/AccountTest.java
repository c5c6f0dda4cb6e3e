/*
 * Robolectric tests that drive the account screens as a user would: tapping views, typing, and
 * reading toasts, views and the saved config. Host.ask returns a service path's reply as text, so
 * a test can check server state apart from the UI. Tests that use the server begin with
 * Host.resetServer so accounts, codes and keys do not carry over. Replies come asynchronously, so
 * their effects are awaited with Host.waitFor on a Callable condition, while purely local checks
 * are asserted at once. The helpers at the end turn view ids into these actions and reads.
 */
package com.galvoza.system;

import static com.galvoza.system.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.entity.ConfigEntity;
import com.galvoza.system.ui.CollectActivity;
import com.galvoza.system.ui.ForgetActivity;
import com.galvoza.system.ui.GetVerifyCodeActivity;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.ManagerAddressActivity;
import com.galvoza.system.ui.MemberLevelActivity;
import com.galvoza.system.ui.MyAccountActivity;
import com.galvoza.system.ui.MyOrderActivity;
import com.galvoza.system.ui.MyVoucherActivity;
import com.galvoza.system.ui.PointsExchangeActivity;
import com.galvoza.system.ui.PointsMallActivity;
import com.galvoza.system.ui.ProtocolActivity;
import com.galvoza.system.ui.RegisterActivity;
import com.galvoza.system.ui.SalesShopDetailActivity;
import com.galvoza.system.ui.SetPasswordActivity;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.ConfigUtil;
import com.privotix.youzhai.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Account: log in, register, reset the password, the my tab, avatar and member level. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenSavesTheUserAndReturns() throws Exception {
		// After a reset the test relies on user testuser with password 123456, as the refused and
		// accepted attempts below show.
		Host.resetServer();
		// Adding to the cart while logged out must lead to the login screen.
		Activity sales = Host.start(new Intent(app(), SalesShopDetailActivity.class).putExtra("goods_id", "101")
				.putExtra("goods_name", "g").putExtra("goods_price", "1").putExtra("image_url", "u"));
		tap(sales, R.id.btn_cart);
		assertStarted(sales, LoginActivity.class);

		// The controller is kept so that pause and resume can later make the my tab reload.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.tab_4);
		Host.waitFor(StartTest.isShown(main, R.id.rl_no_login));
		tap(main, R.id.btn_login);
		Activity login = Host.next(main);
		assertTrue(login instanceof LoginActivity);
		// Forgot-password only starts ForgetActivity; login stays open and is reused below.
		tap(login, R.id.forget_pwd);
		assertStarted(login, ForgetActivity.class);
		// On login the top button opens registration; on registration it starts login and finishes
		// itself.
		tap(login, R.id.btn_top_sidebar);
		Activity register = Host.next(login);
		assertTrue(register instanceof RegisterActivity);
		tap(register, R.id.btn_top_sidebar);
		assertStarted(register, LoginActivity.class);
		assertTrue(register.isFinishing());

		// Empty fields are refused on the spot, user name first, each with its own toast.
		tap(login, R.id.btn_login);
		assertEquals("请先输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edt_name, "testuser");
		tap(login, R.id.btn_login);
		assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
		// After time for a reply the toast is unchanged, so no request went out.
		settle();
		assertEquals("nothing was sent", "请先输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.pwd, "654321");
		tap(login, R.id.btn_login);
		// A wrong password keeps the screen open and saves no login.
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(config().isLogin);

		type(login, R.id.pwd, "123456");
		tap(login, R.id.btn_login);
		// The right password finishes login and saves isLogin, the name and a key that
		// member_index accepts.
		Host.waitFor(finishing(login));
		ConfigEntity config = config();
		assertTrue(config.isLogin);
		assertEquals("testuser", config.username);
		assertTrue(Host.ask("/service/Service.do?method=member_index&key=" + config.key).contains("\"testuser\""));
		// The reloaded tab swaps to the logged-in panel with the name.
		controller.pause().resume();
		Host.waitFor(hasText(main, R.id.tv_user_name, "testuser"));
		assertTrue(main.findViewById(R.id.rl_after_login).isShown());
	}

	@Test
	public void registerAsksACodeThenRegistersTheMobileAndLogsIn() throws Exception {
		Host.resetServer();
		String mobile = "13900000009";
		Activity register = Host.start(new Intent(app(), RegisterActivity.class));
		// The agreement box starts checked.
		CheckBox agree = (CheckBox) register.findViewById(R.id.check_agree);
		assertTrue(agree.isChecked());
		tap(register, R.id.tv_protocol);
		Activity protocol = Host.next(register);
		assertTrue(protocol instanceof ProtocolActivity);
		// showsText needs the full protocol text to be visible somewhere in the window.
		assertTrue(showsText(protocol.getWindow().getDecorView(), protocol.getString(R.string.protocol_text)));

		// btn_code checks agreement, then mobile, before opening the verify screen with that
		// mobile.
		agree.setChecked(false);
		tap(register, R.id.btn_code);
		assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
		agree.setChecked(true);
		tap(register, R.id.btn_code);
		assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone, mobile);
		tap(register, R.id.btn_code);
		Activity verify = Host.next(register);
		assertTrue(verify instanceof GetVerifyCodeActivity);
		assertEquals(mobile, text(verify, R.id.tv_phone));

		// 60 s (one tick a second, each a few ms late) before a new code can be asked for
		View resend = verify.findViewById(R.id.btn_get_code);
		assertEquals("重新获取验证码(60)", text(verify, R.id.btn_get_code));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(resend.isEnabled());
		// Once enabled, the label reverts to the plain request text.
		assertEquals("获取验证码", text(verify, R.id.btn_get_code));

		// The wait ends once the server has texted a code different from the first.
		String first = sms(mobile);
		tap(verify, R.id.btn_get_code);
		assertFalse(resend.isEnabled());
		// first and mobile are effectively final, so the anonymous Callable may read them.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !first.equals(sms(mobile));
			}
		});
		// the code is checked by the server with the password: a wrong or old one is refused there
		type(verify, R.id.phone, first);
		tap(verify, R.id.btn_next);
		Activity wrong = Host.next(verify);
		type(wrong, R.id.edt_pwd, "abc123");
		tap(wrong, R.id.btn_complete);
		waitForToast("验证码错误");
		assertFalse(wrong.isFinishing());
		// The refused try created no account: logging in with its password returns no key.
		assertFalse(Host.ask("/service/Service.do?method=login&username=" + mobile + "&password=abc123").contains("key"));
		// The latest code, typed on the same verify screen, opens a new password screen.
		type(verify, R.id.phone, sms(mobile));
		tap(verify, R.id.btn_next);

		Activity set = Host.next(verify);
		assertTrue(set instanceof SetPasswordActivity);
		assertEquals("设置密码", text(set, R.id.top_title));
		EditText pwd = (EditText) set.findViewById(R.id.edt_pwd);
		// The field starts masked; check_show_pwd switches it to plain text.
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		((CheckBox) set.findViewById(R.id.check_show_pwd)).setChecked(true);
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		// An empty password is refused before any request.
		tap(set, R.id.btn_complete);
		assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("abc123");
		tap(set, R.id.btn_complete);
		// Success shows a toast, starts MainActivity, finishes this screen and logs in as the
		// mobile with the new password.
		Host.waitFor(finishing(set));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertStarted(set, MainActivity.class);
		ConfigEntity config = config();
		assertTrue(config.isLogin);
		assertEquals(mobile, config.username);
		assertTrue(Host.ask("/service/Service.do?method=member_index&key=" + config.key).contains(mobile));
		assertTrue(Host.ask("/service/Service.do?method=login&username=" + mobile + "&password=abc123").contains("key"));

		// the same mobile once more: refused, the screen stays
		Activity again = Host.start(set.getIntent());
		// Started from set's intent, this screen gets the same extras, so only the password
		// differs.
		type(again, R.id.edt_pwd, "xyz789");
		tap(again, R.id.btn_complete);
		waitForToast("该手机号已注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		Host.resetServer();
		Activity forget = Host.start(new Intent(app(), ForgetActivity.class));
		// An empty mobile is refused here too, before any request.
		assertEquals("找回密码", text(forget, R.id.top_title));
		tap(forget, R.id.btn_code);
		assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.phone, "13800000001");
		tap(forget, R.id.btn_code);
		Activity verify = Host.next(forget);
		assertTrue(verify instanceof GetVerifyCodeActivity);
		// Unlike registration, this path hides tv_explain.
		assertFalse(verify.findViewById(R.id.tv_explain).isShown());
		type(verify, R.id.phone, sms("13800000001"));
		tap(verify, R.id.btn_next);
		Activity set = Host.next(verify);
		// The same password screen, titled for a reset this time.
		assertEquals("重置密码", text(set, R.id.top_title));
		type(set, R.id.edt_pwd, "newpass1");
		tap(set, R.id.btn_complete);
		// Reset leads to the login screen rather than MainActivity and finishes the password
		// screen.
		waitForToast("密码修改成功，请重新登录");
		Activity login = Host.next(set);
		assertTrue(login instanceof LoginActivity);
		assertTrue(set.isFinishing());

		// The old password is now refused, and only newpass1 logs in.
		type(login, R.id.edt_name, "testuser");
		type(login, R.id.pwd, "123456");
		tap(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		assertFalse(config().isLogin);
		type(login, R.id.pwd, "newpass1");
		tap(login, R.id.btn_login);
		Host.waitFor(finishing(login));
		assertTrue(config().isLogin);
	}

	@Test
	public void myTabShowsPanelsEntriesQuitAndDropsAStaleKey() throws Exception {
		Host.resetServer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.tab_4);
		// Logged out, only rl_no_login shows; register opens registration, and a member row such
		// as points opens login.
		Host.waitFor(StartTest.isShown(main, R.id.rl_no_login));
		assertFalse(main.findViewById(R.id.rl_after_login).isShown());
		tap(main, R.id.btn_register);
		assertStarted(main, RegisterActivity.class);
		tap(main, R.id.rl_user_point);
		assertStarted(main, LoginActivity.class);

		Host.loginAs("testuser", "123456");
		// The reload shows the logged-in panel with what the server holds for testuser.
		controller.pause().resume();
		Host.waitFor(hasText(main, R.id.tv_user_name, "testuser"));
		assertFalse(main.findViewById(R.id.rl_no_login).isShown());
		assertEquals("500", text(main, R.id.tv_user_point));
		assertEquals("88.00", text(main, R.id.tv_user_balance));
		assertEquals("2", text(main, R.id.tv_user_voucher));
		assertEquals("V1", text(main, R.id.tv_user_level_num));

		// entries and screens pair by index: the my-account row opens ForgetActivity and the
		// avatar opens MyAccountActivity.
		int[] entries = { R.id.rl_my_order, R.id.rl_my_collect, R.id.rl_user_point, R.id.rl_user_voucher,
				R.id.rl_my_exchange, R.id.rl_user_level, R.id.rl_my_account, R.id.img_user_icon };
		Class<?>[] screens = { MyOrderActivity.class, CollectActivity.class, PointsMallActivity.class,
				MyVoucherActivity.class, PointsExchangeActivity.class, MemberLevelActivity.class, ForgetActivity.class,
				MyAccountActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tap(main, entries[i]);
			assertStarted(main, screens[i]);
		}
		tap(main, R.id.rl_my_address);
		// The address row passes addressId as the string -1.
		assertEquals("-1", assertStarted(main, ManagerAddressActivity.class).getStringExtra("addressId"));

		// Quit switches back to rl_no_login and clears isLogin at once, with no reload.
		tap(main, R.id.btn_quit);
		assertTrue(main.findViewById(R.id.rl_no_login).isShown());
		assertFalse(config().isLogin);

		// a key the stand-in no longer knows ends logged out
		Host.loginAs("testuser", "123456");
		// The reset drops the key saved just before; on reload the tab shows rl_no_login with a
		// login prompt toast and clears isLogin.
		Host.resetServer();
		controller.pause().resume();
		Host.waitFor(StartTest.isShown(main, R.id.rl_no_login));
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertFalse(config().isLogin);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
	public void avatarFromCameraOrGalleryIsSavedAndShownOnTheMyTab() throws Exception {
		Host.resetServer();
		// Logging in before MainActivity is built lets the tab open straight on rl_after_login.
		Host.loginAs("testuser", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.tab_4);
		Host.waitFor(StartTest.isShown(main, R.id.rl_after_login));
		tap(main, R.id.img_user_icon);
		Activity account = Host.next(main);
		assertEquals("testuser", text(account, R.id.tv_user_name));

		// The camera result carries a 4 x 4 red bitmap in its data extra; it is saved at the
		// avatar path.
		tap(account, R.id.use_camera);
		Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(4, Color.RED)));
		// user_icon is a static path filled by CacheImgUtil.getInstance, which must have run by
		// now.
		assertEquals(Color.RED, BitmapFactory.decodeFile(CacheImgUtil.user_icon).getPixel(1, 1));

		// A 6 x 6 blue PNG is registered as the content behind the picked URI, so the app reads it
		// through its content resolver.
		tap(account, R.id.use_local);
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture(6, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(account.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Width 6 and blue show that the gallery pick replaced the red camera file, and
		// img_portrait shows it.
		Bitmap saved = BitmapFactory.decodeFile(CacheImgUtil.user_icon);
		assertEquals(6, saved.getWidth());
		assertEquals(Color.BLUE, saved.getPixel(1, 1));
		assertEquals(6, shown(account, R.id.img_portrait).getWidth());

		// back on the my tab, its avatar is the saved picture
		account.finish();
		controller.pause().resume();
		assertEquals(6, shown(main, R.id.img_user_icon).getWidth());
		assertEquals(Color.BLUE, shown(main, R.id.img_user_icon).getPixel(1, 1));
	}

	@Test
	public void memberLevelShowsEachQuestionAndAnswerInItsOwnContainer() throws Exception {
		// Needs no server, so there is no reset.
		Activity level = Host.start(new Intent(app(), MemberLevelActivity.class));
		int[] boxes = { R.id.introduction_one, R.id.introduction_two, R.id.introduction_three, R.id.introduction_four };
		int[][] texts = { { R.string.question_one, R.string.answer_one }, { R.string.question_two, R.string.answer_two },
				{ R.string.question_three, R.string.answer_three }, { R.string.question_four, R.string.answer_four } };
		for (int i = 0; i < boxes.length; i++) {
			// Each container must show its own question and answer; searching only inside the box
			// catches text placed in the wrong one.
			View box = level.findViewById(boxes[i]);
			assertTrue(showsText(box, level.getString(texts[i][0])));
			assertTrue(showsText(box, level.getString(texts[i][1])));
		}
	}

	// ---------------------------------------------------------------- a user's hands and eyes

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ConfigEntity config() {
		// Calls loadConfig on every use instead of keeping a copy.
		return ConfigUtil.loadConfig(app());
	}

	private static void tap(Activity activity, int id) {
		// performClick runs the click listener directly, without touch events.
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}


	private static Intent assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next start
		// since the last check; if nothing was started, a NullPointerException follows.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The code the stand-in last texted to the mobile. */
	private static String sms(String mobile) throws Exception {
		// Reads datas.veriCode from the JSON reply.
		return JSON.parseObject(Host.ask("/stub/sms?mobile=" + mobile)).getJSONObject("datas").getString("veriCode");
	}

	/** Gives a request, had one been sent, time to be answered. */
	private static void settle() throws Exception {
		// Twenty rounds of 50 ms, about a second: idling moves the main looper's clock, and the
		// real sleep lets background request threads run.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void waitForToast(final String text) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts, and an identical one already shown meets the
				// condition at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * These return conditions rather than values, so Host.waitFor can check them again.
	 */
	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static Callable<Boolean> hasText(final Activity activity, final int id, final String value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(activity, id));
			}
		};
	}

	private static Bitmap picture(int size, int color) {
		// One colour throughout, so any pixel can be checked.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static Bitmap shown(Activity activity, int id) {
		// Assumes the drawable is a BitmapDrawable; anything else throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	private static boolean showsText(View view, String value) {
		// Depth-first search in which an EditText counts as a TextView too; a matching view that
		// is not shown returns false, so the search goes on among its siblings.
		if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), value)) {
					return true;
				}
			}
		}
		return false;
	}
}

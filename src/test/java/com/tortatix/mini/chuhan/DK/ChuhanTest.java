/*
 * Robolectric tests that start the DK launcher activity and drive its channel platform through
 * DkPlatform's dialogs. They check what the engine is told, in order, through
 * ShadowJniProxy.calls, and what is logged under the SDK's tags. Some dialogs are posted with
 * runOnUiThread, so the helpers idle the main looper before reading or clicking the latest dialog.
 */
package com.tortatix.mini.chuhan.DK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tortatix.mini.chuhan.AbstractChannelPlatform;
import com.tortatix.mini.chuhan.GameApp;
import com.tortatix.mini.chuhan.JniProxy;

import engine.ShadowJniProxy;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChuhanTest {
	private chuhan activity;
	private AbstractChannelPlatform platform;

	@Before
	public void launch() {
		// calls is static and outlives a test, so it is cleared before setupActivity to keep one
		// test's engine calls out of the next.
		ShadowJniProxy.calls.clear();
		// setupActivity runs onCreate, which sets GameApp.getApp() and runs initializeSDK; the
		// platform is read from JniProxy only after that.
		activity = Robolectric.setupActivity(chuhan.class);
		platform = JniProxy.getPlatform();
	}

	private static AlertDialog dialog() {
		// Runs pending main-looper tasks first, so a dialog posted with runOnUiThread exists
		// before the latest one is taken.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		// Idles again so work posted by the click, such as a follow-up dialog, has run before the
		// test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the account name into the SDK's login dialog and presses OK, or Cancel when null. */
	private void login(String account) {
		platform.login();
		if (account != null) {
			((EditText) shadowOf(dialog()).getView()).setText(account);
		}
		// An empty string still presses OK with nothing typed, which is how the failure test gets
		// DkPlatform to report LOGIN_FAILED.
		press(account == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
	}

	private static String logs(String tag) {
		// Joins every message logged under the tag, one per line, so a check can use contains
		// across all of them.
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void launchInitializesTheChannel() {
		// The launch must leave this activity as getApp, the Baidu platform in JniProxy, and
		// DkPlatform.init logged with the app id and category it was given.
		assertSame(activity, GameApp.getApp());
		assertTrue(platform instanceof BaiduPlatform);
		assertTrue(logs("DkPlatform").contains("init appid=YOUR_APP_ID category=ONLINE_Game"));
	}

	/** The README's start: the engine asks for a login and an account name is typed. */
	@Test
	public void loginSucceeds() {
		// The account can be set with -Daccount; otherwise a fixed name is used.
		String account = System.getProperty("account", "alice");
		// Before any login the name reads as empty text, although DkPlatform's own user name is
		// null then.
		assertEquals("", platform.getUserName());
		login(account);
		assertTrue(platform.isLogined());
		assertEquals(account, platform.getUserName());
		assertFalse(platform.getSessionId().isEmpty());
		assertTrue(logs("ChannelSDK").contains("UID == " + platform.getUserID()));
		// A successful login tells the engine onLogined(0) and then autoLogin(), in that order.
		assertEquals(Arrays.asList("onLogined(0)", "autoLogin()"), ShadowJniProxy.calls);
	}

	@Test
	public void cancelledLoginOnlyToasts() {
		// Cancelling only shows a toast: the engine gets no call and the login stays off.
		login(null);
		assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
		assertFalse(platform.isLogined());
		assertTrue(ShadowJniProxy.calls.isEmpty());
	}

	@Test
	public void failedLoginShowsTheExitDialog() {
		login("");
		assertFalse(platform.isLogined());
		// DkPlatform's failure reaches the engine as onLogined(2) and opens a dialog that has only
		// an OK button and cannot be cancelled.
		assertEquals(Arrays.asList("onLogined(2)"), ShadowJniProxy.calls);
		AlertDialog failure = dialog();
		assertEquals("登录异常", shadowOf(failure).getTitle().toString());
		assertEquals("确定", failure.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// AlertDialog always holds a negative button view, but it stays hidden when no negative
		// text was set.
		assertNotEquals(View.VISIBLE, failure.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(failure).isCancelable());
	}

	@Test
	public void accountCentreLogoutTellsTheEngine() {
		login("bob");
		platform.changeAccount();
		// changeAccount only has to open some dialog; its content isn't checked.
		assertNotNull(dialog());
		platform.enterPlatformCenter();
		// Pressing Logout in DkPlatform's account dialog clears its user and session and fires the
		// logout listener the platform registered.
		press(DialogInterface.BUTTON_POSITIVE);
		// The logout reaches the engine as onLogout() and then onLogined(3), after the two calls
		// from the earlier login.
		assertEquals(Arrays.asList("onLogined(0)", "autoLogin()", "onLogout()", "onLogined(3)"), ShadowJniProxy.calls);
		assertTrue(platform.isLogined());
	}

	@Test
	public void gameSideLogoutEndsTheLogin() {
		login("carol");
		// Three ways end a login here: logoutPlatform empties the session id, JniProxy.release
		// empties the user id, and loginGameCallback leaves isLogined false. Each is preceded by a
		// fresh login, so it starts from a live one.
		platform.logoutPlatform();
		assertEquals("", platform.getSessionId());
		login("carol");
		JniProxy.release();
		assertEquals("", platform.getUserID());
		login("carol");
		platform.loginGameCallback();
		assertFalse(platform.isLogined());
	}

	@Test
	public void purchaseChargesWholeCoinsAtTheRate() {
		// Price 6.9 at rate "10" returns 0 and logs 6 coins at rate 10, so the price is cut to
		// whole coins, not rounded.
		assertEquals(0, platform.purchase("o1", 1, "gold", 1, 6.9f, 1, "", "r", "1", "10"));
		assertTrue(logs("DkPlatform").contains("order=o1 item=gold coins=6 rate=10"));
		platform.purchase("o2", 1, "gold", 1, 3f, 1, "", "r", "1", null);
		platform.purchase("o3", 1, "gold", 1, 3f, 1, "", "r", "1", "");
		// A null or an empty rate both charge at rate 1. The trailing space matters: the log goes
		// on with " for appid=", so "rate=1 " cannot match "rate=10".
		assertTrue(logs("DkPlatform").contains("order=o2 item=gold coins=3 rate=1 "));
		assertTrue(logs("DkPlatform").contains("order=o3 item=gold coins=3 rate=1 "));
		// Rate text that is not a number throws NumberFormatException out of purchase.
		assertThrows(NumberFormatException.class, () -> platform.purchase("o4", 1, "gold", 1, 3f, 1, "", "r", "1", "x"));
	}

	@Test
	public void platformFacts() {
		// The channel id comes from the same string resource that GameApp.getChannelId reads; the
		// other answers are fixed by the channel.
		assertEquals(activity.getString(R.string.channel_id), platform.getChannelID());
		assertEquals("doku", platform.getPlatformID());
		assertEquals(6, platform.getPlatformName());
		assertEquals("用户中心", platform.getPlatformCenterName());
		assertTrue(platform.hasPlatformCenter());
		assertFalse(platform.isGuest() || platform.hasFeedback() || platform.hasPlatformForum());
		assertTrue(platform.showExitScreen());
	}

	@Test
	public void setActivityMovesLaterCallsButIgnoresNull() {
		chuhan other = Robolectric.setupActivity(chuhan.class);
		platform.setActivity(other);
		platform.setActivity(null);
		platform.login();
		// AlertDialog wraps the activity in a themed context, so the base context is compared; the
		// null set before it changed nothing.
		assertSame(other, ((ContextWrapper) dialog().getContext()).getBaseContext());
	}

	@Test
	public void nullActivityInitializesNothing() {
		// Logs from the launch in launch() are cleared, so only what this constructor logs is
		// checked.
		ShadowLog.clear();
		new BaiduPlatform(null);
		// With no activity, one error is logged under ChannelSDK and DkPlatform.init is never
		// reached, so nothing is logged under DkPlatform.
		assertEquals("game activity is null!!\n", logs("ChannelSDK"));
		assertEquals("", logs("DkPlatform"));
	}
}

/*
 * Drives the SDK bridge end to end under Robolectric: each test starts from an activity whose SDK
 * has finished init, calls one MainActivity entry point and waits for the matching "GameManager
 * <method> <result>" message that the activity sends through UnityPlayer. The helpers clear
 * UnityPlayer.messages before each call, so a wait only matches that call's reply. Backend.stop()
 * and start() sit in try/finally so that a failing assertion still leaves the backend running for
 * the next test. Channel-side effects are read from the KIYUGamePlatform singleton and from
 * ShadowLog.
 */
package com.galravia.sdk.tgame;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.galravia.sdk.tgame.AppStart.runLoopers;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.kiyu.sdk.platform.KIYUGamePlatform;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.qkfx.AfterLogoutPlugin;
import com.qk.plugin.qkfx.SetGameRolePlugin;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	/**
	 * Text that OnPayResult carries when a payment does not go through; compared as-is with the
	 * reply.
	 */
	private static final String FAILED = "\u652f\u4ed8\u5931\u8d25";
	private MainActivity activity;
	/**
	 * Singleton shared with the SDK, so purchase records, enter-game counts and the paid flag
	 * carry over between calls in a test.
	 */
	private final KIYUGamePlatform channel = KIYUGamePlatform.getInstance();

	@Before
	public void start() {
		// Messages and logs produced during startup are cleared so that each test sees only its
		// own.
		activity = QuickSdkTestSupport.startInitedApp();
		UnityPlayer.messages.clear();
		ShadowLog.clear();
	}

	/**
	 * Returns what follows the prefix in the first matching message, or null when none matches;
	 * iteration holds the list's monitor.
	 */
	private static String find(String prefix) {
		synchronized (UnityPlayer.messages) {
			for (String m : UnityPlayer.messages) {
				if (m.startsWith(prefix)) {
					return m.substring(prefix.length());
				}
			}
		}
		return null;
	}

	/**
	 * Builds the prefix "GameManager OnPayResult " from "OnPayResult", runs the loopers until a
	 * reply appears or the 10000 limit is reached, then fails with the whole message list if none
	 * came.
	 */
	private static String await(String method) {
		String prefix = "GameManager " + method + " ";
		runLoopers(() -> find(prefix) != null, 10000);
		assertNotNull(method + " " + UnityPlayer.messages, find(prefix));
		return find(prefix);
	}

	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}

	/**
	 * Opens the login dialog, types the name into its EditText and presses the given button; a
	 * constant-true condition with limit 0 gives the loopers one pass so the dialog exists before
	 * it is read.
	 */
	private String login(String name, int button) {
		UnityPlayer.messages.clear();
		activity.onLogin();
		runLoopers(() -> true, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
		return await("OnLoginCompleted");
	}

	/**
	 * Only cpOrderId and price vary; the role is always r12 on server S12, and the price fills
	 * both price arguments.
	 */
	private void pay(String cpOrderId, String price) {
		UnityPlayer.messages.clear();
		activity.onPay("12", "S12", "Ann", "r12", "100", "3", "20", "party", "gold", "Gold", "60 gold", cpOrderId, price, 1, price,
				"http://cb", "ex", "unit");
	}

	@Test
	public void initReportsFailureAndRetries() {
		assertTrue(activity.isSdkInited());
		Backend.stop();
		try {
			QuickSdkTestSupport.resetSdk();
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// resetSdk drops the initialised singleton, so the new activity inits against a
			// stopped backend and has to report failure.
			assertNotEquals("YES", await("OnInitializeCompleted"));
			assertFalse(activity.isSdkInited());
		} finally {
			Backend.start();
		}
		// After the restart, init completes without another call, so a YES reply shows that the
		// SDK retries on its own.
		runLoopers(activity::isSdkInited, 10000);
		assertTrue(UnityPlayer.messages.contains("GameManager OnInitializeCompleted YES"));
	}

	@Test
	public void login() {
		assertEquals("NO", login("", BUTTON_NEGATIVE));
		// The reply splits on "#_&_#" into a token of the form word&digits, the uid and the user
		// name.
		String[] user = login("alice", BUTTON_POSITIVE).split("#_&_#");
		assertTrue(user[0], user[0].matches("\\w+&\\d+"));
		assertEquals("alice", user[2]);
		assertTrue(activity.isLogin());
		CustomServiceBean saved = CustomServiceBean.readFromSharedPreferences(activity);
		assertEquals(user[1] + " alice", saved.getUid() + " " + saved.getUsername());
		Backend.stop();
		try {
			// When the backend is unreachable, the login dialog's confirm button yields NO.
			assertEquals("NO", login("bob", BUTTON_POSITIVE));
		} finally {
			Backend.start();
		}
	}

	@Test
	public void logout() {
		login("carol", BUTTON_POSITIVE);
		activity.setGameRoleInfo("1", "S1", "Cat", "r1", "0", "0", "1", "party", "AAA");
		// The flag is preset to false so that only this logout can set it.
		AfterLogoutPlugin.isLogout = false;
		UnityPlayer.messages.clear();
		activity.onLogout();
		assertEquals("YES", await("OnLogoutCompleted"));
		assertFalse(activity.isLogin());
		assertTrue(AfterLogoutPlugin.isLogout);
		// A cancelled java.util.Timer rejects new tasks with IllegalStateException, so this shows
		// that logout cancelled the role timer.
		assertThrows(IllegalStateException.class, () -> SetGameRolePlugin.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void roleInfo() throws Exception {
		String uid = login("dave", BUTTON_POSITIVE).split("#_&_#")[1];
		GameRoleInfo[] seen = new GameRoleInfo[1];
		// Captures the GameRoleInfo passed as the second plugin argument so that its private
		// fields can be checked later.
		PluginManager.getInstance().registerPlugin(PluginNode.SET_GAME_ROLE, args -> seen[0] = (GameRoleInfo) args[1]);
		activity.setGameRoleInfo("12", "S12", "Ann", "r12", "100", "3", "20", "party", "AAA");
		// The channel server name is the server id lowercased after "ppsmobile_", for example S12
		// gives ppsmobile_s12.
		assertEquals("ppsmobile_s12", channel.getLastServerName());
		runLoopers(() -> String.valueOf(Backend.lastRole(uid)).contains("\"r12\""), 5000);
		assertTrue(String.valueOf(Backend.lastRole(uid)).contains("\"S12\""));
		int entered = channel.getEnterGameCount();
		activity.setGameRoleInfo("13", "S13", "Ann", "r13", "100", "3", "21", "party", "BBB");
		assertEquals("ppsmobile_s13", channel.getLastServerName());
		// The ten-argument overload carries a create time that ends up in roleCreateTime.
		activity.setGameRoleInfo("14", "S14", "Ann", "r14", "100", "3", "22", "party", "1700000000", "BBB");
		// Of the two calls made after the count was read, only one registered an enter-game with
		// the channel.
		assertEquals(entered + 1, channel.getEnterGameCount());
		Field createTime = GameRoleInfo.class.getDeclaredField("roleCreateTime");
		createTime.setAccessible(true);
		assertEquals("1700000000", createTime.get(seen[0]));
		assertTrue(logged("appma", "createRole r12 12"));
		assertTrue(logged("appma", "roleInfo r14 14"));
	}

	@Test
	public void pay() {
		pay("cp-unpaid", "6.00");
		assertEquals(FAILED, await("OnPayResult"));
		Object[] bought = channel.getLastPurchase();
		// A price of "6.00" reaches the channel as the integer 6, next to the product, the role
		// and the channel server name.
		assertEquals(Arrays.asList("gold", 6, "r12", "ppsmobile_s12"), Arrays.asList(bought).subList(0, 4));
		// Element 4 is the order id that the backend maps back to the cp order id.
		assertEquals("cp-unpaid", Backend.orders().get(bought[4]));
		// The paid flag is reset in finally so later tests again see unpaid purchases.
		channel.setPaid(true);
		try {
			pay("cp-paid", "6.00");
			assertEquals("YES", await("OnPayResult"));
		} finally {
			channel.setPaid(false);
		}
		assertTrue(logged("appma", "payment cp-paid 6.0 r12"));
		int orders = Backend.orders().size();
		// A non-numeric price throws on the calling thread; the fixed 300 wait then shows that no
		// order was placed in the background either.
		assertThrows(NumberFormatException.class, () -> pay("cp-bad", "six"));
		runLoopers(() -> false, 300);
		assertEquals(orders, Backend.orders().size());
		UnityPlayer.messages.clear();
		// Run directly with null arguments, PayThread falls back to product "001", amount 1 and
		// role "1121121", and the backend stores a 32-hex-character order key.
		new PayThread(null, null, activity).run();
		assertEquals(FAILED, await("OnPayResult"));
		bought = channel.getLastPurchase();
		assertEquals(Arrays.asList("001", 1, "1121121"), Arrays.asList(bought).subList(0, 3));
		assertTrue(Backend.orders().get(bought[4]).matches("[0-9a-f]{32}"));
	}

	@Test
	public void exit() {
		activity.onExit("Quit", "Stay", "Leave?", "Sure?");
		runLoopers(() -> true, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog takes its title from the third argument, its message from the fourth and its
		// button texts from the first two.
		assertEquals("Leave? Sure? Quit", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
				+ dialog.getButton(BUTTON_POSITIVE).getText());
		assertEquals("Stay", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(BUTTON_NEGATIVE).performClick();
		runLoopers(() -> true, 0);
		assertFalse(activity.isFinishing());
		assertFalse(logged("KIYUGamePlatform", "kiyuUserLogout"));
		activity.onExit("Quit", "Stay", "Leave?", "Sure?");
		runLoopers(() -> true, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		runLoopers(() -> true, 0);
		assertTrue(logged("KIYUGamePlatform", "kiyuUserLogout"));
		assertTrue(activity.isFinishing());
		// onQuit finishes a separate new activity without any dialog.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.onQuit();
		assertTrue(other.isFinishing());
	}

	@Test
	public void functions() {
		assertEquals(14, activity.getChannelType());
		// Function 1 is reported as unsupported, yet callFunction still answers YES and the
		// channel adapter logs the call.
		assertFalse(activity.isFunctionSupported(1));
		assertEquals("YES", activity.callFunction(1));
		runLoopers(() -> true, 0);
		assertTrue(logged("quicksdk apiadapter.twpps", "callFunction"));
	}
}

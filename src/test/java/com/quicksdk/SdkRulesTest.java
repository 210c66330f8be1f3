/*
 * Checks QuickSDK rules apart from the UI: tracking calls and install referrers reaching the
 * "appma" log, the plugin hooks around role setting and logout, request signing, and the channel
 * adapters' handling of orders and repeated roles. The test class is its own PayNotifier, so every
 * pay callback lands in the got list in call order. Most assertions read ShadowLog entries under
 * "appma" or the KIYUGamePlatform singleton's records.
 */
package com.quicksdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.galravia.sdk.tgame.MainActivity;
import com.kiyu.sdk.platform.KIYUGamePlatform;
import com.qk.plugin.qkfx.AfterLogoutPlugin;
import com.qk.plugin.qkfx.SetGameRolePlugin;
import com.quicksdk.apiadapter.twppsgoogle.PayAdapter;
import com.quicksdk.apiadapter.twppsgoogle.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.wrap.PayNotifierWrap;
import com.quicksdk.plugin.*;
import com.quicksdk.track.Track;
import com.quicksdk.utility.ParamSigner;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Being the PayNotifier lets both PayNotifierWrap and QuickSDK report straight into got.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest implements PayNotifier {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built but not set up, so no activity lifecycle code runs; it only serves as the context
     * argument.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).get();
    private final List<String> got = new ArrayList<>();

    public void onSuccess(String id, String cpId, String extras) {
        got.add("ok " + id);
    }

    public void onCancel(String cpId) {
        got.add("cancel " + cpId);
    }

    public void onFailed(String cpId, String message, String trace) {
        got.add("failed " + cpId);
    }

    /**
     * Every role uses server "3", which appears in log lines such as "createRole r1 3".
     */
    private static GameRoleInfo role(String id) {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID(id);
        role.setServerID("3");
        return role;
    }

    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        // An amount of 6 shows up in the payment log as "6.0".
        order.setAmount(6);
        return order;
    }

    private static List<ShadowLog.LogItem> appma() {
        return ShadowLog.getLogsForTag("appma");
    }

    @Test
    public void trackCallsAndPayResultsReachTheAdapter() {
        Track track = Track.getInstance();
        track.TrackInit(activity);
        track.TrackUserInfo(role("r1"), true);
        track.TrackCreate(activity);
        track.TrackStart(activity);
        track.TrackStop(activity);
        track.TrackDestory(activity);
        String log = appma().toString();
        // Each call has its own log entry; "createRole r1 3" comes from TrackUserInfo with true,
        // and the trailing spaces keep "create " from matching inside "createRole".
        for (String event : new String[] { "applicationCreate", "init", "createRole r1 3", "create ", "start ", "stop ", "destroy " }) {
            assertTrue(event, log.contains(event));
        }

        PayNotifierWrap wrap = new PayNotifierWrap(this);
        wrap.setOrderInfo(order("cp2"));
        wrap.setRoleInfo(role("r2"));
        wrap.onCancel("c");
        wrap.onFailed("f", "m", "t");
        // Cancel and failure are passed to the notifier without a payment log line.
        assertFalse(appma().toString().contains("payment"));
        wrap.onSuccess("o", "cp2", "x");
        assertEquals("[cancel c, failed f, ok o]", got.toString());
        // Only success logs the payment, with the cp order id, amount and role id set on the
        // wrapper beforehand.
        assertTrue(appma().toString().contains("payment cp2 6.0 r2"));
    }

    @Test
    public void installReferrerBroadcastReachesTheTracking() {
        // The broadcast is limited to the app's package so that only its own receiver gets it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=store"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appma().toString().contains("referrer utm_source=store"));
    }

    @Test
    public void unknownTrackCodeOrMissingTrackConfigIsSkipped() {
        // Every int-array resource read through this context returns the codes 7 and 1.
        Context codes7and1 = new ContextWrapper(app) {
            public Resources getResources() {
                Resources r = super.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    public int[] getIntArray(int id) {
                        return new int[] { 7, 1 };
                    }
                };
            }
        };
        int logged = appma().size();
        Track.getInstance().onApplicationCreate(codes7and1);
        // Of the two codes only one adds a log line; the other is skipped.
        assertEquals(logged + 1, appma().size());

        // A package name with no tracking setup, under which neither onApplicationCreate nor
        // TrackInit logs anything.
        Context noTrackConfig = new ContextWrapper(app) {
            public String getPackageName() {
                return "com.example.notrack";
            }
        };
        Track.getInstance().onApplicationCreate(noTrackConfig);
        Track.getInstance().TrackInit(activity);
        assertEquals(logged + 1, appma().size());
    }

    @Test
    public void pluginsRegisteredAtStartAndLogoutCancelsTheTimer() {
        Timer before = SetGameRolePlugin.timer;
        PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, activity, role("r3"), false);
        // Each SET_GAME_ROLE call replaces the shared timer with a new one.
        assertNotSame(before, SetGameRolePlugin.timer);
        PluginManager.getInstance().callPlugin(PluginNode.AFTER_LOGOUT, activity, PluginStatus.LOGOUT_SUCCESS);
        assertTrue(AfterLogoutPlugin.isLogout);
        // After AFTER_LOGOUT with LOGOUT_SUCCESS the timer is cancelled, so scheduling throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SetGameRolePlugin.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void afterLogoutOtherStatusAndWrongArguments() {
        AfterLogoutPlugin plugin = new AfterLogoutPlugin();
        AfterLogoutPlugin.isLogout = true;
        // A failed logout clears the flag.
        plugin.callPlugin(activity, PluginStatus.LOGOUT_FAILED);
        assertFalse(AfterLogoutPlugin.isLogout);
        AfterLogoutPlugin.isLogout = true;
        plugin.callPlugin("x", PluginStatus.LOGOUT_SUCCESS);
        plugin.callPlugin(activity);
        // A non-activity first argument or a missing status leaves the flag alone; both calls log
        // under "Plugin.BeforeLogoutAction", giving the two entries.
        assertTrue(AfterLogoutPlugin.isLogout);
        assertEquals(2, ShadowLog.getLogsForTag("Plugin.BeforeLogoutAction").size());
    }

    @Test
    public void signIgnoresPairOrderAndCoversEveryValue() {
        Map<String, String> pairs = new LinkedHashMap<>(Map.of("b", "2"));
        pairs.put("a", "1");
        String sign = ParamSigner.sign(pairs);
        // The same pairs in insertion order b, a and in sorted order a, b give the same signature.
        assertEquals(sign, ParamSigner.sign(new TreeMap<>(pairs)));
        assertNotEquals(sign, ParamSigner.sign(Map.of("a", "3", "b", "2")));
        // Changing either value changes the signature, so each value is part of it.
        assertNotEquals(sign, ParamSigner.sign(Map.of("a", "1", "b", "3")));
    }

    @Test
    public void channelAdapterRules() {
        KIYUGamePlatform platform = KIYUGamePlatform.getInstance();
        QuickSDK.getInstance().setPayNotifier(this);
        Object[] last = platform.getLastPurchase();
        PayAdapter.getInstance().pay(activity, "Q1", null, null, role("r"));
        // A null order fails at once with an empty cp order id and never reaches the channel, so
        // the last purchase stays the same object.
        assertEquals("[failed ]", got.toString());
        assertSame(last, platform.getLastPurchase());
        PayAdapter.getInstance().pay(activity, "Q1", null, order("cp1"), role("r"));
        assertEquals("Q1", platform.getLastPurchase()[4]);
        PayAdapter.getInstance().pay(activity, "", null, order("cp1"), role("r"));
        // An empty QuickSDK order id falls back to the cp order id as the channel's order id.
        assertEquals("cp1", platform.getLastPurchase()[4]);

        UserAdapter user = new UserAdapter();
        int entered = platform.getEnterGameCount();
        user.setGameRoleInfo(activity, role("r"), false);
        user.setGameRoleInfo(activity, role("r"), false);
        // Setting the same role twice in a row enters the game only once.
        assertEquals(entered + 1, platform.getEnterGameCount());
    }
}

/*
 * Covers the customer-service plugin, a singleton that opens the chat page for a saved
 * CustomServiceBean, binds a service for open conversations and manages a floating button on the
 * current activity. Tests go through MainActivity or through QKCustomService directly, and the
 * backend's chat endpoint decides whether a conversation counts as open. Since the singleton
 * outlives tests, dropState calls onDestroy(null) after each one. The last two tests check that
 * MainActivity starts the web core and opens pages in WebViewActivity.
 */
package com.qk.plugin.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.galravia.sdk.tgame.MainActivity;
import com.galravia.sdk.tgame.QuickSdkTestSupport;
import com.galravia.sdk.tgame.WebViewActivity;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QKCustomServiceTest {
	/**
	 * Intent action that opens the chat; it ends with the app's package name.
	 */
	private static final String CHAT = "action.custom.service.chat.com.galravia.sdk.tgame";
	/**
	 * Same instance for every test, hence the cleanup in dropState.
	 */
	private final QKCustomService cs = QKCustomService.getInstance();

	@After
	public void dropState() {
		cs.onDestroy(null);
	}

	private static CustomServiceBean bean(String uid) {
		CustomServiceBean bean = new CustomServiceBean();
		bean.setUid(uid);
		bean.setUsername("Ann Lee");
		bean.setProductCode("pc1");
		return bean;
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf((WebView) shadowOf(activity).getContentView()).getLastLoadedUrl();
	}

	/**
	 * Counts service connections bound on the application, which is where the plugin binds.
	 */
	private static int bound(Activity activity) {
		return shadowOf(activity.getApplication()).getBoundServiceConnections().size();
	}

	@Test
	public void showCustomerServiceOpensTheChatPageAndBindsOnce() {
		MainActivity activity = QuickSdkTestSupport.startInitedApp();
		CustomServiceBean.saveToSharedPreferences(activity, bean("t4u"));
		activity.showCustomerService();
		// Calling twice still leaves one binding, as the final assertion checks.
		activity.showCustomerService();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(QKChatActivity.class.getName(), activity.getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		QKChatActivity chat = Robolectric.buildActivity(QKChatActivity.class, intent).setup().get();
		// Query values are form-encoded, so the space in "Ann Lee" becomes "+".
		assertEquals(Backend.BASE + "/cs/chat?uid=t4u&username=Ann+Lee&product_code=pc1", loadedUrl(chat));
		assertEquals(1, bound(activity));
	}

	@Test
	public void launchSavesTheUserAndBindsOnlyForAnOpenConversation() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work now runs only when background.runAll() is called, followed by a
		// main-looper idle to deliver its result.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Backend.start();
		// Requesting the chat page once for t4open is what lets its later launch bind; t4closed is
		// never requested and does not bind.
		new URL(Backend.BASE + "/cs/chat?uid=t4open").openStream().close();
		Backend.stop();
		try {
			// With the backend down the conversation check fails and nothing is bound.
			cs.launch(activity, bean("t4open"));
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, bound(activity));
		} finally {
			Backend.start();
		}
		cs.launch(activity, bean("t4closed"));
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bound(activity));

		cs.launch(activity, bean("t4open"));
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bound(activity));
		CustomServiceBean saved = CustomServiceBean.readFromSharedPreferences(activity);
		// launch stores all three fields of the bean it was given.
		assertEquals("t4open Ann Lee pc1", saved.getUid() + " " + saved.getUsername() + " " + saved.getProductCode());
	}

	@Test
	public void floatMenuFollowsTheActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		cs.showFloatMenu(activity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		Button button = (Button) content.getChildAt(0);
		// The floating button is the first child of the content view.
		assertEquals("客服", button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(CHAT, shadowOf(activity).getNextStartedActivity().getAction());

		cs.closeFloatMenu(activity);
		cs.onResume(activity);
		// After closeFloatMenu, onResume leaves the button hidden.
		assertEquals(View.GONE, button.getVisibility());
		cs.showFloatMenu(activity);
		cs.onStop(activity);
		assertEquals(View.GONE, button.getVisibility());
		cs.onResume(activity);
		// onStop hides a shown button and onResume shows it again.
		assertEquals(View.VISIBLE, button.getVisibility());
		cs.onDestroy(activity);
		assertNull(button.getParent());
		// onDestroy detaches the button and unbinds one service connection.
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void showCustomServiceWithoutUserSavesTheDefaultUser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomServiceBean.saveToSharedPreferences(activity, bean("t4u"));
		// A null bean makes the plugin save a default CustomServiceBean over the user saved
		// before, then open the chat.
		cs.showCustomService(activity, null);
		CustomServiceBean saved = CustomServiceBean.readFromSharedPreferences(activity);
		assertEquals(new CustomServiceBean().getUid(), saved.getUid());
		assertEquals(new CustomServiceBean().getUsername(), saved.getUsername());
		assertEquals(CHAT, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void mainActivityStartsTheWebCore() {
		QuickSdkTestSupport.resetSdk();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The web core logs under "tencent x5", first the core init and then a view init that
		// reports false.
		assertEquals("onCoreInitFinished", ShadowLog.getLogsForTag("tencent x5").get(0).msg);
		assertEquals("onViewInitFinished false", ShadowLog.getLogsForTag("tencent x5").get(1).msg);
	}

	@Test
	public void takePhotoOpensThePageInTheWebView() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// TakePhoto starts WebViewActivity, which loads the given URL as it is.
		activity.TakePhoto(Backend.BASE + "/page");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(Backend.BASE + "/page", loadedUrl(page));
	}
}

/*
 * Checks the permission gate in front of SDK init, using the SDK's string resources to identify
 * each dialog. Each test answers the explanation dialog and then the system permission request
 * through the AppStart helpers. Init only goes ahead once both are accepted; any refusal leads to
 * a second dialog and SDK init never completes.
 */
package com.galravia.sdk.tgame;

import static com.galravia.sdk.tgame.AppStart.answerPermissionDialog;
import static com.galravia.sdk.tgame.AppStart.answerPermissionRequest;
import static com.galravia.sdk.tgame.AppStart.runLoopers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private MainActivity activity;

	/**
	 * The backend is started and the SDK singleton dropped, but no permission is answered, so
	 * every test begins with the first dialog showing.
	 */
	@Before
	public void startApp() {
		Backend.start();
		QuickSdkTestSupport.resetSdk();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Looks up the named string resources through CPResourceUtil and compares them with the latest
	 * dialog's title and message.
	 */
	private void assertDialog(String titleName, String messageName) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(CPResourceUtil.getStringId(activity, titleName)), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(CPResourceUtil.getStringId(activity, messageName)), shadowOf(dialog).getMessage());
	}

	@Test
	public void allowedPermissionsStartTheSdk() {
		assertDialog("hqg_text10001", "hqg_text10004");
		answerPermissionDialog(activity, DialogInterface.BUTTON_POSITIVE);
		answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
		runLoopers(() -> activity.isSdkInited(), 10000);

		assertTrue(UnityPlayer.messages.contains("GameManager OnInitializeCompleted YES"));
		// Besides OnInitializeCompleted, a granted start also sets up the speech recognizer, which
		// reports code 0.
		assertTrue(UnityPlayer.messages.contains("GameManager initSpeechRecognizerComplete 0"));
	}

	@Test
	public void refusedPermissionsLeadToTheSettings() {
		answerPermissionDialog(activity, DialogInterface.BUTTON_NEGATIVE);
		assertDialog("hqg_text10001", "hqg_text10000");
		answerPermissionDialog(activity, DialogInterface.BUTTON_POSITIVE);
		// Confirming the refusal dialog opens the system list of installed apps instead of
		// starting the SDK.
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Waits out the full 300 limit so that a late init would still be seen.
		runLoopers(() -> false, 300);
		assertFalse(activity.isSdkInited());
	}

	@Test
	public void deniedResultShowsTheRefusal() {
		answerPermissionDialog(activity, DialogInterface.BUTTON_POSITIVE);
		answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
		assertDialog("hqg_text10001", "hqg_text10000");
		runLoopers(() -> false, 300);
		assertFalse(activity.isSdkInited());
	}
}

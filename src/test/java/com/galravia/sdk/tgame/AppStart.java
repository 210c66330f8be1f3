package com.galravia.sdk.tgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/**
 * Starts the app under Robolectric, its host here, as a user would: the backend stand-in, then
 * MainActivity with MyApplication; allows the permissions it asks for and runs the loopers until the
 * SDK has answered. Every Unity message is printed as it comes. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Backend.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerPermissionDialog(activity, DialogInterface.BUTTON_POSITIVE);
		answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
		runLoopers(() -> UnityPlayer.messages.contains("GameManager OnInitializeCompleted YES"), 10000);
		System.out.println("Unity messages: " + UnityPlayer.messages.size());
	}

	/** Taps a button of the dialog on screen. */
	public static void answerPermissionDialog(MainActivity activity, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		runLoopers(() -> true, 0);
	}

	/** Answers the system's permission request with the given result for each permission. */
	public static void answerPermissionRequest(MainActivity activity, int result) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		}
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, result);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** Runs the main looper, as the device would, until done answers true or the time is up. */
	public static void runLoopers(BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}
}

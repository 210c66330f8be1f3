package com.galravia.sdk.tgame;

import static com.galravia.sdk.tgame.AppStart.answerPermissionDialog;
import static com.galravia.sdk.tgame.AppStart.answerPermissionRequest;
import static com.galravia.sdk.tgame.AppStart.runLoopers;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import backend.Backend;

/** Test support: the SDK's singletons outlive a test, so each test starts from a new one. */
public final class QuickSdkTestSupport {

	public static void resetSdk() {
		try {
			Field instance = QuickSDKMgr.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		UnityPlayer.messages.clear();
	}

	/** Starts the backend and MainActivity, allows the permissions and waits for the SDK's init. */
	public static MainActivity startInitedApp() {
		Backend.start();
		resetSdk();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerPermissionDialog(activity, DialogInterface.BUTTON_POSITIVE);
		answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
		runLoopers(activity::isSdkInited, 10000);
		if (!activity.isSdkInited()) {
			throw new AssertionError("the SDK did not init: " + UnityPlayer.messages);
		}
		return activity;
	}
}

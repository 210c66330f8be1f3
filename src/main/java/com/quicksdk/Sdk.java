/*
 * Runs SDK start-up and forwards the game activity's lifecycle. init starts tracking and, on a
 * worker thread, fetches the server list and then runs the server init before the channel's init.
 * Each lifecycle method calls the channel's activity adapter first. Create, start, stop and
 * destroy then also call tracking.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.net.ApiRequest;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.track.Track;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

/**
 * Start-up, lifecycle and exit: the channel's adapters and tracking.
 */
public class Sdk {
    private static final String TAG = "quicksdk sdk";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * Keeps the product code and key, then off the UI thread fetches the server list and calls the
     * server's init. On success the channel's init runs on the UI thread; otherwise the init
     * notifier's onFailed(message, "") runs on the main thread.
     */
    public void init(final Activity activity, String productCode, String productKey) {
        // Set before the thread starts, so both values are in AppConfig by the time the server
        // calls run.
        AppConfig.getInstance().setProductCode(productCode);
        AppConfig.getInstance().setProductKey(productKey);
        Track.getInstance().TrackInit(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    ApiRequest api = Connect.getInstance().getApiRequest();
                    // Runs before api.init; an exception from it skips init and goes to the
                    // failure path below.
                    api.getApiServer(activity);
                    ApiResult<JSONObject> result = api.init(activity);
                    if (result.getStatus()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QuickSDK.adapters().adtSdk().init(activity);
                            }
                        });
                        // Returning skips the failure report. The init notifier is not called here
                        // on success.
                        return;
                    }
                    message = result.getMessage();
                } catch (Exception e) {
                    Log.e(TAG, "init failed: " + e);
                    // The message may be null and is passed on as it is.
                    message = e.getMessage();
                }
                final String failure = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
                        if (notifier != null) {
                            // With no init notifier set, a failure is logged only when it came
                            // from an exception; a false status passes silently.
                            notifier.onFailed(failure, "");
                        }
                    }
                });
            }
        }).start();
    }

    public void exit(Activity activity) {
        // Exit goes straight to the channel's sdk adapter, with no tracking call.
        QuickSDK.adapters().adtSdk().exit(activity);
    }

    private IActivityAdapter activityAdapter() {
        // Fetched from the factory on every call instead of being cached in a field.
        return QuickSDK.adapters().adtActivity();
    }

    public void onCreate(Activity activity) {
        activityAdapter().onCreate(activity);
        Track.getInstance().TrackCreate(activity);
    }

    public void onStart(Activity activity) {
        activityAdapter().onStart(activity);
        Track.getInstance().TrackStart(activity);
    }

    public void onRestart(Activity activity) {
        // Restart, resume, pause, new intent and activity result go only to the channel, with no
        // tracking call.
        activityAdapter().onRestart(activity);
    }

    public void onResume(Activity activity) {
        activityAdapter().onResume(activity);
    }

    public void onPause(Activity activity) {
        activityAdapter().onPause(activity);
    }

    public void onStop(Activity activity) {
        activityAdapter().onStop(activity);
        Track.getInstance().TrackStop(activity);
    }

    public void onDestroy(Activity activity) {
        activityAdapter().onDestroy(activity);
        Track.getInstance().TrackDestory(activity);
    }

    public void onNewIntent(Intent intent) {
        // The channel adapter gets only the intent, with no activity.
        activityAdapter().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityAdapter().onActivityResult(activity, requestCode, resultCode, data);
    }
}

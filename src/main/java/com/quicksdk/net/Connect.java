/*
 * A singleton holding the one ApiRequest that Sdk, Payment and SetGameRolePlugin share, plus a
 * sign-in check. login posts its outcome from a worker thread to the main looper through a
 * Handler, so the notifier runs on the main thread.
 */
package com.quicksdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONObject;

/**
 * Holds the one ApiRequest and checks sign-ins with the server.
 */
public class Connect {
    private static final String TAG = "quicksdk connect";
    private static final Connect instance = new Connect();

    private final ApiRequest apiRequest = new ApiRequest();

    public static Connect getInstance() {
        return instance;
    }

    public ApiRequest getApiRequest() {
        return apiRequest;
    }

    /**
     * Checks the user's token with the server off the UI thread, then tells the notifier (if any)
     * on the main thread: onSuccess(userInfo), or onFailed(message, "").
     */
    public void login(final Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                String message;
                try {
                    // userInfo must not be null; a null throws inside the try and is reported
                    // through onFailed like any other error.
                    ApiResult<JSONObject> result = apiRequest.checkLogin(activity, userInfo.getUID(), userInfo.getUserName(), userInfo.getToken());
                    ok = result.getStatus();
                    message = result.getMessage();
                } catch (Exception e) {
                    Log.e(TAG, "checkLogin failed: " + e);
                    ok = false;
                    message = e.getMessage();
                }
                // Copied into final locals so the Runnable can capture them, because ok and
                // message are assigned on two paths.
                final boolean success = ok;
                final String failure = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With no notifier, the result is dropped, but the server check has still
                        // run.
                        if (notifier == null) {
                            return;
                        }
                        if (success) {
                            // Passes back the same UserInfo object that was checked; nothing from
                            // the server's answer is merged into it.
                            notifier.onSuccess(userInfo);
                        } else {
                            notifier.onFailed(failure, "");
                        }
                    }
                });
            }
        }).start();
    }
}

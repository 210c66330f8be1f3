/*
 * A singleton front for the channel's extend adapter. It reports the channel type from AppConfig
 * and forwards numbered-function support checks and calls to the adapter.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.utility.AppConfig;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public boolean isFunctionSupported(int functionId) {
        return QuickSDK.adapters().adtExtend().isFunctionSupported(functionId);
    }

    public String callFunction(Activity activity, int functionId) {
        return QuickSDK.adapters().adtExtend().callFunction(activity, functionId);
    }
}

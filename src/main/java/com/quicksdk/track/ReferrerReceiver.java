package com.quicksdk.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the install-referrer broadcast and hands it to the tracking adapters.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Track.getInstance().onReceiverReceive(context, intent);
    }
}

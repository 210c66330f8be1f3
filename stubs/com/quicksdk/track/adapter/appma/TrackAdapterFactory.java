// Stand-in for the tracking SDK's factory (code 1 in quicksdk_track_cfg; the tracking SDK is not
// available here): its adapters log each event under the tag "appma".
package com.quicksdk.track.adapter.appma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.track.adapter.ITrackAdapter;
import com.quicksdk.track.adapter.ITrackAdapterFactory;
import com.quicksdk.track.adapter.ITrackLifeRecycleAdapter;

public class TrackAdapterFactory implements ITrackAdapterFactory {
    static final String TAG = "appma";

    private final ITrackAdapter adapter = new Adapter();
    private final ITrackLifeRecycleAdapter lifeAdapter = new LifeAdapter();

    @Override
    public ITrackAdapter getTrackAdapter() {
        return adapter;
    }

    @Override
    public ITrackLifeRecycleAdapter getTrackRecyclerLifeAdapter() {
        return lifeAdapter;
    }

    static class Adapter implements ITrackAdapter {
        @Override
        public void init(Context context) {
            Log.i(TAG, "init");
        }

        @Override
        public void onReferrerReceive(Context context, Intent intent) {
            Log.i(TAG, "referrer " + (intent == null ? null : intent.getStringExtra("referrer")));
        }

        @Override
        public void trackRoleInfo(GameRoleInfo roleInfo, boolean createRole) {
            Log.i(TAG, (createRole ? "createRole " : "roleInfo ")
                    + (roleInfo == null ? null : roleInfo.getGameRoleID() + " " + roleInfo.getServerID()));
        }

        @Override
        public void trackPayment(OrderInfo orderInfo, GameRoleInfo roleInfo) {
            Log.i(TAG, "payment " + (orderInfo == null ? null : orderInfo.getCpOrderID() + " " + orderInfo.getAmount())
                    + " " + (roleInfo == null ? null : roleInfo.getGameRoleID()));
        }
    }

    static class LifeAdapter implements ITrackLifeRecycleAdapter {
        @Override
        public void onApplicationCreate(Context applicationContext) {
            Log.i(TAG, "applicationCreate");
        }

        @Override
        public void onCreate(Activity activity) {
            Log.i(TAG, "create " + activity);
        }

        @Override
        public void onStart(Activity activity) {
            Log.i(TAG, "start " + activity);
        }

        @Override
        public void onStop(Activity activity) {
            Log.i(TAG, "stop " + activity);
        }

        @Override
        public void onDestory(Activity activity) {
            Log.i(TAG, "destroy " + activity);
        }
    }
}

/*
 * Event hooks for each tracking provider. Track calls every method on the adapter of each
 * configured factory. TrackInit passes its Activity to init as the Context.
 */
package com.quicksdk.track.adapter;

import android.content.Context;
import android.content.Intent;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface ITrackAdapter {

    void init(Context context);
    void onReferrerReceive(Context context, Intent intent);
    void trackRoleInfo(GameRoleInfo roleInfo, boolean createRole);
    void trackPayment(OrderInfo orderInfo, GameRoleInfo roleInfo);

}

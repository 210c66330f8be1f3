/*
 * Lifecycle hooks: Track.onApplicationCreate drives onApplicationCreate, and TrackCreate,
 * TrackStart, TrackStop and TrackDestory drive the rest.
 */
package com.quicksdk.track.adapter;

import android.app.Activity;
import android.content.Context;

public interface ITrackLifeRecycleAdapter {

    void onApplicationCreate(Context applicationContext);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestory(Activity activity);
}

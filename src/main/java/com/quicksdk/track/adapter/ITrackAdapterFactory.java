/*
 * Track asks this interface for an adapter on every event and every lifecycle call.
 */
package com.quicksdk.track.adapter;

public interface ITrackAdapterFactory {

    ITrackAdapter getTrackAdapter();

    ITrackLifeRecycleAdapter getTrackRecyclerLifeAdapter();
}

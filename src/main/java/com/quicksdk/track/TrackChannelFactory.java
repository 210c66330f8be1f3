/*
 * Builds the tracking factories listed in the app's integer array resource quicksdk_track_cfg.
 * Each code in the array selects a fixed factory class. That class is loaded by name and created
 * reflectively, so it needs a public no-argument constructor. Unknown codes and classes that fail
 * to load are skipped silently.
 */
package com.quicksdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.quicksdk.track.adapter.ITrackAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public class TrackChannelFactory {

    /**
     * 获取跟踪的工厂
     */
    public static List<ITrackAdapterFactory> getTrackFactoryAdapter(Context applicationContext) {
        List<ITrackAdapterFactory> adapterFactories = null;
        // The resource is looked up by name, so an app without it gets id 0 and a null result.
        int trackArrayId = applicationContext.getResources().getIdentifier("quicksdk_track_cfg", "array", applicationContext.getPackageName());
        if (trackArrayId == 0) {
            return adapterFactories;
        }
        int[] trackArray = applicationContext.getResources().getIntArray(trackArrayId);
        if (trackArray.length == 0) {
            return adapterFactories;
        }
        // From here on the result is a list, possibly empty. Null therefore means only that the
        // array was missing or had no entries.
        adapterFactories = new ArrayList<>();
        // The list follows the array's order, and a repeated code creates a separate instance each
        // time. For example, {2, 9, 1} gives the inmobi factory and then the appma factory, and 9
        // is dropped.
        for (int i = 0; i < trackArray.length; i++) {
            String factoryName;
            switch (trackArray[i]) {
                case 1:
                    factoryName = "com.quicksdk.track.adapter.appma.TrackAdapterFactory";
                    break;
                case 2:
                    factoryName = "com.quicksdk.track.adapter.inmobi.TrackAdapterFactory";
                    break;
                case 3:
                    factoryName = "com.quicksdk.track.adapter.party.TrackAdapterFactory";
                    break;
                case 4:
                    factoryName = "com.quicksdk.track.adapter.yahoo.TrackAdapterFactory";
                    break;
                default:
                    factoryName = null;
                    break;
            }

            if (TextUtils.isEmpty(factoryName)){
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<ITrackAdapterFactory> clazz = (Class<ITrackAdapterFactory>) Class.forName(factoryName);
                if (clazz!=null){
                    ITrackAdapterFactory factory = clazz.newInstance();
                    adapterFactories.add(factory);
                }
            }catch (Exception e){
                continue;
            }
        }
        return adapterFactories;
    }

}

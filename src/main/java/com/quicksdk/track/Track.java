/*
 * Sends SDK events to every tracking factory that the app has configured, through one shared
 * instance reached via getInstance. onApplicationCreate must run first because it loads the
 * factory list. Until that list is loaded and non-empty, every other method returns at once and
 * does nothing. Event methods go to each factory's ITrackAdapter and lifecycle methods go to its
 * ITrackLifeRecycleAdapter, in list order.
 */
package com.quicksdk.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.track.adapter.ITrackAdapter;
import com.quicksdk.track.adapter.ITrackAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public class Track {
    /**
     * Stays null until onApplicationCreate runs, and is null whenever the configuration array is
     * missing or empty.
     */
    List<ITrackAdapterFactory> factories;

    List<ITrackAdapter> adapters;

    public static Track getInstance() {
        return TrackHolder.instance;
    }

    /**
     * 用户生命周期调用
     */
    public void onApplicationCreate(Context applicationContext) {
        if (TrackHolder.instance.factories == null) {
            TrackHolder.instance.factories = new ArrayList<>();
        }
        TrackHolder.instance.factories.clear();
        //扫描配置
        TrackHolder.instance.factories = TrackChannelFactory.getTrackFactoryAdapter(applicationContext);
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackRecyclerLifeAdapter().onApplicationCreate(applicationContext);
        }
    }


    /**
     * 将 referrer 广播转发给各跟踪适配器
     */
    public void onReceiverReceive(Context context, Intent intent) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            // The factory is asked for its adapter again on each event, so whether adapters are
            // reused is up to the factory.
            factory.getTrackAdapter().onReferrerReceive(context, intent);
        }
    }

    /**
     * 用户初始化跟踪参数
     */
    public void TrackInit(Activity context) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackAdapter().init(context);
        }

    }

    public void TrackUserInfo(GameRoleInfo roleInfo, boolean isCreate) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackAdapter().trackRoleInfo(roleInfo, isCreate);
        }

    }

    /**
     * PayNotifierWrap calls this after a successful payment, and the order and role are passed
     * through as received.
     */
    public void TrackPayment(OrderInfo orderInfo, GameRoleInfo roleInfo) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackAdapter().trackPayment(orderInfo, roleInfo);
        }
    }

    public void TrackCreate(Activity activity) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackRecyclerLifeAdapter().onCreate(activity);
        }
    }

    /**
     * 用户活动周期
     */
    public void TrackStart(Activity activity) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackRecyclerLifeAdapter().onStart(activity);
        }
    }

    public void TrackStop(Activity activity) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackRecyclerLifeAdapter().onStop(activity);
        }
    }

    /**
     * 用户生命周期
     */
    public void TrackDestory(Activity activity) {
        if (factories == null || factories.size() == 0) {
            return;
        }
        for (ITrackAdapterFactory factory : factories) {
            factory.getTrackRecyclerLifeAdapter().onDestory(activity);
        }
    }

    /**
     * Static fields are initialised on first use, so the single Track is built the first time
     * getInstance reaches this holder.
     */
    static class TrackHolder {
        static Track instance = new Track();

        private TrackHolder() {
        }
    }

}

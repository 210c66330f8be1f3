/*
 * Lists the packages or processes currently running on the device on a background thread and sends
 * them, newline-joined, to a Unity game object with UnitySendMessage. Require starts one
 * AsyncTask. The task takes the ActivityManager in onPreExecute, chooses a listing method by SDK
 * level in doInBackground, and passes the array to GetRunningAppFinished in onPostExecute. That
 * method sends the message and clears m_bRunning, so a later Require can start a fresh scan.
 */
package com.lannolor.unityplugins;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @brief 시스템에서 동작중인 서비스 및 애플리케이션들의 정보를 Unity의 메시지 시스템으로 전송
 * */
public class RunningProcessGetter {

    private final String GAMEOBJECT_NAME = "IllegalProcessChecker";
    private final String REC_FUNC_NAME = "ReciveProcessNameList";

    /**
     * Set by Require and cleared only after the message is sent, so a Require call made while a
     * scan is in flight is dropped rather than queued.
     */
    private boolean m_bRunning = false;

    public void Require() {
        if (m_bRunning == false) {
            m_bRunning = true;
            new GetRunningAppTask().execute();
        }
    }

    // 백그라운드 실행 작업이 완료되면 메시지 전송
    private void GetRunningAppFinished(String[] obj) {
        // Each name is followed by "\n", so the text ends with a newline: ["a","b"] becomes
        // "a\nb\n".
        StringBuilder pLists = new StringBuilder();
        if (null != obj) {
            for (String item : obj) {
                pLists.append(item + "\n");
            }

            // 실행중인 서비스들에 대한 정보를 유니티에 전송
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, REC_FUNC_NAME, pLists.toString());
        } else {
            // A null result still sends a message with an empty string, so the Unity side gets a
            // reply either way.
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, REC_FUNC_NAME, "");
        }
        m_bRunning = false;
    }

    // 백그라운드 작업
    private class GetRunningAppTask extends AsyncTask<Void, Void, String[]> {

        private ActivityManager m_ActivityManager;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the manager is set
            // before either listing method reads it.
            m_ActivityManager = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            String[] activePackages;
            // KITKAT_WATCH is API 20, so API 21 and later list running services, and older
            // versions list app processes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                activePackages = getActivePackagesLollipop();
            } else {
                activePackages = getActivePackages();
            }
            return activePackages;
        }

        @Override
        protected void onPostExecute(String[] obj) {
            GetRunningAppFinished(obj);
        }

        // 안드로이드 롤리팝 버전 이후에는 실행중인 서비스 목록(최대 64개)에서 패키지 이름을 가져온다
        private String[] getActivePackagesLollipop() {
            final List<String> ret = new ArrayList<String>();
            // At most 64 services are returned. A package with several services appears once per
            // service because this list is not deduplicated.
            final List<ActivityManager.RunningServiceInfo> serviceInfo = m_ActivityManager.getRunningServices(64);

            for (final ActivityManager.RunningServiceInfo info : serviceInfo) {
                if (info != null) {
                    ComponentName componentName = info.service;
                    if (componentName != null) {
                        // 서비스의 패키지 이름만 가져옴
                        ret.add(componentName.getPackageName());
                    }
                }
            }

            return ret.toArray(new String[ret.size()]);
        }

        private String[] getActivePackages() {
            // The HashSet drops repeated process names and does not keep their order.
            final Set<String> activePackages = new HashSet<String>();
            final List<ActivityManager.RunningAppProcessInfo> processInfos = m_ActivityManager.getRunningAppProcesses();

            for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Only foreground and background importance are collected. Other importance levels
                // are skipped, and the process name is stored rather than the package name.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    activePackages.add(processInfo.processName);
                }
                else if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    activePackages.add(processInfo.processName);
                }
            }

            return activePackages.toArray(new String[activePackages.size()]);
        }
    }
}

/*
 * Application class that holds one Google Analytics tracker. The tracker is created from the
 * shared GoogleAnalytics instance on the first getDefaultTracker call, and synchronized stops two
 * first callers from each building one.
 */
package com.app.application;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppApplication extends MultiDexApplication {

    private Tracker mTracker;

    /*
    *  获取 GA 跟踪器，首次调用时创建
    * */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

}

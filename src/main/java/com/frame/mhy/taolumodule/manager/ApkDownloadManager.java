/*
 * Starts APK downloads through the system DownloadManager and records the id of each enqueued
 * request in one shared list. A holder class supplies the single instance. getDownloadManager
 * returns null until downloadApk or setDownloadManager has run.
 */
package com.frame.mhy.taolumodule.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

public class ApkDownloadManager {
    private static final String tag = ApkDownloadManager.class.getSimpleName();
    /**
     * Ids are appended in call order and never removed here; getEnqueueIds returns this same list
     * object, so changes made by callers show up here too.
     */
    private ArrayList<Long> enqueueIds = new ArrayList<>();


    private DownloadManager mDownloadManager;

    /**
     * The holder is loaded only when getInstance first runs, and JVM class initialization creates
     * the instance exactly once.
     */
    private static class ApkDownloadManagerHolder {
        public static ApkDownloadManager INSTANCE = new ApkDownloadManager();
    }

    public static ApkDownloadManager getInstance() {
        return ApkDownloadManagerHolder.INSTANCE;
    }

    public void downloadApk(Context context, String apkDownloadUrl) {
        // The service is fetched again on every call, replacing any manager passed to
        // setDownloadManager.
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apkDownloadUrl);
        // No destination, title or network constraint is set, so the system defaults apply to the
        // request.
        DownloadManager.Request request = new DownloadManager.Request(uri);

        long id = mDownloadManager.enqueue(request);
        enqueueIds.add(id);
    }

    public ArrayList<Long> getEnqueueIds() {
        return enqueueIds;
    }

    public void setEnqueueIds(ArrayList<Long> enqueueIds) {
        this.enqueueIds = enqueueIds;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public void setDownloadManager(DownloadManager mDownloadManager) {
        this.mDownloadManager = mDownloadManager;
    }
}

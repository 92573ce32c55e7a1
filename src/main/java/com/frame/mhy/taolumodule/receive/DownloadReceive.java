/*
 * Reacts to a DownloadManager broadcast and, when the finished download was enqueued through
 * ApkDownloadManager and succeeded, opens the system package installer on the downloaded file.
 */
package com.frame.mhy.taolumodule.receive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.frame.mhy.taolumodule.manager.ApkDownloadManager;

import java.util.ArrayList;

public class DownloadReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra yields 0, which passes the next check only if 0 is in
        // the enqueued list.
        long downloadCompletedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        ArrayList<Long> enqueueIds = ApkDownloadManager.getInstance().getEnqueueIds();
        DownloadManager downloadManager = ApkDownloadManager.getInstance().getDownloadManager();
        if(enqueueIds==null||enqueueIds.isEmpty()||!enqueueIds.contains(downloadCompletedId)||downloadManager==null){
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadCompletedId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, such as when the download entry was removed, skips the install prompt;
        // the cursor is closed either way.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                promptInstall(context, downloadManager.getUriForDownloadedFile(downloadCompletedId));
            }
        }
        c.close();

    }

    private void promptInstall(Context mContext, Uri data) {
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(data, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a receiver's context, and the read grant
        // lets the installer open the content URI.
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(promptInstall);
    }

}

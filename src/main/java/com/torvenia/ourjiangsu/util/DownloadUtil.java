/*
 * downLoadAndInstall queues the file with DownloadManager, then registers a one-shot receiver on
 * the application context that waits for the completion broadcast of that download id. On
 * completion the receiver checks the download's status and either starts the package installer on
 * the downloaded file or tells the caller's handler. The singleton holds no state; each call has
 * its own id and receiver.
 */
package com.torvenia.ourjiangsu.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

/**
 * Downloads the new app version with the system download manager and opens the installer when
 * it is done. A failed download sends message 1 (cancel update) to the caller's handler.
 */
public class DownloadUtil {

    private static final class DownloadUtilInstance {
        private static final DownloadUtil instance = new DownloadUtil();
    }

    public static DownloadUtil getInstance() {
        return DownloadUtilInstance.instance;
    }

    public void downLoadAndInstall(final Context context, String url, String appName, final Handler handler) {
        // A null url counts as a failure at once; with a null handler, failures pass silently.
        if (url == null) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            return;
        }
        if (appName == null) {
            appName = "update.apk";
        }
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName);
        // The enqueue id is the only link between this request and the later broadcast.
        final long downloadId = manager.enqueue(request);
        Toast.makeText(context, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        // Registered on the application context so it outlives the calling screen.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Completion broadcasts arrive for every download; those for other ids are ignored
                // and the receiver stays registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                c.unregisterReceiver(this);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // Success needs a row for the id whose status is STATUS_SUCCESSFUL; a failed or
                // removed download ends as a failure.
                boolean success = cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                if (cursor != null) {
                    cursor.close();
                }
                Uri apk = success ? manager.getUriForDownloadedFile(downloadId) : null;
                if (apk == null) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // NEW_TASK because the receiver's context is not an activity; read permission lets
                // the installer open the download's content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                c.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}

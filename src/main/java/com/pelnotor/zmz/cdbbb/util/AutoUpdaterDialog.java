/*
 * Shows an update prompt based on the version fields in Redis. Those fields must be loaded from
 * the backend before CheckUpdate is called.
 */
package com.pelnotor.zmz.cdbbb.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelnotor.zmz.cdbbb.BuildConfig;
import com.pelnotor.zmz.cdbbb.constant.Redis;

public class AutoUpdaterDialog {
    private Context context;

    public AutoUpdaterDialog(Context context) {
        this.context = context;
    }

    // Offers the update when the backend flags one newer than this build.
    public void CheckUpdate() {
        // Example: with versionUpdateFlag 1, currentVersion 12 and a build version code of 11, the
        // dialog shows. At version code 12, or with the flag at 0, nothing happens.
        if (Redis.versionUpdateFlag == 1 && BuildConfig.VERSION_CODE < Redis.currentVersion) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage("有新版本可以更新，是否现在更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens versionUpdateUrl in whatever app handles it. Declining just
                            // dismisses the dialog.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Redis.versionUpdateUrl));
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .create()
                    .show();
        }
    }
}

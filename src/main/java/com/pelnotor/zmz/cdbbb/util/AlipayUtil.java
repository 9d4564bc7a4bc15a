/*
 * Checks whether the Alipay app is installed and opens it on a payment code through a deep link.
 */
package com.pelnotor.zmz.cdbbb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AlipayUtil {
    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * The app counts as installed when the package manager can look up the package. A
     * NameNotFoundException means it cannot.
     */
    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Opens Alipay's transfer page for the given payment code.
    public static void startAlipayClient(Activity activity, String payCode) {
        // The qr.alipay.com address is percent-encoded so it stays inside the qrcode parameter.
        // With no app to handle the link, startActivity throws ActivityNotFoundException, so check
        // hasInstalledAlipayClient first.
        Uri uri = Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode="
                + Uri.encode("https://qr.alipay.com/" + payCode));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}

/*
 * Shows a title and a message as one long-duration Snackbar on the anchor view, with the message
 * on the line below the title.
 */
package com.pelnotor.zmz.cdbbb.util;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtil {

    public static void show(Activity activity, View anchor, String title, String message) {
        Snackbar.make(anchor, title + "\n" + message, Snackbar.LENGTH_LONG).show();
    }
}

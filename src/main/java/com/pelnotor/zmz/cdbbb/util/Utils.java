/*
 * Small helpers that read fields from Gson reply objects, format fen amounts as yuan, convert dp
 * to pixels, and read screen and device facts.
 */
package com.pelnotor.zmz.cdbbb.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class Utils {

    // "status" of a backend reply, "" when absent
    public static String getStatus(JsonObject jsonObject) {
        JsonElement status = jsonObject.get("status");
        // A missing key and a JSON null both give the empty string, so callers can compare with
        // equals without a null check.
        return status == null || status.isJsonNull() ? "" : status.getAsString();
    }

    public static String getResponseStatus(JsonObject jsonObject) {
        return getStatus(jsonObject);
    }

    // value as text, null when absent or JSON null
    public static String getStringDefulNull(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    // amount in fen -> "12.50元"
    public static String yuanString(int fen) {
        // Dividing by the double 100.0 keeps the fraction, so 5 fen formats as 0.05元 instead of
        // truncating to 0.
        return String.format(Locale.CHINA, "%.2f元", fen / 100.0);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5 rather than 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}

/*
 * Formats dates with a new SimpleDateFormat on each call, in the device's default locale and time
 * zone.
 */
package com.pelnotor.zmz.cdbbb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    // epoch milliseconds -> "2024年01月31日"
    public static String getDateChina(Long time) {
        // time is unboxed, so a null Long throws.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
    }

    public static String getNowDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String getYyyyMMddHHmmss(Date date) {
        // Gives 14 digits with no separators, from year down to seconds. getMMddHHmmss drops the
        // year and gives 10 digits.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    public static String getMMddHHmmss(Date date) {
        return new SimpleDateFormat("MMddHHmmss").format(date);
    }
}

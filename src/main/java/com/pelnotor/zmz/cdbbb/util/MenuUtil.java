package com.pelnotor.zmz.cdbbb.util;

import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuUtil {

    // Lets the overflow menu show its item icons.
    public static void setOverflowIconVisible(int featureId, Menu menu) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }
}

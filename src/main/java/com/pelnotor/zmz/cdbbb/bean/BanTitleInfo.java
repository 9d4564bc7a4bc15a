/*
 * Holds the list type of one ban-list page. getDefaultList gives the four types in tab order, so
 * BanPagerAdapter.commodityIndex 2 lands on "commodity".
 */
package com.pelnotor.zmz.cdbbb.bean;

import java.util.ArrayList;

public class BanTitleInfo {
    // listType of the page's BanDetailFragment
    public String type;

    public BanTitleInfo(String type) {
        this.type = type;
    }

    // The four pages in tab order.
    public static ArrayList<BanTitleInfo> getDefaultList() {
        ArrayList<BanTitleInfo> list = new ArrayList<>();
        list.add(new BanTitleInfo("chineseMedicine"));
        list.add(new BanTitleInfo("medicine"));
        list.add(new BanTitleInfo("commodity"));
        list.add(new BanTitleInfo("food"));
        return list;
    }
}

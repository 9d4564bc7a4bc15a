/*
 * Read-only holder for a gift's description text and its image list, with getters only.
 */
package com.pelnotor.zmz.cdbbb.bean;

public class Gift {
    private String giftDescribe;
    // comma-separated image names
    private String imgList;

    public String getGiftDescribe() {
        return giftDescribe;
    }

    public String getImgList() {
        return imgList;
    }
}

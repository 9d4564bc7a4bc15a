/*
 * Read-only holder for one banner's img and url strings. It has no setters and no constructor.
 */
package com.pelnotor.zmz.cdbbb.bean;

public class Banner {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}

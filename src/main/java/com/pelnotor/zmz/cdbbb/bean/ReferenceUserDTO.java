/*
 * Read-only pair of a referred user's name and createTime value.
 */
package com.pelnotor.zmz.cdbbb.bean;

public class ReferenceUserDTO {
    private Long createTime;
    private String name;

    public Long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds one CMS page response: a result code that starts at -1, a message that starts empty, and
 * the page body.
 */
package com.mitara.giant.commonsdk.bean.entity.response.cms;

public class PageEntity {
    private int code = -1;
    private String msg = "";
    private BodyEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public BodyEntity getData() {
        return data;
    }
}

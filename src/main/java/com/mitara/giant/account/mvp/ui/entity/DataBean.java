package com.mitara.giant.account.mvp.ui.entity;

/**
 * Reply envelope of the member backend: the payload and the error text "em".
 */
public class DataBean<T> {
    private int code;
    private T data;
    private String em;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getEm() {
        return em;
    }
}

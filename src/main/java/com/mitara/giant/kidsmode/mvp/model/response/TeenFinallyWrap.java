package com.mitara.giant.kidsmode.mvp.model.response;

/**
 * The TV's answer to a command; code 0 means the answer is final.
 */
public class TeenFinallyWrap<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

package com.mitara.giant.commonsdk.bean.response;

/**
 * Server reply: code 0 is success, message explains a failure, data holds the payload.
 */
public class BaseDataResponse<T> {
    private int code = -1;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

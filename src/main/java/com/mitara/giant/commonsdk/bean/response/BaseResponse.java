package com.mitara.giant.commonsdk.bean.response;

/**
 * A result with a status code (200 is success), its data and an optional tag text.
 */
public class BaseResponse<T> {
    private int status;
    private T data;
    private String tag;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "BaseResponse{status=" + status + ", data=" + data + ", tag=" + tag + '}';
    }
}

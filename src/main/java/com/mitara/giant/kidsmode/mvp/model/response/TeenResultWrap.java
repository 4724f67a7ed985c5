package com.mitara.giant.kidsmode.mvp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a command sent to the TV: the command's ctrl id and, once the TV has answered, its result.
 */
public class TeenResultWrap<T> {
    @SerializedName("ctrl_id")
    private String ctrlId;
    private T data;

    public String getCtrlId() {
        return ctrlId;
    }

    public T getData() {
        return data;
    }
}

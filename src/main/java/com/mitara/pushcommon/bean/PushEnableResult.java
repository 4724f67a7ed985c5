/*
 * Adds an enable flag to BaseResult; it stays false until setEnable is called, as
 * PushEnableCallBack does after construction.
 */
package com.mitara.pushcommon.bean;

public class PushEnableResult extends BaseResult {

    private boolean enable;

    public PushEnableResult(int code, String reason) {
        super(code, reason);
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}

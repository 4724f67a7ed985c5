/*
 * Holds one boolean recording whether a relate attempt succeeded; it is set at construction and
 * can be read or replaced later.
 */
package com.mitara.giant.commonres.bean.eventbus;

public class RelateResultEvent {
    private boolean relateSuccess;

    public RelateResultEvent(boolean success) {
        relateSuccess = success;
    }

    public boolean isRelateSuccess() {
        return relateSuccess;
    }

    public void setRelateSuccess(boolean relateSuccess) {
        this.relateSuccess = relateSuccess;
    }
}

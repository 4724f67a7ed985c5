/*
 * Payload holding only a status, for invite and unbind replies.
 */
package com.mitara.giant.account.mvp.ui.entity;

public class StatusResultEntity {
    private int status;

    public int getStatus() {
        return status;
    }
}

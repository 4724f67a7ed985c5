package com.mitara.giant.commonsdk.bean.event;

/**
 * Posted when the user signs in (login true) or out, with the account's user id.
 */
public class AccountEvent {
    public final boolean login;
    public final long userId;

    public AccountEvent(boolean login, long userId) {
        this.login = login;
        this.userId = userId;
    }
}

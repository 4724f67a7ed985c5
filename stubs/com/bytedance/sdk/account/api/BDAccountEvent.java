// Stand-in for the account SDK (not served): account event (0 login, 1 logout, 2 session expired).
package com.bytedance.sdk.account.api;

public class BDAccountEvent {
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGOUT = 1;
    public static final int TYPE_SESSION_EXPIRE = 2;
    public final int type;

    public BDAccountEvent(int type) {
        this.type = type;
    }
}

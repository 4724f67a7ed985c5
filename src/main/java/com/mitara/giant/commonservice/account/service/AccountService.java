/*
 * Lets other modules ask whether a user is signed in, read their id, and open login.
 */
package com.mitara.giant.commonservice.account.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the signed-in account.
 */
public interface AccountService extends IProvider {
    boolean isLogin();

    void jumpLogin(Activity activity);

    long getUserId();
}

/*
 * Serves the account module to other modules through its ARouter path. Login state and user id are
 * read from UserInfoUtils on every call, with nothing cached here. jumpLogin navigates to the
 * register-login route from the given activity, and init does nothing.
 */
package com.mitara.giant.account.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.account.utils.UserInfoUtils;
import com.mitara.giant.commonservice.account.service.AccountService;
import com.mitara.giant.commonsdk.core.RouterHub;

/**
 * The account module's answer to other modules: login state, user id, and the way to log in.
 */
@Route(path = "/account/service/AccountService")
public class AccountServiceImpl implements AccountService {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isLogin() {
        return UserInfoUtils.isLogin();
    }

    @Override
    public long getUserId() {
        return UserInfoUtils.getUserId();
    }

    @Override
    public void jumpLogin(Activity activity) {
        ARouter.getInstance().build(RouterHub.Account.REGISTER_LOGIN).navigation(activity);
    }
}

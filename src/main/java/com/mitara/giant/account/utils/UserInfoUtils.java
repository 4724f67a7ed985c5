/*
 * Answers login questions through a lazily created account delegate and keeps one in-memory
 * UserInfoEntity, filled either from a login Bundle or from the ym_user_info JSON stored by
 * SharedPreferenceHelper. Both paths share the same static field, so whichever sets it first is
 * what getYmUserInfoEntity returns afterwards.
 */
package com.mitara.giant.account.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitara.giant.account.app.AppLifecyclesImpl;
import com.mitara.giant.account.mvp.ui.entity.UserInfoEntity;

/**
 *
 *  用户信息工具类
 */

public class UserInfoUtils {

    private static IBDAccount sBdAccount;
    private static UserInfoEntity mUserInfoEntity;

    public static boolean isLogin() {
        return getBdAccount().isLogin();
    }

    private static IBDAccount getBdAccount() {
        // Created once from the application context and reused by isLogin, getNickname and
        // getUserId.
        if (sBdAccount == null) {
            sBdAccount = BDAccountDelegate.instance(AppLifecyclesImpl.getApp());
        }
        return sBdAccount;
    }

    public static String getNickname() {
        return getBdAccount().getUserName();
    }


    public static long getUserId() {
        return getBdAccount().getUserId();
    }


    public static UserInfoEntity fillUserInfoEntity(Bundle bundle) {
        // A null bundle or an empty access_token returns null and leaves any cached entity
        // unchanged; otherwise avatar and nickname are copied as found, possibly null.
        if (bundle == null) {
            return null;
        }
        String accessToken = bundle.getString("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        mUserInfoEntity = new UserInfoEntity();
        mUserInfoEntity.setAccess_token(accessToken);
        mUserInfoEntity.setAvatar(bundle.getString("avatar"));
        mUserInfoEntity.setNickname(bundle.getString("nickname"));
        return mUserInfoEntity;
    }


    public static UserInfoEntity getYmUserInfoEntity() {
        // Reads storage only when nothing is cached; an empty stored string gives null, and
        // malformed JSON makes Gson throw to the caller.
        if (mUserInfoEntity == null) {
            //取不到内存对象，就从缓存中取
            String userInfo = SharedPreferenceHelper.getInstance().getYmUserInfoJson();
            if (TextUtils.isEmpty(userInfo)) {
                return null;
            }
            UserInfoEntity userInfoEntity = new Gson().fromJson(userInfo,
                    new TypeToken<UserInfoEntity>(){}.getType());
            if (userInfoEntity != null) {
                mUserInfoEntity = userInfoEntity;
            }
        }
        return mUserInfoEntity;
    }

}

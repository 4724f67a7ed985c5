/*
 * Handles add-account requests for the app's account type; every other authenticator callback
 * returns null. When the SDK session is logged in and an account of the requested type already has
 * the user's name, addAccount returns that account's name and type directly. Otherwise it returns
 * an intent whose action is the package name plus ".account.sync.add". The intent carries the
 * caller's response and the account type, so the screen that handles it can add the account and
 * report back.
 */
package com.bytedance.sdk.account.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.impl.BDAccountDelegate;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to reach the account SDK and AccountManager, and to build the add-account action name.
     */
    private Context mContext;

    AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        try {
            IBDAccount ibdAccount = BDAccountDelegate.instance(mContext);
            String username = ibdAccount.getUserName();
            AccountManager accountManager = AccountManager.get(mContext);

            // If the logged-in user already has an account of this type, that account is returned, so no
            // add-account screen is shown.
            if (ibdAccount.isLogin() && !TextUtils.isEmpty(username)) {
                Account[] accounts = accountManager.getAccountsByType(accountType);
                if (accounts != null) {
                    for (Account account : accounts) {
                        // Names are matched exactly and case-sensitively against the SDK user
                        // name.
                        if (username.equals(account.name)) {
                            Bundle result = new Bundle();
                            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                            return result;
                        }
                    }
                }
            }

            // For example, package "com.example.app" gives the action
            // "com.example.app.account.sync.add"; BaseAddAccountActivity reads the
            // KEY_ACCOUNT_TYPE extra set below.
            Intent intent = new Intent(mContext.getPackageName() + Constants.ADD_ACCOUNT_ACTION_SUFFIX);
            // The response extra lets an AccountAuthenticatorActivity deliver its result, or a
            // cancellation, back to the requesting caller.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);

            Bundle bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        } catch (Throwable ignored) {

        }

        // Any failure from the SDK or AccountManager ends with null instead of a result bundle.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        return null;
    }
}

/*
 * Runs as the screen for the add-account action. If the SDK is already logged in, it adds the
 * current user under the account type from the launching intent, applies AccountSync's sync
 * settings when configured, shows a toast and closes. Otherwise the subclass's onStartLogin runs,
 * and it can pass a login intent to doStartLogin. When that screen returns, a now logged-in user
 * is added the same way, and the name and type are reported to the account manager before closing.
 */
package com.bytedance.sdk.account.sync;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.impl.BDAccountDelegate;

public abstract class BaseAddAccountActivity extends AccountAuthenticatorActivity {

	/**
	 * Tags the login screen's result so onActivityResult can recognise it.
	 */
	protected static final int ADD_ACCOUNT_REQUEST_CODE = 111;

    private IBDAccount mIBDAccount;
    private String mAccountType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is taken from the KEY_ACCOUNT_TYPE extra, which AccountAuthenticator.addAccount
		// sets.
		mAccountType = getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        mIBDAccount = BDAccountDelegate.instance(this);
		if (mIBDAccount.isLogin()) {
			try {
				String username = mIBDAccount.getUserName();
				if (!TextUtils.isEmpty(username)) {
					Account account = new Account(username, mAccountType);
					// The return value is ignored here, so sync settings and the toast still apply
					// when the account already existed.
					AccountManager.get(this).addAccountExplicitly(account, null, null);
					AccountSync.IConfig accountSyncConfig = AccountSync.getInstance().getConfig();
					if (accountSyncConfig != null) {
						accountSyncConfig.addSyncSettingsForAccount(account);
					}
					Toast.makeText(this, "添加当前登录帐号：“" + username + "”成功", Toast.LENGTH_SHORT).show();
				}
			} catch (Throwable ignored) {

			}

            // Closes even when the name is empty or adding failed; this path sets no result
            // bundle.
            finish();
		} else {
            onStartLogin();
		}
	}

    /**
     * 启动登录/注册需要重写当前方法，在其中执行跳转登录/注册的操作
     */
	public abstract void onStartLogin();

    /**
     * A null intent closes the screen at once, since there is nothing to wait for.
     */
    protected void doStartLogin(Intent intent) {
        if (intent != null) {
            startActivityForResult(intent, ADD_ACCOUNT_REQUEST_CODE);
        } else {
            finish();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ADD_ACCOUNT_REQUEST_CODE) {
            try {
                // The login screen's resultCode is not checked; only whether the SDK is logged in
                // afterwards decides.
                if (mIBDAccount.isLogin()) {
                    String username = mIBDAccount.getUserName();
                    if (!TextUtils.isEmpty(username)) {
                        Account account = new Account(username, mAccountType);
                        AccountManager.get(this).addAccountExplicitly(account, null, null);
                        AccountSync.IConfig accountSyncConfig = AccountSync.getInstance().getConfig();
                        if (accountSyncConfig != null) {
                            accountSyncConfig.addSyncSettingsForAccount(account);
                        }
                        Toast.makeText(this, "添加帐号：“" + username + "”成功", Toast.LENGTH_SHORT).show();

                        Bundle result = new Bundle();
                        result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);
                        // Without this result, AccountAuthenticatorActivity reports the request as
                        // cancelled when it finishes.
                        setAccountAuthenticatorResult(result);
                    }
                }
            } catch (Throwable ignored) {

            }
		}

		// Closes for any request code, including ones unrelated to login.
		finish();
	}
}

/*
 * Keeps the system accounts of one configured type in step with the account SDK's login state.
 * init must run first with a config whose account type is non-empty. It records the current login
 * state and registers for SDK events. Fifteen seconds later it adds the logged-in user's account,
 * or calls the config's default hook when no one is logged in. After that, each event that changes
 * the login state removes all accounts of the type and then re-adds the current user or calls the
 * hook again; all account work runs through the config's execute.
 */
package com.bytedance.sdk.account.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.BDAccountEventListener;
import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.ss.android.account.TTAccountInit;

import java.util.concurrent.TimeUnit;

public class AccountSync implements BDAccountEventListener {

    /**
     * Hooks supplied by the host app; getAccountType must return a non-empty type or init throws.
     */
    public interface IConfig {
        String getAccountType();

        /**
         * 通过IConfig实例来执行一个Runnable
         *
         * @param runnable 可执行子任务的Runnable
         */
        void execute(Runnable runnable);

        /**
         * 为新添加的账户设置同步选项
         * <p>
         * 例如:
         * <br/><code>ContentResolver.setSyncAutomatically</code>
         * <br/><code>ContentResolver.addPeriodicSync</code>
         * <br/><code>ContentResolver.setIsSyncable</code>
         * <br/>等
         *
         * @param account SDK检测账户信息成功后添加的新的账户信息
         */
        void addSyncSettingsForAccount(Account account);

        /**
         * 当BDAccount未登录时，调用该方法进行自定义操作
         */
        void addDefaultAccount();
    }

    /**
     * Single shared instance; its fields stay null until init is called.
     */
    private static final AccountSync sInstance = new AccountSync();
    /**
     * Last login state seen, used to skip events that do not change it.
     */
    private boolean mLastLoginStatus;
    private IBDAccount mIBDAccount;
    private Context mApplicationContext;
    private IConfig mConfig;

    private AccountSync() {}

    public static AccountSync getInstance() {
        return sInstance;
    }

    public void init(IConfig config) {
        if (config == null || TextUtils.isEmpty(config.getAccountType())) {
            throw new  IllegalArgumentException("config invalid");
        }

        mConfig = config;
        mApplicationContext = TTAccountInit.getConfig().getApplicationContext();
        mIBDAccount = BDAccountDelegate.instance(mApplicationContext);
        // Recording the state before registering means the first event acts only on a real change
        // since init.
        mLastLoginStatus = mIBDAccount.isLogin();
        mIBDAccount.addListener(this);
        // Posted once on the main looper after CHECK_ACCOUNT_AFTER_INIT_DELAY_SECONDS (15 s);
        // login state is read when the task runs, not at init.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getConfig().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mIBDAccount.isLogin()) {
                            addCurrentLoginInAccount();
                        } else {
                            mConfig.addDefaultAccount();
                        }
                    }
                });
            }
        }, TimeUnit.SECONDS.toMillis(Constants.CHECK_ACCOUNT_AFTER_INIT_DELAY_SECONDS));
    }

    @Override
    public void onReceiveAccountEvent(BDAccountEvent event) {
        // Events that arrive before init are ignored because mIBDAccount is still null.
        if (mIBDAccount != null) {
            // For example, logged in at init and still logged in on an event: nothing happens;
            // after a logout the state flips to false and the accounts are rebuilt.
            if (mLastLoginStatus == mIBDAccount.isLogin()) {
                return;
            }

            mLastLoginStatus = mIBDAccount.isLogin();
            if (getConfig() != null) {
                getConfig().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Removing first means that when the user switches, only the new user's
                        // account is re-added rather than both being kept.
                        removeAccounts();
                        if (mIBDAccount.isLogin()) {
                            addCurrentLoginInAccount();
                        } else {
                            getConfig().addDefaultAccount();
                        }
                    }
                });
            }
        }
    }

    private void addCurrentLoginInAccount() {
        try {
            // A non-empty user name is required because Android rejects an Account with an empty
            // name.
            if (mIBDAccount != null && mIBDAccount.isLogin() && !TextUtils.isEmpty(mIBDAccount.getUserName())) {
                Account account = new Account(mIBDAccount.getUserName(), getConfig().getAccountType());
                AccountManager accountManager = AccountManager.get(mApplicationContext);
                boolean addSuccess = accountManager.addAccountExplicitly(account, null, null);
                // addAccountExplicitly returns false when the account already exists or cannot be
                // added, so sync settings are applied only to a newly added account.
                if (addSuccess) {
                    getConfig().addSyncSettingsForAccount(account);
                }
            }
        } catch (Throwable ignored) {

        }
    }

    private void removeAccounts() {
        try {
            AccountManager accountManager = AccountManager.get(mApplicationContext);
            // Removes every account of the configured type, not only the previous user's.
            Account[] accounts = accountManager.getAccountsByType(getConfig().getAccountType());
            if (accounts != null) {
                for (Account account : accounts) {
                    accountManager.removeAccount(account, null, null);
                }
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Package-private so BaseAddAccountActivity can apply the same sync settings; it returns null
     * before init.
     */
    IConfig getConfig() {
        return mConfig;
    }
}

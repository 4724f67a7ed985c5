/*
 * Sets up the account, token, sync and security components at startup, then turns account SDK
 * events into app-wide login and logout notifications. init must run first: it configures the
 * security module, product account params, the account SDK with its token hosts, and account sync.
 * Only after that does it store the account instance, register itself as listener and create the
 * platform API. onReceiveAccountEvent and loginWithToken share those stored references. Login and
 * logout events are posted on EventBus and as a local broadcast, and the user info JSON saved at
 * login is what a later logout reads back for its user id.
 */
package com.mitara.giant.account.app

import android.accounts.Account
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.giant.params.api.IProductParamsService
import com.bytedance.giant.videocall.api.IVideoCallPushService
import com.bytedance.giantoslib.common.base.GBaseApplication
import com.bytedance.giantoslib.common.base.NCAppContext
import com.bytedance.giantoslib.common.utils.log.HLogger
import com.bytedance.i18n.claymore.ClaymoreServiceLoader
import com.bytedance.mobsec.metasec.ml.MSConfig
import com.bytedance.mobsec.metasec.ml.MSManagerUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.BDAccountEventListener
import com.bytedance.sdk.account.api.IBDAccount
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.account.sync.AccountSync
import com.bytedance.ttnet.utils.RetrofitUtils
import com.mitara.giant.account.utils.AccountReportHelper
import com.mitara.giant.account.utils.SharedPreferenceHelper
import com.mitara.giant.commonsdk.bean.event.AccountEvent
import com.ss.android.TTAccountExtraConfig
import com.ss.android.account.BDAccountUserEntity
import com.ss.android.account.TTAccountInit
import com.ss.android.account.token.TTTokenInterceptor
import com.ss.android.token.TTTokenConfig
import com.ss.android.token.TTTokenManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AccountInitHelper private constructor() : BDAccountEventListener {
    /**
     * Set in init and null until then, so loginWithToken does nothing before init and the login
     * branch of onReceiveAccountEvent depends on it via the !! access.
     */
    private var mBdAccount: IBDAccount? = null
    private var mBdPlatformAPI: IBDAccountPlatformAPI? = null
    /**
     * Read once at construction from the first product params service and used as the platform
     * identity for token login.
     */
    private val platformId = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).platformId
    private val platformEngName = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).platformEngName
    companion object {
        private const val TAG = "Account_InitUtils"
        private const val ACCOUNT_ACTION = "com.mitara.giant.videocall.Account"
        private const val KEY_IS_LOGIN = "is_login"
        private const val KEY_USER_ID = "user_id"
        @Volatile
        private var sInstance: AccountInitHelper? = null
        @JvmStatic
        fun getInstance(): AccountInitHelper? {
            // Double-checked locking: the volatile field lets the first unsynchronized check skip
            // the lock once created, and the second check inside the lock stops two racing threads
            // from each building an instance; since the field is only ever assigned a new
            // instance, the result is never null despite the nullable type.
            if (sInstance == null) {
                synchronized(AccountInitHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = AccountInitHelper()
                    }
                }
            }
            return sInstance
        }
    }

    fun init(application: Application) {
        initSec(application)
        ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).initAccount()
        initAccount(application)
        initAccountSyn(application)
        // mBdAccount and mBdPlatformAPI are assigned only after the security, SDK, token and sync
        // setup calls above have run.
        mBdAccount = BDAccountDelegate.instance(application)
        mBdAccount?.addListener(this)
        mBdPlatformAPI = BDAccountDelegate.createPlatformAPI(application)
    }

    private fun initAccount(application: Application) {
        val bdAccountConfig = TTAccountConfigImpl()
        // init TTAccount
        TTAccountInit.init(bdAccountConfig)

        // Host list shared by the token manager and the token config below; the contains checks
        // keep each host at most once, so the push service host is appended only when it is not
        // already one of the three listed.
        val urlList = ArrayList<String>()
        urlList.add("snsdk.com")
        urlList.add("bapi.smartisantv.com")
        urlList.add("bapi.draberen.com")
        if (!urlList.contains("bapi.smartisantv.com")) {
            urlList.add("bapi.smartisantv.com")
        }
        ClaymoreServiceLoader.loadFirst(IVideoCallPushService::class.java).videoCallHostBOE.let {
            if (!urlList.contains(it))
                urlList.add(it)
        }
        TTTokenManager.addConfigHost(urlList)

        val bdAccount = BDAccountDelegate.instance(application)
        try {
            // Requests a user info refresh tagged "polling"; an exception here or from the extra
            // config is printed and setup continues.
            bdAccount.tryUpdateUserInfo("polling")
            TTAccountInit.setExtraConfig(TTAccountExtraConfig().apply {
                // 10 * 60 * 1000 ms = 600000 ms, a ten-minute user info update interval.
                updateInfoInterval = 10 * 60 * 1000L
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Token updates also use a ten-minute interval, and local test mode is forced off.
        val ttTokenConfig = TTTokenConfig()
            .setUpdateInterval(10 * 60 * 1000L)
            .setLocalTest { false }
            .addHostList(urlList)
        // The token interceptor is added to Retrofit before the token manager is initialized with
        // this config.
        RetrofitUtils.addInterceptor(TTTokenInterceptor())
        TTTokenManager.initialize(application, ttTokenConfig)
        TTAccountInit.initProjectMode {
            false
        }
    }

    private fun initAccountSyn(application: Application) {
        // The account type is the package name, sync work runs through ThreadPlus, and each
        // account handed to addSyncSettingsForAccount gets the settings from addSyncSettings.
        AccountSync.getInstance().init(object : AccountSync.IConfig {
            override fun addDefaultAccount() {
                 HLogger.tag("Account_InitUtils").e("addDefaultAccount")
            }

            override fun addSyncSettingsForAccount(account: Account) {
                HLogger.tag("Account_InitUtils").e("addSyncSettingsForAccount account = " + account)
                addSyncSettings(application, account)
            }

            override fun getAccountType(): String {
                return application.packageName
            }

            override fun execute(runnable: Runnable) {
                ThreadPlus.submitRunnable(runnable)
            }

        })
    }

    private fun addSyncSettings(context: Context, account: Account) {
        // The sync authority equals the package name, matching getAccountType above; the periodic
        // sync runs every 3600 seconds, one hour, with an empty extras bundle.
        val accountType = context.packageName
        val contentProviderAuthority: String = accountType
        ContentResolver.setIsSyncable(account, contentProviderAuthority, 1)
        ContentResolver.setSyncAutomatically(account, contentProviderAuthority, true)
        ContentResolver.addPeriodicSync(
            account, contentProviderAuthority, Bundle(),
            3600
        )
    }

    private fun initSec(application: Application) {
        // The security config is keyed by the app aid as a string and carries the device id from
        // TTConfigImpl before the manager is initialized with the application.
        val configBuilder =
            MSConfig.Builder(NCAppContext.getIns().aid.toString())
        configBuilder.setDeviceID(TTConfigImpl.getInstance().deviceId)
        configBuilder.setClientType(0)
        val mSConfig = configBuilder.build()
        MSManagerUtils.init(application, mSConfig)
    }

    override fun onReceiveAccountEvent(event: BDAccountEvent) {
        // Event types other than 0, 1 and 2 are only logged.
        HLogger.tag(TAG).d("onReceiveAccountEvent:" + event.type)
        // types 1 and 2 are reported as logout, type 0 as login
        if (event.type == 1 || event.type == 2) {
            var userId:Long
            // The stored JSON is read before logout() is called, so the id of the departing user
            // can still be recovered.
            val json = SharedPreferenceHelper.getInstance().userInfoJson
            HLogger.tag(TAG).d("onReceiveAccountEvent userInfoJson :" + json)
            SharedPreferenceHelper.getInstance().logout()
            // Empty JSON gives user id 0, and a parse failure is printed and also gives 0, so
            // listeners receive a value in every case.
            userId = if (TextUtils.isEmpty(json)) 0 else try {
                BDAccountUserEntity.UserInfoFactory().parseUserInfo(JSONObject(json)).userId
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            HLogger.tag(TAG).d("onReceiveAccountEvent userId in :" + userId + "    " + mBdAccount?.userId)
            EventBus.getDefault().post(AccountEvent(false, userId))
            sendAccountBroadcast(false, userId)
        } else if (event.type == 0) {
            // The id comes from the SDK account, which requires init to have set mBdAccount.
            EventBus.getDefault().post(AccountEvent(true, mBdAccount!!.userId))
            sendAccountBroadcast(true, mBdAccount!!.userId)
            HLogger.tag(TAG).d("onReceiveAccountEvent userId  out :" + mBdAccount?.userId)
            // The raw user info saved here is what the logout branch later parses for the user id.
            SharedPreferenceHelper.getInstance()
                .saveUserInfoJson(mBdAccount!!.userInfo.rawJson.toString())
        }
    }

    /**
     * Local broadcast inside this process, carrying the login flag and user id under the keys
     * defined in the companion.
     */
    private fun sendAccountBroadcast(isLogin: Boolean, userId: Long) {
        val intent = Intent()
        intent.action = ACCOUNT_ACTION
        intent.putExtra(KEY_IS_LOGIN, isLogin)
        intent.putExtra(KEY_USER_ID, userId)
        LocalBroadcastManager.getInstance(GBaseApplication.instance.baseContext).sendBroadcast(intent)
    }

    fun loginWithToken(from: String, token: String?) {
        // The log shows only whether the token is empty, never its value.
        HLogger.tag(TAG).d("-----loginWithToken----" + (if (token.isNullOrEmpty()) "empty" else "***") + "-----")
        // Before init mBdPlatformAPI is null and no request is made; the platform id and name read
        // at construction are passed with the token.
        mBdPlatformAPI?.ssoWithAccessTokenLogin(
            platformId, platformEngName, token, 0, null,
            object : AbsApiCall<UserApiResponse>() {
                override fun onResponse(response: UserApiResponse) {
                    // The attempt is reported under the caller's source as success or fail; the
                    // response triggers nothing else here.
                    if (response.success) {
                        HLogger.tag(TAG).d("-----loginWithToken----onSuccess-----")
                        AccountReportHelper.reportLogInEvent(from, "success")
                    } else {
                        AccountReportHelper.reportLogInEvent(from, "fail")
                    }
                }
            })
    }
}

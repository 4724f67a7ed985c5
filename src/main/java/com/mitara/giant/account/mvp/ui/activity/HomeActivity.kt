/*
 * Shows the account home screen: the signed-in user's nickname and avatar, whether the current
 * platform is bound (only when the product enables third-party binding), and either the logged-in
 * or the logged-out view group. initData gets the account SDK handles and views, draws the screen
 * from the account state already held on the device through initInfo, then asks the server for
 * fresh account info and redraws when that succeeds. Account SDK events and relate-result events
 * from the event bus both lead back to initInfo or refreshAccountInfo. Unbinding first calls the
 * platform API and, only if that succeeds, sends a signed DELETE request through deleteAllDevice.
 * Logout goes through a confirm dialog, and the account listener added in initData is removed in
 * onDestroy.
 */
package com.mitara.giant.account.mvp.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.giant.params.api.IProductParamsService
import com.bytedance.giantoslib.common.utils.log.HLogger
import com.bytedance.i18n.claymore.ClaymoreServiceLoader
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.BDAccountEventListener
import com.bytedance.sdk.account.api.IBDAccount
import com.bytedance.sdk.account.api.IBDAccountAPI
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.call.LogoutApiResponse
import com.bytedance.sdk.account.api.callback.GetAccountInfoCallback
import com.bytedance.sdk.account.api.response.GetAccountInfoResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.jess.arms.base.BaseAutoSizeActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.mitara.giant.account.R
import com.mitara.giant.account.app.AppLifecyclesImpl
import com.mitara.giant.account.mvp.ui.entity.DataBean
import com.mitara.giant.account.mvp.ui.entity.StatusResultEntity
import com.mitara.giant.account.mvp.ui.entity.UserInfoEntity
import com.mitara.giant.account.net.RetrofitHelper
import com.mitara.giant.account.net.utils.ParamsHelper
import com.mitara.giant.account.utils.UserInfoUtils
import com.mitara.giant.commonres.bean.eventbus.RelateResultEvent
import com.mitara.giant.commonres.dialog.CommonDialog
import com.mitara.giant.commonres.utils.DeviceResUtil
import com.mitara.giant.commonres.utils.FunctionReportHelper
import com.mitara.giant.commonres.utils.JumpUtil
import com.mitara.giant.commonres.view.CustomTitleBar
import com.mitara.giant.commonsdk.utils.DeviceUtil
import com.mitara.giant.commonsdk.utils.ImageUtil
import com.mitara.giant.commonsdk.utils.NetworkUtil
import com.ss.android.account.model2.BDAccountPlatformEntity

import me.jessyan.autosize.AutoSize

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import smartisan.widget.ListContentItemText
import smartisan.widget.ShadowButton

/**
 * 个人中心
 */
@Route(path = "/account/activity/HomeActivity")
class HomeActivity : BaseAutoSizeActivity<IPresenter?>(), View.OnClickListener, BDAccountEventListener {
    /**
     * Account handle that supplies the login state and profile fields and takes the event
     * listener; set in initData.
     */
    private var mBdAccount: IBDAccount? = null
    private var mAccountApi: IBDAccountAPI? = null
    /**
     * Used only by unBindPlatform.
     */
    private var mPlatformApi: IBDAccountPlatformAPI? = null
    private var mInfoLayout: ListContentItemText? = null
    private var mBoundPartner: ListContentItemText? = null
    private var mAvatarImg: ImageView? = null
    private var mNickname: TextView? = null
    private var mLoginGroup: Group? = null
    private var mNotLoginGroup: Group? = null
    private var mLogout: ShadowButton? = null
    private var mTvManageDevices: TextView? = null
    private var mBtnLogin: ShadowButton? = null
    private var mRelateAccountGroup: Group? = null
    private var mExitDialog: Dialog? = null
    private var mUnBindDialog: CommonDialog? = null
    private var mRelateAccountText: TextView? = null
    /**
     * Bind map keyed by platform name. initInfo fills it when the user is logged in and the
     * feature is on. onClick and showUnBindDialog read it to choose between unbind and bind, and
     * it is changed in place after an unbind succeeds or the user logs out.
     */
    private var mBindMap: HashMap<String?, BDAccountPlatformEntity?>? = null

    companion object {
        const val ACCOUNT_TAG = "mine"
        private const val REQUEST_CODE_DEVICE = 4
        private const val INVITE_HANDLE_ACCEPT = 1
        private const val INVITE_HANDLE_DECLINE = 2
    }

    /**
     * These three fields each load the product params service when the activity is constructed;
     * platformType is the key looked up in the bind map.
     */
    private val platformType = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).platformName
    private val vendorDeviceName = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).deviceName
    /**
     * When this is false, the relate-account views are hidden and mBoundPartner stays null, so its
     * setSubtitle calls do nothing. getUserInfo then reads UserInfoUtils instead of the account
     * SDK.
     */
    private val bindThirdPartyAccountFeature = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).isInvitesSupported

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.account_activity_home
    }

    override fun setupActivityComponent(appComponent: AppComponent) { }

    override fun initData(savedInstanceState: Bundle?) {
        FunctionReportHelper.get().reportFunctionEnterEvent(ACCOUNT_TAG)
        initTitleBar()


        mBdAccount = BDAccountDelegate.instance(applicationContext)
        mAccountApi = BDAccountDelegate.createBDAccountApi(applicationContext)
        mPlatformApi = BDAccountDelegate.createPlatformAPI(applicationContext)
        // With this registration, onReceiveAccountEvent redraws the screen when the login state
        // changes; onDestroy removes the same listener.
        mBdAccount?.addListener(this)

        mInfoLayout = findViewById(R.id.user_center_info_layout)
        mAvatarImg = findViewById(R.id.user_center_avatar)
        mNickname = findViewById(R.id.user_center_nickname)
        mNotLoginGroup = findViewById(R.id.home_not_login_group)
        mLoginGroup = findViewById(R.id.home_login_group)
        mLogout = findViewById(R.id.user_center_logout)
        mBtnLogin = findViewById(R.id.login_layout)
        mRelateAccountGroup = findViewById(R.id.relate_account_group)

        if(bindThirdPartyAccountFeature) {
            mRelateAccountGroup?.visibility = View.VISIBLE
            mRelateAccountText = findViewById(R.id.manage_associate_account)
            mBoundPartner = findViewById(R.id.user_center_bound_partner)
            // Title and icon come from DeviceResUtil. The icon is set only when it is non-null, so
            // otherwise the layout's default stays.
            mBoundPartner?.setTitle(DeviceResUtil.getDeviceName())
            val drawable = DeviceResUtil.getDeviceIcon()
            if (drawable != null) {
                mBoundPartner?.setIcon(drawable)
            }
            mBoundPartner?.setOnClickListener(this)
        } else {
            mRelateAccountGroup?.visibility = View.GONE
        }

        mBtnLogin?.setOnClickListener(this)
        mLogout?.setOnClickListener(this)
        findViewById<View>(R.id.user_center_use_help).setOnClickListener(this)
        findViewById<View>(R.id.user_center_about).setOnClickListener(this)

        // Drawing from the local state first avoids an empty screen; the refresh that follows
        // calls initInfo again when it succeeds.
        initInfo(false)
        refreshAccountInfo()
    }

    private fun initTitleBar() {
        val title_bar = findViewById<CustomTitleBar>(R.id.title_bar)
        title_bar.setTitle(ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).appName)
        title_bar.setLeftButtonListener {
            onBackPressed()
        }
    }


    /**
     * With the feature on, builds the entity from the account SDK and uses the mobile number as
     * the nickname when the user name is empty (for example, an empty name with mobile "138…"
     * shows the mobile). With the feature off, returns the entity from UserInfoUtils.
     */
    private fun getUserInfo():UserInfoEntity?{
        if(bindThirdPartyAccountFeature) {
            val userInfoEntity = UserInfoEntity()
            mBdAccount?.let {
                userInfoEntity.setAvatar(it.getAvatarUrl())
                if (TextUtils.isEmpty(it.getUserName())) {
                    userInfoEntity.setNickname(it.getUserMobile())
                } else {
                    userInfoEntity.setNickname(it.getUserName())
                }
                val userInfo = it.userInfo
                // A null bindMap gives a null map on the entity, and initInfo then leaves the
                // subtitle as not bound.
                userInfoEntity.setBindMap(userInfo?.bindMap as HashMap<String, BDAccountPlatformEntity>?)
            }
            return userInfoEntity
        }else{
            return UserInfoUtils.getYmUserInfoEntity()
        }
    }
    private fun initInfo(isAccountApiSync: Boolean) {
        val userInfoEntity = getUserInfo()

        // Resetting to not bound first keeps an old bound label from staying after the map loses
        // the platform. The label changes to bound only if the map contains platformType: a map
        // with key "x" and platformType "x" shows bound.
        mBoundPartner?.setSubtitle(R.string.account_not_bound)
        if (mBdAccount?.isLogin == true) {
            if(bindThirdPartyAccountFeature) {
                // Replaces the cached map with whatever the entity holds, which may be null.
                mBindMap = userInfoEntity?.getBindMap()
                mBindMap?.also {
                    if (it.containsKey(platformType)) {
                        mBoundPartner?.setSubtitle(R.string.account_have_bound)
                    }
                }
            }

            mNotLoginGroup?.visibility = View.GONE
            mLoginGroup?.visibility = View.VISIBLE
            // Uses the nickname fallback chosen in getUserInfo; the avatar falls back to
            // account_default_header.
            mNickname?.text = userInfoEntity?.getNickname()

            ImageUtil.showCircleImg(mAvatarImg, userInfoEntity?.getAvatar(), R.drawable.account_default_header)

        } else {
            mNotLoginGroup?.visibility = View.VISIBLE
            mLoginGroup?.visibility = View.GONE
            // Clearing on logout makes a later tap on the partner row open the bind flow instead
            // of the unbind dialog.
            mBindMap?.clear()
        }
    }

    /**
     * Event types 0, 1 and 2 redraw the screen through initInfo; any other type is ignored.
     */
    override fun onReceiveAccountEvent(event: BDAccountEvent) {
        if (event.type == 1 || event.type == 2) {
            initInfo(false)
        } else if (event.type == 0) {
            initInfo(true)
        }
    }


    private fun showExitDialog() {
        // Cancels AutoSize's density adaptation for this activity before the dialog is built, so
        // the dialog is laid out with the system density.
        AutoSize.cancelAdapt(this)

        // Not cancelable, so only the two buttons close it; confirm calls logout.
        mExitDialog = CommonDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).run {
            setTitle(R.string.commonres_dialog_title_reminder_text)
            setMessage(R.string.account_exit_account_content)
            setNegativeButton(R.string.commonres_cancel, null)
            setPositiveButton(R.string.commonres_confirm) { _, _ ->
                logout()
            }
            setCancelable(false)
            create()
        }
        mExitDialog?.show()
    }

    private fun showUnBindDialog() {
        val platformEntity = mBindMap?.get(platformType)
        // The message names the vendor device and the nickname from the cached map entry for
        // platformType.
        val message = getString(R.string.account_unbind_partner_content, vendorDeviceName, platformEntity?.mNickname)

        AutoSize.cancelAdapt(this)
        mUnBindDialog = CommonDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).run {
            setTitle(R.string.commonres_dialog_title_reminder_text)
            setMessage(message)
            setNegativeButton(R.string.commonres_cancel, null)
            setPositiveButton(R.string.account_unbind) { _, _ ->
                unBindPlatform()
            }
            setCancelable(false)
            create()
        }
        mUnBindDialog?.show()
    }

    private fun unBindPlatform() {
        // With no network this only shows a toast and makes no call.
        if(!NetworkUtil.isNetworkConnected(this)){
            ArmsUtils.makeText(this, R.string.commonres_network_not_available, true)
            return
        }
        // mPlatformApi is set in initData, so this must not run before initData.
        mPlatformApi!!.unbindPlaform(platformType, object : AbsApiCall<BaseApiResponse>() {
            override fun onResponse(response: BaseApiResponse) {
                if (response.success) {
                    // The map and subtitle are updated before the device deletion, so the screen
                    // shows unbound even if that later request fails.
                    mBindMap?.remove(platformType)
                    mBoundPartner?.setSubtitle(R.string.account_not_bound)
                    unBindAllDevices()
                } else {
                    // Error -1005 shows the generic network-error toast; any other error shows the
                    // server's detailed message.
                    if (response.error == -1005) {
                        ArmsUtils.makeText(this@HomeActivity, R.string.commonres_network_error, true)
                    } else {
                        ArmsUtils.makeText(this@HomeActivity, response.mDetailErrorMsg, true)
                    }
                }
            }
        })
    }

    /**
     * 删除所有绑定的设备
     */
    private fun unBindAllDevices() {
        // The body is a JSON object holding "product" and "approve" = 1. The same string is sent
        // as the body and passed to signHeader together with the method "DELETE" and the common
        // params, so body and signature must be built from identical text.
        val baseRetrofitUrlParams = ParamsHelper.getCommonParams()
        val product = JSONObject()
        try {
            product.put("product", DeviceUtil.getGiantProduct())
            product.put("approve", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonPram = product.toString()
        val requestBody: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), jsonPram)
        val sign: String = ParamsHelper.signHeader("DELETE", baseRetrofitUrlParams, jsonPram)
        val call: Call<DataBean<StatusResultEntity>> = RetrofitHelper.get().deleteAllDevice(baseRetrofitUrlParams, requestBody, sign)
        call.enqueue(object : Callback<DataBean<StatusResultEntity>> {
            override fun onResponse(call: Call<DataBean<StatusResultEntity>>, response: SsResponse<DataBean<StatusResultEntity>>) {
                HLogger.tag(TAG).d(response.toString())
                val dataBeans = response.body()
                val statusResultEntity: StatusResultEntity? = dataBeans?.data
                // Status 1 means success; otherwise the response's em text is shown, or a null
                // text if the body is missing.
                if (statusResultEntity?.status == 1) {
                    ArmsUtils.makeText(this@HomeActivity, R.string.account_unbind_success, true)
                } else {
                    ArmsUtils.makeText(this@HomeActivity, dataBeans?.em, true)
                }
            }

            // A failure is only logged; the user sees no message.
            override fun onFailure(call: Call<DataBean<StatusResultEntity>>, t: Throwable) {
                HLogger.tag(TAG).d("解绑设备失败---检查网络")

            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.login_layout -> {
                AppLifecyclesImpl.getInstance().jumpLogin(ACCOUNT_TAG)
            }
            R.id.user_center_logout -> showExitDialog()

            R.id.user_center_use_help -> JumpUtil.jump2UseHelp(this)

            R.id.user_center_about -> ARouter.getInstance().build("/account/activity/AboutActivity").navigation()
            // The partner row acts only when the feature is on. It opens the unbind dialog if the
            // cached map has platformType, otherwise the product service's bind screen.
            R.id.user_center_bound_partner -> if(bindThirdPartyAccountFeature) {
                if (mBindMap?.containsKey(platformType) == true) {
                    showUnBindDialog()
                } else {
                    ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).jumpToBindActivity()
                }
            }
        }
    }

    private fun logout() {
        // Creates a new account API instance instead of reusing mAccountApi. On success it only
        // logs, and nothing in this method updates the views.
        val bdAccountApi = BDAccountDelegate.createBDAccountApi(applicationContext)
        bdAccountApi.logout("user_logout", null, object : AbsApiCall<LogoutApiResponse>() {
            override fun onResponse(response: LogoutApiResponse) {
                if (response.success) {
                    HLogger.tag(TAG).d("退出登录 success = ")

                } else {
                    // Here -1005 shows the network-not-available text, unlike the network-error
                    // text used when unbinding.
                    if (response.error == -1005) {
                        ArmsUtils.makeText(this@HomeActivity, R.string.commonres_network_not_available, true)
                    } else {
                        ArmsUtils.makeText(this@HomeActivity, response.errorMsg, true)
                    }
                }
            }
        })
    }

    /**
     * Runs on the main thread. Only a successful relate starts a refresh, which redraws through
     * initInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateResultEvent(event: RelateResultEvent) {
        if (event.isRelateSuccess) {
            refreshAccountInfo()
        }
    }

    private fun refreshAccountInfo() {
        // Asks with the "polling" label; success redraws from the SDK state, and an error is only
        // logged.
        mAccountApi?.getNewAccountInfo("polling", object : GetAccountInfoCallback(){
            override fun onSuccess(response: GetAccountInfoResponse) {
                initInfo(true)
            }

            override fun onError(response: GetAccountInfoResponse, error: Int) {
                HLogger.tag().d("-refreshAccountInfo----error")
            }

        })
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so no account event reaches views that
        // are being torn down; then the exit event is reported with mFunctionDuration.
        mBdAccount?.removeListener(this)

        super.onDestroy()

        FunctionReportHelper.get().reportFunctionExitEvent(ACCOUNT_TAG, mFunctionDuration)
    }

}

/*
 * Shows the user's own device as a fixed header row above a paged contact list and keeps both in
 * step with a presenter. initData sets up the title bar and RecyclerView, then asks the presenter
 * for the device code. The success callback stores that code, writes it into the header and
 * requests page mPage of contacts. loadSuccess replaces the list on page 1 and appends on later
 * pages, while loadFailure, onComplete and showErrorLayout show an empty or network-error view
 * when only the header is left. Returning from the edit or detail screen with RESULT_OK resets to
 * page 1 and reloads.
 */
package com.mitara.giant.videocall.mvp.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseBinderAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.mitara.giant.account.utils.SharedPreferenceHelper
import com.mitara.giant.common_rtc.rtc.data.BaseResponse
import com.mitara.giant.common_rtc.rtc.data.call.AddContact
import com.mitara.giant.common_rtc.rtc.data.call.ContactList
import com.mitara.giant.common_rtc.rtc.util.AppLogUtil
import com.mitara.giant.common_rtc.rtc.util.Logger
import com.mitara.giant.common_rtc.rtc.util.TextColorUtil
import com.mitara.giant.commonres.dialog.CommonDialog
import com.mitara.giant.commonres.view.CustomTitleBar
import com.mitara.giant.commonsdk.utils.DeviceUtil
import com.mitara.giant.commonservice.account.service.AccountService
import com.mitara.giant.videocall.R
import com.mitara.giant.videocall.adapter.ContactAdapter
import com.mitara.giant.videocall.adapter.binder.ContactItemBinder
import com.mitara.giant.videocall.dagger.component.DaggerContactListComponent
import com.mitara.giant.videocall.mvp.contract.ContactListContract
import com.mitara.giant.videocall.mvp.presenter.ContactListPresenter

import kotlin.jvm.JvmField

import smartisan.widget.ListContentItemText

@Route(path = "/videoCall/activity/ContactListActivity")
class ContactListActivity : BaseLoadingActivity<ContactListPresenter>(), ContactListContract.View {

    /**
     * Filled by ARouter.getInstance().inject(this) in initData and read by initHeadView for the
     * header's user id, so the header gets a null id if injection has not run first.
     */
    @JvmField
    @Autowired(name = "/account/service/AccountService")
    var mAccountService: AccountService? = null

    private lateinit var mContactAdapter: BaseBinderAdapter
    private var mNickName: String? = null
    /**
     * Total from the last page-1 response; it stays zero until then, which keeps onResume from
     * reporting.
     */
    private var totalContactCount = 0

    /**
     * Set only by loadDeviceCodeSuccess; onActivityResult and the retry button check
     * ::deviceCode.isInitialized before calling onRefresh, which reads it.
     */
    private lateinit var deviceCode: String
    /**
     * Data behind the header row, built in initHeadView; its deviceCode is overwritten once the
     * real code loads, and it is passed to both kinds of detail screen.
     */
    private lateinit var myDeviceData: AddContact.ContactInfo
    /**
     * The header row, kept so the device-code callbacks can rewrite its summary.
     */
    private lateinit var itemView: ListContentItemText

    /**
     * Rows count as the same contact when deviceCode matches, and are redrawn only when equals
     * reports a change.
     */
    private val itemDiffCall = object : DiffUtil.ItemCallback<AddContact.ContactInfo>() {
        override fun areItemsTheSame(oldItem: AddContact.ContactInfo, newItem: AddContact.ContactInfo): Boolean {
            return oldItem.deviceCode == newItem.deviceCode
        }

        override fun areContentsTheSame(oldItem: AddContact.ContactInfo, newItem: AddContact.ContactInfo): Boolean {
            return oldItem == newItem
        }
    }
    /**
     * Page number sent with each contact request; loadMore raises it before asking, and
     * onActivityResult resets it to 1.
     */
    private var mPage = 1

    companion object {
        private const val CONTACT_EDIT_REQUEST_CODE = 100
        private const val CONTACT_DETAIL_REQUEST_CODE = 101

        private const val LOG_TAG = "MainActivity"
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val TOME_ONE_DAY = 24 * 60 * 60 * 1000L
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerContactListComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.vc_activity_main

    override fun initData(savedInstanceState: Bundle?) {
        // Injection must run before initRecyclerView, because initHeadView reads mAccountService.
        ARouter.getInstance().inject(this)
        // 初始化toolbar
        initTitleBar()

        // 初始化RecyclerView
        initRecyclerView()

        // Requested only after initRecyclerView, since both the success and the error callback
        // write to myDeviceData or itemView, which initHeadView creates.
        mPresenter?.getDeviceCode()

        checkNotificationEnabled()
    }

    override fun onResume() {
        super.onResume()
        // Skipped until a page-1 response has set the total; the first load reports from
        // loadSuccess instead.
        if (totalContactCount != 0) {
            AppLogUtil.reportEvent("call_contacts_display", "contacts_number", totalContactCount)
        }
    }

    /**
     * 初始化标题设置
     */
    private fun initTitleBar() {
        val mTitleBar: CustomTitleBar? = findViewById(R.id.title_bar)
        mTitleBar?.let { titleBar ->
            titleBar.rightView.setImageResource(R.drawable.standard_icon_common_add_selector)
            // Opens the edit screen for a result, so onActivityResult can reload the list when it
            // finishes with RESULT_OK.
            titleBar.rightView.setOnClickListener {
                AppLogUtil.reportEvent("call_contacts_add")
                ContactEditActivity.startActivity(
                    this@ContactListActivity,
                    CONTACT_EDIT_REQUEST_CODE
                )
            }
            titleBar.leftView.setOnClickListener { onBackPressed() }
        }
    }

    private fun checkNotificationEnabled() {
        val checkNotificationTime = SharedPreferenceHelper.getInstance().checkNotificationTime
        Logger.d(
            LOG_TAG, "checkNotificationEnabled " + checkNotificationTime
                + "  " + System.currentTimeMillis()
        )
        // The prompt is considered at most once a day. With a saved time of 0 the gap is huge, so
        // the check runs; a time saved an hour ago falls under 86,400,000 ms and skips it.
        if (System.currentTimeMillis() - checkNotificationTime > TOME_ONE_DAY) {
            val notificationManagerCompat = NotificationManagerCompat.from(this@ContactListActivity)
            val areNotificationsEnabled: Boolean =
                notificationManagerCompat.areNotificationsEnabled()
            if (!areNotificationsEnabled) {
                val alertDialog = CommonDialog.Builder(this@ContactListActivity)
                    .setTitle(R.string.vc_notice)
                    .setMessage(getString(R.string.vc_notification_emable_msg))
                    .setNegativeButton(
                        R.string.vc_no_notice_again,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }
                    )
                    .setPositiveButton(
                        R.string.commonres_confirm
                    ) { dialog, which ->
                        dialog.cancel()
                        val intent = Intent()
                        // Both branches open the same settings action and differ only in how they
                        // name this app: API 26 and up use the EXTRA_APP_PACKAGE key, older
                        // releases the app_package and app_uid pair.
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra(
                                "android.provider.extra.APP_PACKAGE",
                                packageName
                            )
                        } else {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("app_package", packageName)
                            intent.putExtra("app_uid", applicationInfo.uid)
                        }
                        startActivity(intent)
                    }
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .create()
                alertDialog.show()
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(Color.BLACK)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(Color.BLACK)
                // The time is saved only when the dialog actually shows, so while notifications
                // are on, the check repeats each time initData runs.
                SharedPreferenceHelper.getInstance()
                    .saveCheckNotificationTime(System.currentTimeMillis())
            }
        }
    }

    private fun initRecyclerView() {
        mContactAdapter = ContactAdapter().apply {
            // Contact rows are ContactInfo objects drawn by ContactItemBinder and diffed with
            // itemDiffCall.
            addItemBinder(AddContact.ContactInfo::class.java, ContactItemBinder(), itemDiffCall)
            addHeaderView(initHeadView())
            // Keeps the own-device header visible while the empty or error view is shown.
            headerWithEmptyEnable = true
            // The tapped item is cast to Parcelable and handed to the detail screen, together with
            // the header's current device code.
            setOnItemClickListener { adapter, _, position ->
                AppLogUtil.reportEvent("call_contacts_click")
                ContactDetailActivity.startContactDetail(
                    this@ContactListActivity, adapter.getItem(position) as Parcelable,
                    1,
                    CONTACT_DETAIL_REQUEST_CODE,
                    myDeviceData.deviceCode
                )
            }
            // Asks for the next page; loadSuccess then decides whether more may follow.
            loadMoreModule.setOnLoadMoreListener {
                loadMore()
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ContactListActivity)

            adapter = mContactAdapter
        }
    }

    private fun initHeadView(): View {
        val sDeviceCode = DeviceUtil.getGiantProduct()
        // Built before the device code is known; loadDeviceCodeSuccess later replaces its
        // deviceCode.
        myDeviceData = AddContact.ContactInfo(
            sDeviceCode,
            mAccountService?.userId?.toString(), 2, getString(R.string.vc_app_name), "", null
        )
        val headView: View = LayoutInflater.from(this).inflate(R.layout.vc_item_contact_header, null)
        val headItemWithLabel: ListContentItemText = headView.findViewById(R.id.my_device)
        Logger.d(LOG_TAG, " ListContentItemText   ")
        headItemWithLabel.setTitle(myDeviceData.nickName)
        headItemWithLabel.setSummary(R.string.vc_device_code_label)

        headItemWithLabel.summaryView.setTextColor(
            TextColorUtil.createColorStateList(
                getString(R.string.vc_color_ffffff), getString(R.string.vc_color_5C89F2)
            )
        )

        headItemWithLabel.setIcon(R.mipmap.vc_default_phone_mini)
        // Tapping the header opens the detail screen for the user's own device, with the same
        // request code as a contact row.
        headItemWithLabel.setOnClickListener {
            ContactDetailActivity.startContactDetail(
                this@ContactListActivity, myDeviceData as Parcelable,
                0,
                CONTACT_DETAIL_REQUEST_CODE, myDeviceData.deviceCode
            )
        }
        itemView = headItemWithLabel
        return headView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either child screen finishing with RESULT_OK restarts from page 1. The refresh is
        // skipped while deviceCode is uninitialized, because onRefresh reads it and would throw.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CONTACT_EDIT_REQUEST_CODE || requestCode == CONTACT_DETAIL_REQUEST_CODE) {
                mPage = 1
                if (::deviceCode.isInitialized) {
                    onRefresh()
                }
            }
        }
    }

    private fun loadMore() {
        // The page is raised before the request, so the first load-more after page 1 asks for page
        // 2.
        mPage += 1
        mPresenter?.getContactList(mNickName, deviceCode, mPage)
    }

    private fun onRefresh() {
        mPresenter?.getContactList(mNickName, deviceCode, mPage)
    }

    /**
     * Chooses between replacing and appending from the page number in the response, not from
     * mPage.
     */
    override fun loadSuccess(baseModel: BaseResponse<ContactList>?) {
        val mData = baseModel?.data?.list
        if (baseModel?.data?.page == 1) {
            baseModel?.data?.let {
                totalContactCount = it.total
                AppLogUtil.reportEvent("call_contacts_display", "contacts_number", it.total)
            }
            mContactAdapter.setList(mData)
        } else {
            if (mData != null) {
                // Example: 40 rows and one header before appending give oldPosition 40, so
                // notifyItemChanged(40) redraws the last previously loaded row (header at 0, rows
                // at 1 to 40).
                val oldPosition = mContactAdapter.data.size
                mContactAdapter.addData(mData)
                mContactAdapter.notifyItemChanged(oldPosition + mContactAdapter.headerLayoutCount - 1)
            }

        }
        // A page of 40 or more rows leaves load-more open; a shorter, empty or null page ends it.
        if (mData != null && mData.isNotEmpty() && mData.size >= 40) {
            mContactAdapter.loadMoreModule.loadMoreComplete()
        } else {
            mContactAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onComplete() {
        // itemCount equal to the header count means there are no contact rows, so the empty layout
        // takes their place.
        if (mContactAdapter.itemCount == mContactAdapter.headerLayoutCount) {
            mContactAdapter.setEmptyView(R.layout.vc_contact_empty)
        }
    }

    /**
     * Shows the error view if the list is empty and stops further load-more.
     */
    override fun loadFailure() {
        showErrorLayout()
        mContactAdapter.loadMoreModule.loadMoreEnd(true)
    }

    private fun showErrorLayout() {
        val itemCount = mContactAdapter.itemCount
        // Only an empty list gets the error view; rows already loaded stay on screen after a
        // failed request.
        if (itemCount == mContactAdapter.headerLayoutCount) {
            mContactAdapter.setEmptyView(R.layout.vc_contact_empty)
            mContactAdapter.emptyLayout?.let { emptyView ->
                val contourRetryBtn =
                    emptyView.findViewById<View>(R.id.error_tip_network_retry)
                contourRetryBtn?.apply {
                    visibility = View.VISIBLE

                    setOnClickListener {
                        // Retry repeats whichever step failed: the device-code lookup if no code
                        // has arrived, otherwise the contact request for the current mPage.
                        if (!::deviceCode.isInitialized) {
                            mPresenter?.getDeviceCode()
                        } else {
                            Logger.d(LOG_TAG, "myDeviceData.deviceCode " + myDeviceData.deviceCode)
                            onRefresh()
                        }
                    }
                }

                // The empty layout is reused for the error state by swapping its image and both
                // texts.
                emptyView.findViewById<AppCompatImageView>(R.id.iv_avatar)
                    .setImageResource(R.drawable.commonres_network_error)
                emptyView.findViewById<TextView>(R.id.tv_no_contact).setText(R.string.commonres_network_error)
                emptyView.findViewById<TextView>(R.id.tv_no_contact_hint)
                    .setText(R.string.commonres_network_error_please_check)
            }
        }
    }

    /**
     * Updates the field, the header data passed to detail screens and the header summary, then
     * loads contacts for the current mPage.
     */
    override fun loadDeviceCodeSuccess(deviceCode: String) {
        this.deviceCode = deviceCode
        myDeviceData.deviceCode = deviceCode
        itemView.setSummary(getString(R.string.vc_device_code_display, deviceCode))
        onRefresh()
    }

    /**
     * Without a code no contact request can be made, so the header shows an error and the error
     * view offers a retry.
     */
    override fun loadDeviceCodeError() {
        itemView.setSummary(getString(R.string.vc_device_code_display_error))
        showErrorLayout()
    }

    /**
     * 使用 Arms 在屏幕上快速展示一个短暂存在的文本消息.
     *
     * @param message 消息文本
     */
    override fun showMessage(message: String) {
        ArmsUtils.makeText(this, message)
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }
}

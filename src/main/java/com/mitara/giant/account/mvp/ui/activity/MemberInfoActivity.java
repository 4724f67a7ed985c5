/*
 * Shows one device member, passed in the launching Intent as a serialized DeviceMemberEntity, and
 * lets the user remove that member after confirming a dialog. initData fills in the avatar, the
 * nickname and a role badge. The delete button opens the dialog, and its confirm button runs
 * deleteMember, which sends a signed JSON DELETE request asynchronously. On server status 1 the
 * activity finishes with RESULT_OK and the removed member's udid. Any other outcome shows a toast
 * through showErrorTip and leaves the screen open.
 */
package com.mitara.giant.account.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.LogUtils;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.entity.DataBean;
import com.mitara.giant.account.mvp.ui.entity.DeviceMemberEntity;
import com.mitara.giant.account.mvp.ui.entity.StatusResultEntity;
import com.mitara.giant.account.net.RetrofitHelper;
import com.mitara.giant.account.net.utils.ParamsHelper;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.mitara.giant.commonsdk.utils.ImageUtil;

import java.util.Map;

import me.jessyan.autosize.AutoSize;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import smartisan.widget.ListContentItemText;
import smartisan.widget.ShadowButton;

/**
 * Registered with the router under this path, so it can be opened by path; callers pass the member
 * under the extra key member_info.
 */
@Route(path = "/account/activity/MemberInfoActivity")
public class MemberInfoActivity extends BaseAutoSizeActivity implements View.OnClickListener {
    /**
     * Status values read from the server's reply in deleteMember; statuses 3, 4 and 5 have no case
     * of their own in showErrorTip, so they reach its default message, which shows the raw number.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_NO_PERMISSION = 2;
    private static final int STATUS_ERROR_UDID = 3;
    private static final int STATUS_ERROR_NOT_MANAGER = 4;
    private static final int STATUS_ERROR_MEMBER = 5;
    /**
     * A local code, never sent by the server, used when the request fails or the reply has no body
     * or no data.
     */
    private static final int NETWORK_ERROR = -1;

    /**
     * Role values compared against DeviceMemberEntity.getRole; any other role value is shown as
     * waiting to accept.
     */
    public static final int ROLE_TYPE_MANAGER = 1;//管理员
    public static final int ROLE_TYPE_MEMBER = 2;//成员

    private CustomTitleBar mTitleBar;

    private Dialog mDeleteDialog;
    private ImageView mUserAvatar;
    private TextView mTvUserNickname;
    private ListContentItemText mIdentityItem;
    private ShadowButton mBtnDelete;

    /**
     * Set once in initData from the Intent and stays null if the extra is missing, in which case
     * the delete button is disabled so the dialog cannot be opened from it.
     */
    private DeviceMemberEntity mMemberEntity;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Supplies this screen's layout resource to the base activity.
        return R.layout.account_activity_member_info;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        mMemberEntity = (DeviceMemberEntity) getIntent().getSerializableExtra("member_info");
        mUserAvatar = findViewById(R.id.member_info_user_avatar);
        mTvUserNickname = findViewById(R.id.member_info_user_nickname);
        mIdentityItem = findViewById(R.id.member_info_identity);
        mBtnDelete = findViewById(R.id.member_info_btn_delete);
        // The listener is set even when no member is present; disabling the button below is what
        // keeps the dialog from opening in that case.
        mBtnDelete.setOnClickListener(this);
        if (mMemberEntity == null) {
            mBtnDelete.setEnabled(false);
        } else {
            // Default badge look for the manager and member roles; the last branch overrides the
            // background and text color for any other role value.
            mIdentityItem.getSubTitleView().setBackgroundResource(R.drawable.account_member_type_bg);
            mIdentityItem.getSubTitleView().setTextColor(ContextCompat.getColor(this, R.color.white));
            if (mMemberEntity.getRole() == ROLE_TYPE_MANAGER) {
                mIdentityItem.setSubtitle(R.string.account_member_info_identity_manager);
            } else if (mMemberEntity.getRole() == ROLE_TYPE_MEMBER) {
                mIdentityItem.setSubtitle(R.string.account_member_info_identity_member);
            } else {
                mIdentityItem.setSubtitle(R.string.account_device_member_wait_accept);
                mIdentityItem.getSubTitleView().setBackgroundResource(R.drawable.account_selector_wait_accept_bg);
                mIdentityItem.getSubTitleView().setTextColor(ContextCompat.getColor(this, R.color.account_selector_label_text_color));
            }
            // The cast assumes the subtitle view sits inside a LinearLayout; only the right margin
            // changes, to the 6dp dimension, and the other three margins are kept.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIdentityItem.getSubTitleView().getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, getResources().getDimensionPixelSize(R.dimen.commonres_dp_6), layoutParams.bottomMargin);
            mTvUserNickname.setText(mMemberEntity.getNickname());
            // Shows the avatar URL as a circular image, passing the default header drawable along.
            ImageUtil.showCircleImg(mUserAvatar, mMemberEntity.getAvatar_url(), R.drawable.account_default_header);
        }
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title-bar button behaves like the system back key.
                onBackPressed();
            }
        });
    }

    private void showDeleteDialog() {
        // Cancels AutoSize density adaptation for this activity before the dialog is built, so the
        // dialog is laid out with the unadapted density.
        AutoSize.cancelAdapt(this);
        // Not cancelable, so the user must pick cancel, which only closes the dialog, or confirm,
        // which starts the delete request.
        mDeleteDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.commonres_dialog_title_reminder_text)
                .setMessage(R.string.account_member_info_delete_tip)
                .setNegativeButton(R.string.commonres_cancel, null)
                .setPositiveButton(R.string.commonres_confirm, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMember();
                    }
                }).setCancelable(false).create();
        mDeleteDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.member_info_btn_delete) {
            showDeleteDialog();
        }
    }

    /**
     * Builds the JSON body from mMemberEntity, signs it and enqueues the request; it relies on
     * mMemberEntity being non-null, which initData arranges by disabling the button otherwise.
     */
    private void deleteMember() {
        Map<String, String> commonParams = ParamsHelper.getCommonParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product", mMemberEntity.getProduct());
            // user_id is held as a string but sent as a JSON number; for example a user_id of "42"
            // is sent as 42.
            jsonObject.put("normal_user_id", Long.parseLong(mMemberEntity.getUser_id()));
            jsonObject.put("udid", mMemberEntity.getUdid());
            // A fixed approve value of 1 goes with every delete request.
            jsonObject.put("approve", 1);
        } catch (JSONException e) {
            // A JSONException only prints its trace; the request is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }

        String json = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // The signature is computed over the method name, the common params and the exact JSON
        // string that also forms the body, then passed to deleteDevice together with them.
        String delete = ParamsHelper.signHeader("DELETE", commonParams, json);

        // The callback decides the outcome: status 1 finishes the screen, and any other status or
        // a missing reply shows a toast.
        RetrofitHelper.get().deleteDevice(commonParams, requestBody, delete).enqueue(new Callback<DataBean<StatusResultEntity>>() {
            @Override
            public void onResponse(Call<DataBean<StatusResultEntity>> call, SsResponse<DataBean<StatusResultEntity>> response) {
                LogUtils.debugInfo(TAG, response.toString());
                DataBean<StatusResultEntity> body = response.body();
                // A null body and a null data field are both treated as a network error below.
                StatusResultEntity statusResultEntity = body != null ? body.getData() : null;
                if (statusResultEntity != null) {
                    if (statusResultEntity.getStatus() == STATUS_SUCCESS) {
                        Intent data = new Intent();
                        //删除成功，返回被删除成员的 udid
                        data.putExtra("member_delete", mMemberEntity.getUdid());
                        // The caller receives RESULT_OK and reads the removed udid from the
                        // member_delete extra; finish closes this screen right after.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showErrorTip(statusResultEntity.getStatus());
                    }
                } else {
                    showErrorTip(NETWORK_ERROR);
                }
            }

            @Override
            public void onFailure(Call<DataBean<StatusResultEntity>> call, Throwable t) {
                // Every transport failure maps to the same network tip.
                showErrorTip(NETWORK_ERROR);
            }
        });
    }

    /**
     * Maps a status to a toast: 1, 2 and -1 have fixed texts, and any other value, for example 4,
     * is formatted into the unknown-error string so the user sees the number.
     */
    private void showErrorTip(int status) {
        switch (status) {
            case STATUS_SUCCESS:
                ArmsUtils.makeText(this, R.string.account_add_member_success, true);
                break;
            case STATUS_NO_PERMISSION:
                ArmsUtils.makeText(this, R.string.account_member_info_no_permission, true);
                break;
            case NETWORK_ERROR:
                ArmsUtils.makeText(this, R.string.account_please_check_network, true);
                break;
            default:
                ArmsUtils.makeText(this, getString(R.string.account_base_unknown_error, status), true);
        }
    }

    /**
     * No dependency injection is set up for this screen.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

}

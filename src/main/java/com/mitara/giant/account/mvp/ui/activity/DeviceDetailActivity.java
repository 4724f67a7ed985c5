/*
 * Shows one bound device, passed in the "device" extra, and branches on its role. For role 1 it
 * shows the device name and a member list ending in an add-member row; for other roles it shows
 * only a delete button. loadMember fills the list with a signed GET and puts the members ahead of
 * the trailing row. Tapping a row opens AddMemberActivity or MemberInfoActivity for a result, and
 * onActivityResult reloads the list when they report a change. Delete asks for confirmation, sends
 * a signed DELETE and, on status 1, finishes with the udid under "device_delete".
 */
package com.mitara.giant.account.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.LogUtils;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.adapter.BaseRecyclerAdapter;
import com.mitara.giant.account.mvp.ui.adapter.DeviceMemberAdapter;
import com.mitara.giant.account.mvp.ui.entity.DataBean;
import com.mitara.giant.account.mvp.ui.entity.DeviceMemberEntity;
import com.mitara.giant.account.mvp.ui.entity.DeviceMemberListEntity;
import com.mitara.giant.account.mvp.ui.entity.StatusResultEntity;
import com.mitara.giant.account.net.RetrofitHelper;
import com.mitara.giant.account.net.utils.ParamsHelper;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import smartisan.widget.ListContentItemText;
import smartisan.widget.ShadowButton;

@Route(path = "/account/activity/DeviceDetailActivity")
public class DeviceDetailActivity extends BaseAutoSizeActivity implements View.OnClickListener {
  private CustomTitleBar mTitleBar;
  private Group mManagerGroup;
  private Group mMemberGroup;

  private ListContentItemText mDeviceName;
  private ShadowButton mBtnDelete;

  private Dialog mCheckDialog;
  private RecyclerView mMemberRecyclerView;

  /**
   * The list handed to the adapter when it is built; loadMember refills the adapter rather than
   * this field.
   */
  private List<DeviceMemberEntity> mMemberEntities;
  private DeviceMemberAdapter mDeviceMemberAdapter;

  /**
   * One item of type 1 that is appended again after every clear, so after a load the last position
   * is always the add-member row.
   */
  private DeviceMemberEntity mBottomItem;

  private BindDeviceEntity mDeviceEntity;
  /**
   * Role value that selects the manager layout; any other role gets the delete-only layout.
   */
  private static final int ROLE_TYPE_MANAGER = 1;

  /**
   * The request codes let onActivityResult tell which child screen returned.
   */
  private static final int REQUEST_CODE_MEMBER_INFO = 3;
  private static final int REQUEST_CODE_ADD_MEMBER = 4;

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    return R.layout.account_activity_device_detail;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    initTitleBar();
    mDeviceEntity = (BindDeviceEntity) getIntent().getSerializableExtra("device");
    // The device extra is required here, because its name and role are read without a null check.
    mTitleBar.setTitle(mDeviceEntity.getDevice_name());
    mManagerGroup = findViewById(R.id.device_detail_manager_group);
    mMemberGroup = findViewById(R.id.device_detail_member_group);

    if (mDeviceEntity.getRole() == ROLE_TYPE_MANAGER) {
      mDeviceName = findViewById(R.id.device_name);
      mDeviceName.setTitle(mDeviceEntity.getDevice_name());

      mManagerGroup.setVisibility(View.VISIBLE);
      mMemberRecyclerView = findViewById(R.id.member_list);
      mMemberRecyclerView.setLayoutManager(new LinearLayoutManager(this));

      mMemberEntities = new ArrayList<>();
      mBottomItem = new DeviceMemberEntity();
      // the trailing "add member" item
      mBottomItem.setItemType(1);
      mDeviceMemberAdapter = new DeviceMemberAdapter(this, mMemberEntities, 0);
      mDeviceMemberAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
        @Override public boolean onItemLongClick(View view, int position) {
          return false;
        }

        @Override public void onItemClick(View view, int position) {
          // The last position is the add-member row because loadMember appends mBottomItem and
          // then inserts the members at index 0.
          if (position == mDeviceMemberAdapter.getItemCount() - 1) {
            ARouter.getInstance()
                .build("/account/activity/AddMemberActivity")
                .withSerializable("device", mDeviceEntity)
                .navigation(DeviceDetailActivity.this, REQUEST_CODE_ADD_MEMBER);
          } else {
            // Any other row opens that member's info screen; a row without data is ignored.
            DeviceMemberEntity memberEntity = (DeviceMemberEntity) mDeviceMemberAdapter.getItemDataAt(position);
            if (memberEntity != null) {
              ARouter.getInstance()
                  .build("/account/activity/MemberInfoActivity")
                  .withSerializable("member_info", memberEntity)
                  .navigation(DeviceDetailActivity.this, REQUEST_CODE_MEMBER_INFO);
            }

          }
        }
      });
      mMemberRecyclerView.setAdapter(mDeviceMemberAdapter);
      if (mDeviceEntity != null) {
        loadMember(mDeviceEntity.getUdid());
      }
    } else {
      mMemberGroup.setVisibility(View.VISIBLE);
      mBtnDelete = findViewById(R.id.device_detail_btn_delete);
      mBtnDelete.setOnClickListener(this);
    }
  }

  private void initTitleBar() {
    mTitleBar = findViewById(R.id.title_bar);
    mTitleBar.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private void showUnBindDialog() {
    // Cancels AutoSize's density adaptation for this activity before building the system-themed
    // alert.
    AutoSize.cancelAdapt(this);
    mCheckDialog = new AlertDialog.Builder(this,
        android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle(
        com.mitara.giant.commonres.R.string.commonres_dialog_title_reminder_text)
        .setMessage(R.string.account_device_delete_tip)
        .setNegativeButton(com.mitara.giant.commonres.R.string.commonres_cancel, null)
        .setPositiveButton(com.mitara.giant.commonres.R.string.commonres_confirm,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The unbind request is sent only on confirm; the negative button has no listener
                // and the dialog cannot be cancelled any other way.
                unBindDevice();
              }
            })
        .setCancelable(false)
        .create();

    mCheckDialog.show();
  }

  @Override public void setupActivityComponent(@NonNull AppComponent appComponent) {

  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.device_detail_btn_delete) {
      showUnBindDialog();
    }
  }

  /**
   * Sends product, udid, exclude_admin=1 and has_invite=1 as query parameters, signed with no
   * body. Product comes from DeviceUtil here, not from the device entity.
   */
  private void loadMember(String udid) {
    Map<String, String> commonParams = ParamsHelper.getCommonParams();
    commonParams.put("product", DeviceUtil.getGiantProduct());
    commonParams.put("udid", udid);
    commonParams.put("exclude_admin", "1");
    commonParams.put("has_invite", "1");
    String sign = ParamsHelper.signHeaderNoBody("GET", commonParams);
    RetrofitHelper.get()
        .getMemberList(commonParams, sign)
        .enqueue(new Callback<DeviceMemberListEntity>() {
          @Override
          public void onResponse(final Call<DeviceMemberListEntity> call,
              final SsResponse<DeviceMemberListEntity> response) {
            // The adapter is cleared and the add row added before the body is checked, so an empty
            // or missing body still leaves the add row. For example, 3 members end up at positions
            // 0 to 2, with the add row at 3 and a count of 4.
            mDeviceMemberAdapter.clearData();
            mDeviceMemberAdapter.add(mBottomItem);
            DeviceMemberListEntity entity = response.body();
            List<DeviceMemberEntity> members = entity != null ? entity.getData() : null;
            if (members != null && members.size() > 0) {
              mDeviceMemberAdapter.addAll(0, members);
            }
          }

          @Override
          public void onFailure(final Call<DeviceMemberListEntity> call, final Throwable t) {
            // A transport failure only logs, so the list keeps whatever it showed before.
            LogUtils.debugInfo(TAG, "loadMember----eeee");
          }
        });
  }

  private void unBindDevice() {
    Map<String, String> commonParams = ParamsHelper.getCommonParams();
    JSONObject deleteJson = new JSONObject();
    try {
      deleteJson.put("product", mDeviceEntity.getProduct());
      deleteJson.put("udid", mDeviceEntity.getUdid());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String jsonStr = deleteJson.toString();
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);

    // The signature covers DELETE, the common params and the exact JSON string sent as the body.
    String sign = ParamsHelper.signHeader("DELETE", commonParams, jsonStr);

    RetrofitHelper.get().deleteDevice(commonParams, body, sign)
        .enqueue(new Callback<DataBean<StatusResultEntity>>() {


          @Override public void onResponse(Call<DataBean<StatusResultEntity>> call,
              SsResponse<DataBean<StatusResultEntity>> response) {
            DataBean<StatusResultEntity> body = response.body();
            if (body == null) {
              ArmsUtils.makeText(DeviceDetailActivity.this,
                  R.string.commonres_network_error_please_check, true);
              return;
            }
            StatusResultEntity resultEntity = body.getData();
            // Only status 1 counts as removed; the udid is returned under "device_delete" for the
            // caller. Any other reply shows the server's message from getEm.
            if (resultEntity != null && resultEntity.getStatus() == 1) {
              Intent intent = new Intent();
              intent.putExtra("device_delete", mDeviceEntity.getUdid());
              setResult(RESULT_OK, intent);
              finish();
            } else {
              ArmsUtils.makeText(DeviceDetailActivity.this,
                  body.getEm(), true);
            }

          }

          @Override public void onFailure(Call<DataBean<StatusResultEntity>> call, Throwable t) {
            ArmsUtils.makeText(DeviceDetailActivity.this,
                R.string.commonres_network_error_please_check, true);
          }
        });
  }

  /**
   * Reloads only on RESULT_OK. A member-info result also needs the "member_delete" extra, while an
   * add-member result reloads on any RESULT_OK.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_CODE_MEMBER_INFO) {
        if (data != null && data.hasExtra("member_delete")) {
          loadMember(mDeviceEntity.getUdid());
        }
      } else if (requestCode == REQUEST_CODE_ADD_MEMBER) {
        loadMember(mDeviceEntity.getUdid());
      }
    }
  }
}

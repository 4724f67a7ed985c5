/*
 * Lets the user look up a phone number and then invite that user as a member of the device passed
 * in the "device" extra. The search button stores the editor text in mMobile and sends a signed
 * GET. A reply with data either shows a toast or swaps the search views for a card with the user's
 * nickname and avatar. The add button then posts that stored number in a signed JSON body, and
 * showInviteTip turns invite replies and failures into toasts. Once an invite reply carries data,
 * going back returns RESULT_OK so the caller can reload its list.
 */
package com.mitara.giant.account.mvp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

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
import com.mitara.giant.account.mvp.ui.entity.SearchUserResultEntity;
import com.mitara.giant.account.mvp.ui.entity.StatusResultEntity;
import com.mitara.giant.account.net.RetrofitHelper;
import com.mitara.giant.account.net.utils.ParamsHelper;
import com.mitara.giant.account.utils.CommonUtil;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.utils.ImageUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import smartisan.widget.ShadowButton;
import smartisan.widget.editor.SimpleEditor;

@Route(path = "/account/activity/AddMemberActivity")
public class AddMemberActivity extends BaseAutoSizeActivity
    implements View.OnClickListener{
  private static final String PHONE_PRE_CHINESE = "+86";

  /**
   * NETWORK_ERROR is a local code for a missing body or a transport failure; codes 1 to 5 are
   * compared with the status of an invite reply in showInviteTip.
   */
  private static final int NETWORK_ERROR = -1;
  private static final int STATUS_SUCCESS = 1;
  private static final int STATUS_BOUND = 2;
  private static final int STATUS_ERROR_UDID = 3;
  private static final int STATUS_ERROR_NOT_MANAGER = 4;
  private static final int STATUS_ERROR_MEMBER = 5;

  private Group mSearchGroup;
  private Group mManagerInfoGroup;


  private CustomTitleBar mTitleBar;

  private EditText mMobileEdit;
  private SimpleEditor mEditor;

  private ImageView mUserAvatarImg;
  private TextView mTvUserNickname;
  private ShadowButton mBtnSearch;
  private ShadowButton mBtnAdd;
  /**
   * Set as soon as an invite reply carries data, whatever its status, and read by onBackPressed to
   * choose the result.
   */
  private boolean hasInvite = false;
  /**
   * Taken from the "device" intent extra; its product and udid go into both the search and the
   * invite request.
   */
  private @Nullable BindDeviceEntity mDeviceEntity;

  /**
   * The number captured when search was pressed; inviteMember reuses it, so later edits in the
   * field are not invited until the next search.
   */
  private String mMobile;

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    return R.layout.account_activity_add_member;
  }

  @Override public void initData(@Nullable Bundle savedInstanceState) {
    initTitleBar();
    mSearchGroup = findViewById(R.id.add_member_search_group);
    mManagerInfoGroup = findViewById(R.id.add_member_info_group);
    // DeviceDetailActivity starts this screen with its BindDeviceEntity under this same "device"
    // key.
    mDeviceEntity = (BindDeviceEntity) getIntent().getSerializableExtra("device");
    mEditor = findViewById(R.id.add_member_editor);
    mMobileEdit = mEditor.getEditText();
    mMobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    mUserAvatarImg = findViewById(R.id.search_result_user_avatar);
    mTvUserNickname = findViewById(R.id.search_result_user_nickname);
    mBtnSearch = findViewById(R.id.add_member_btn_search);
    mBtnAdd = findViewById(R.id.add_member_btn_add);
    mBtnSearch.setOnClickListener(this);
    mBtnAdd.setOnClickListener(this);



    mMobileEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checked on every text change, so search is enabled only while the field holds at least
        // one character.
        if (!TextUtils.isEmpty(mMobileEdit.getText().toString())) {
          mBtnSearch.setEnabled(true);
        } else {
          mBtnSearch.setEnabled(false);
        }

      }

      @Override
      public void afterTextChanged(Editable s) {}
    });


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

  @Override
  public void onBackPressed() {
    // RESULT_OK is set only after an invite reply, so DeviceDetailActivity reloads its member list
    // for REQUEST_CODE_ADD_MEMBER only in that case.
    if (hasInvite) {
      setResult(RESULT_OK);
    }
    super.onBackPressed();
  }

  @Override public void setupActivityComponent(@NonNull AppComponent appComponent) {

  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.add_member_btn_search) {
      // Hides the keyboard before the reply can swap in the result card.
      CommonUtil.hiddenSoftInput(this, mMobileEdit);
      mMobile = mEditor.getEditText().getText().toString();
      searchMember(mMobile);
    } else if (id == R.id.add_member_btn_add) {
      // Sends mMobile as stored by the last search, not the current field text.
      inviteMember(mMobile);

    }
  }

  /**
   * Prepends the "+86" code to the number, e.g. "123" becomes "+86123".
   */
  private String getPhoneNumWithStateCode(String strPhone) {
    return "+86" + strPhone;
  }

  /**
   * Sends product, mobile and udid as query parameters; the signature is built over the same map
   * with no body.
   */
  private void searchMember(String strMobile) {
    Map<String, String> commonParams = ParamsHelper.getCommonParams();
    commonParams.put("product", mDeviceEntity.getProduct());
    commonParams.put("mobile", String.valueOf(strMobile));
    commonParams.put("udid", mDeviceEntity.getUdid());

    // Signs the finished map, so every parameter must be added before this call.
    String sign = ParamsHelper.signHeaderNoBody("GET", commonParams);
    RetrofitHelper.get()
        .searchMember(commonParams, sign)
        .enqueue(new Callback<DataBean<SearchUserResultEntity>>() {
          @Override
          public void onResponse(Call<DataBean<SearchUserResultEntity>> call,
              SsResponse<DataBean<SearchUserResultEntity>> response) {
            DataBean<SearchUserResultEntity> baseEntity = response.body();
            // A reply without a body is reported in the same way as a transport failure.
            if (baseEntity == null) {
              showInviteTip(NETWORK_ERROR);
              return;
            }
            SearchUserResultEntity resultEntity = baseEntity.getData();
            if (resultEntity != null) {
              // Status 1 only shows a toast and leaves the search views in place; any other status
              // swaps the search group for the user card.
              if (resultEntity.getStatus() == STATUS_SUCCESS) {
                ArmsUtils.makeText(AddMemberActivity.this, R.string.account_add_search_failed,
                    true);
              } else {
                mSearchGroup.setVisibility(View.GONE);
                mManagerInfoGroup.setVisibility(View.VISIBLE);
                // Falls back to the typed number when the reply has no nickname.
                if (TextUtils.isEmpty(resultEntity.getNickname())) {
                  mTvUserNickname.setText(strMobile);
                } else {
                  mTvUserNickname.setText(resultEntity.getNickname());
                }
                ImageUtil.showCircleImg(mUserAvatarImg, resultEntity.getAvatar_url(),
                    R.drawable.account_default_header);
                // A nonzero status disables the add button and relabels it; status 0 leaves it
                // enabled for an invite.
                if (resultEntity.getStatus() != 0) {
                  mBtnAdd.setEnabled(false);
                  mBtnAdd.setText(R.string.account_add_member_added);
                }
              }
            }

          }

          @Override
          public void onFailure(Call<DataBean<SearchUserResultEntity>> call, Throwable throwable) {
            showInviteTip(NETWORK_ERROR);
          }
        });

  }

  /**
   * Builds a JSON body with product, udid and invite_mobile. The signature covers the method, the
   * common params and this exact JSON string, so the string that is signed must be the one sent.
   */
  private void inviteMember(String strMobile) {
    Map<String, String> commonParams = ParamsHelper.getCommonParams();
    JSONObject inviteJson = new JSONObject();
    try {
      inviteJson.put("product", mDeviceEntity.getProduct());
      inviteJson.put("udid", mDeviceEntity.getUdid());
      inviteJson.put("invite_mobile", String.valueOf(strMobile));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String jsonStr = inviteJson.toString();
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);

    String sign = ParamsHelper.signHeader("POST", commonParams, jsonStr);

    RetrofitHelper.get().inviteMember(commonParams, body, sign)
        .enqueue(new Callback<DataBean<StatusResultEntity>>() {
          @Override public void onResponse(Call<DataBean<StatusResultEntity>> call,
              SsResponse<DataBean<StatusResultEntity>> response) {
            LogUtils.debugInfo(TAG, response.toString());
            DataBean<StatusResultEntity> body = response.body();
            StatusResultEntity entity = body != null ? body.getData() : null;
            if (entity != null) {
              // Set before the status is checked, so even an error status such as 4 makes back
              // navigation return RESULT_OK.
              hasInvite = true;
              showInviteTip(entity.getStatus());
            } else {
              showInviteTip(NETWORK_ERROR);
            }

          }

          @Override public void onFailure(Call<DataBean<StatusResultEntity>> call, Throwable t) {
            showInviteTip(NETWORK_ERROR);
          }
        });
  }

  /**
   * Maps a status to a toast, e.g. 2 shows the already-bound message. Codes without a case, such
   * as 0, show nothing.
   */
  private void showInviteTip(int status) {
    switch (status) {
      case NETWORK_ERROR :
        ArmsUtils.makeText(this, R.string.account_please_check_network, true);
        break;
      case STATUS_SUCCESS:
        ArmsUtils.makeText(this, R.string.account_add_member_success, true);
        // Success also leaves the screen; hasInvite is already true at this point, so the caller
        // receives RESULT_OK.
        onBackPressed();
        break;
      case STATUS_BOUND:
        ArmsUtils.makeText(this, R.string.account_add_member_bound, true);
        break;
      case STATUS_ERROR_UDID:
        ArmsUtils.makeText(this, R.string.account_add_member_error_device_id, true);
        break;
      case STATUS_ERROR_NOT_MANAGER:
        ArmsUtils.makeText(this, R.string.account_add_member_not_manager, true);
        break;
      case STATUS_ERROR_MEMBER:
        ArmsUtils.makeText(this, R.string.account_add_member_no_member, true);
        break;
      default:
        break;
    }
  }
}

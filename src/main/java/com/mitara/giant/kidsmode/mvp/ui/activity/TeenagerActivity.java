/*
 * Screen that shows whether teen mode is on, lets the user switch it, and lists play records while
 * it is on. initData wires the switch, the list and its footer, then asks the presenter for the
 * current status, and the presenter answers through the refresh callbacks. Each request disables
 * and dims the switch at its start and re-enables it when the answer arrives, so setChecked calls
 * made by the code in between are not sent back to the presenter. When the status comes back on,
 * from the first read or a successful toggle, play records are loaded, and the result decides
 * whether the list or the empty group is visible.
 */
package com.mitara.giant.kidsmode.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.commonres.utils.FunctionReportHelper;
import com.mitara.giant.commonservice.account.service.AccountService;
import com.mitara.giant.kidsmode.R;
import com.mitara.giant.kidsmode.R2;
import com.mitara.giant.kidsmode.di.component.DaggerTeenagerComponent;
import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;
import com.mitara.giant.kidsmode.mvp.model.response.TeenGetModeEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenPlayRecordEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenSetModeEntity;
import com.mitara.giant.kidsmode.mvp.presenter.TeenagerPresenter;
import com.mitara.giant.kidsmode.mvp.ui.adapter.TeenagerAdapter;
import com.mitara.giant.kidsmode.mvp.ui.adapter.binder.TeenagerPlayRecordBinder;
import com.mitara.giant.kidsmode.mvp.ui.adapter.binder.TeenagerTitleBinder;

import java.util.List;

import smartisan.widget.ListContentItemSwitch;
import smartisan.widget.TitleBar;

/**
 * The route path lets other modules open this screen through ARouter.
 */
@Route(path = "/kidsMode/activity/TeenagerActivity")
public class TeenagerActivity extends BaseAutoSizeActivity<TeenagerPresenter> implements TeenagerContract.View {

    @BindView(R2.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R2.id.switch_teenager)
    ListContentItemSwitch mSwitchTeenager;
    @BindView(R2.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R2.id.emptyGroup)
    Group mEmptyGroup;
    @Autowired(name = "/account/service/AccountService")
    AccountService mAccountService;

    private TeenagerAdapter mAdapter;
    private List<Object> mData;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerTeenagerComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.kidsmode_activity_teenager;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Fills the @Autowired mAccountService field through ARouter.
        ARouter.getInstance().inject(this);

        mTitleBar.addLeftImageView(R.drawable.commonres_left_back)
                .setOnClickListener(v -> onBackPressed());
        mSwitchTeenager.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The code sets the switch only while it is disabled; only a user's toggle is sent.
            if (!mSwitchTeenager.getSwitch().isEnabled()) return;
            // 开启or关闭青少年模式
            mPresenter.setTeenModeStatus(isChecked);
        });
        mAdapter = new TeenagerAdapter();
        // Rows are bound by item class: TeenPlayRecordEntity items render as records and String
        // items as section titles, so one mixed List<Object> can interleave both.
        mAdapter.addItemBinder(TeenPlayRecordEntity.class, new TeenagerPlayRecordBinder());
        mAdapter.addItemBinder(String.class, new TeenagerTitleBinder());

        mRecyclerView.setAdapter(mAdapter);
        View footerView = getLayoutInflater().inflate(R.layout.kidsmode_item_bottom_view, null);
        mAdapter.addFooterView(footerView);

        ArmsUtils.configRecyclerView(mRecyclerView, new LinearLayoutManager(this));
        // Starts the status read; the switch keeps its layout default until a get callback sets
        // it.
        mPresenter.getTeenModeStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFunctionDuration comes from the base class and is reported under the child-mode key
        // after super.onDestroy.
        FunctionReportHelper.Companion.get().reportFunctionExitEvent(FunctionReportHelper.VALUE_CHILD_MODE, mFunctionDuration);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    @Override
    public void refreshStartGetTeenMode() {
        // While disabled, the listener drops any change to the switch; alpha 0.3 marks it as
        // inactive.
        mSwitchTeenager.getSwitch().setEnabled(false);
        mSwitchTeenager.getSwitch().setAlpha(0.3f);
    }

    @Override
    public void refreshGetTeenModeSuccessful(TeenGetModeEntity teenGetModeEntity) {
        boolean isOpened = teenGetModeEntity.isOpened();
        // Set before enabling on the next line, so the listener's guard ignores this change
        // instead of sending it back as a toggle.
        mSwitchTeenager.setChecked(isOpened);
        mSwitchTeenager.getSwitch().setEnabled(true);
        mSwitchTeenager.getSwitch().setAlpha(1f);
        if (isOpened) {
            mPresenter.getPlayRecord();
        }
    }

    @Override
    public void refreshGetTeenModeFailed() {
        // A failed read shows the switch as off and requests no play records, so the list keeps
        // whatever visibility it already has.
        mSwitchTeenager.setChecked(false);
        mSwitchTeenager.getSwitch().setEnabled(true);
        mSwitchTeenager.getSwitch().setAlpha(1f);
    }

    @Override
    public void refreshStartSetTeenMode() {
        mSwitchTeenager.getSwitch().setEnabled(false);
        mSwitchTeenager.getSwitch().setAlpha(0.3f);
    }

    @Override
    public void refreshSetTeenModeSuccessful(TeenSetModeEntity teenSetModeEntity) {
        mSwitchTeenager.getSwitch().setEnabled(true);
        mSwitchTeenager.getSwitch().setAlpha(1f);
        // The switch already holds the user's new value, so its state tells which way the toggle
        // went: on loads records, off shows the empty state.
        if (mSwitchTeenager.getSwitch().isChecked()) {
            // 开启青少年模式
            mPresenter.getPlayRecord();
        } else {
            // 关闭青少年模式
            hidePlayRecordUi();
        }
    }

    private void hidePlayRecordUi() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshSetTeenModeFailed(String logout_code) {
        // A non-empty message is shown as a toast; with an empty or null message nothing is shown,
        // but the switch is still reverted.
        if (!TextUtils.isEmpty(logout_code)) {
            ArmsUtils.makeText(this, logout_code, true);
        }
        // Reverts the user's toggle before setEnabled(true), so if the switch is still disabled
        // from refreshStartSetTeenMode the listener ignores the revert; a failed attempt to turn
        // it on flips it back to off.
        mSwitchTeenager.setChecked(!mSwitchTeenager.isChecked());
        mSwitchTeenager.getSwitch().setEnabled(true);
        mSwitchTeenager.getSwitch().setAlpha(1f);
    }

    @Override
    public void refreshPlayRecordSuccessful(List<Object> data) {
        // 如果在查询播放记录时，开关已关闭，界面显示播放记录为空
        if (!mSwitchTeenager.isChecked()) {
            hidePlayRecordUi();
            return;
        }

        // mData is replaced only by a non-empty result; an empty or null result shows the empty
        // group but leaves mData and the adapter rows untouched.
        if (data != null && !data.isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyGroup.setVisibility(View.GONE);
            mData = data;
            mAdapter.setList(mData);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshPlayRecordFailed() {
        // A failed load keeps a list that is already shown; the empty state appears only if
        // nothing has loaded yet.
        if (mData == null || mData.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyGroup.setVisibility(View.VISIBLE);
        }
    }
}

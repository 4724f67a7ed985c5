/*
 * Shows four region rows with check marks and returns the tapped region to the caller as an
 * activity result. initData pairs each row with a SectionListItem built by position from the
 * account_countries_name_code string array, so index i in mItemChecks and index i in mSections
 * describe the same choice. It also checks the row whose name matches the item passed in under
 * PARAM_SELECTED_AREA. A tap puts the matching SectionListItem in the result under PARAM_AREA with
 * RESULT_OK and finishes. A tap on any other view returns RESULT_CANCELED.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.account.R;
import com.mitara.giant.account.widget.SectionListItem;
import com.mitara.giant.commonres.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import smartisan.widget.ListContentItemCheck;

@Route(path = "/account/activity/ChooseCountryActivity")
public class ChooseCountryActivity extends BaseAutoSizeActivity implements View.OnClickListener {

    /**
     * Result key for the chosen SectionListItem, stored as a Serializable.
     */
    public static final String PARAM_AREA="area";
    /**
     * Input key for the currently selected SectionListItem. If it is missing, every row stays
     * unchecked.
     */
    public static final String PARAM_SELECTED_AREA="selected_area";

    private ListContentItemCheck mItemAreaChinese;
    private ListContentItemCheck mItemAreaTaiwan;
    private ListContentItemCheck mItemAreaHongkong;
    private ListContentItemCheck mItemAreaMacao;
    /**
     * Row checked at start, or null when no input item matched; onClick unchecks it.
     */
    private ListContentItemCheck mCurrentArea;

    /**
     * Filled in string-array order, so mSections.get(i) belongs to the row at mItemChecks.get(i).
     */
    private List<SectionListItem> mSections = new ArrayList<>();
    /**
     * The order here (Chinese, Macao, Taiwan, Hongkong) must match the string array, because
     * initData and onClick map between the two lists by index.
     */
    private List<ListContentItemCheck> mItemChecks = new ArrayList<>();
    private Dialog mCheckDialog;
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.account_activity_choose_country_area;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initTitleBar();

        mItemAreaChinese = (ListContentItemCheck) findViewById(R.id.area_list_item_chinese);
        mItemAreaTaiwan = (ListContentItemCheck) findViewById(R.id.area_list_item_taiwan);
        mItemAreaHongkong = (ListContentItemCheck) findViewById(R.id.area_list_item_hongkong);
        mItemAreaMacao = (ListContentItemCheck) findViewById(R.id.area_list_item_macao);

        mItemAreaChinese.setOnClickListener(this);
        mItemAreaTaiwan.setOnClickListener(this);
        mItemAreaHongkong.setOnClickListener(this);
        mItemAreaMacao.setOnClickListener(this);

        mItemChecks.add(mItemAreaChinese);
        mItemChecks.add(mItemAreaMacao);
        mItemChecks.add(mItemAreaTaiwan);
        mItemChecks.add(mItemAreaHongkong);

        // getExtras() must be non-null, so the caller has to put some extra into the intent even
        // when PARAM_SELECTED_AREA is absent.
        SectionListItem selectionItem = (SectionListItem) getIntent().getExtras().getSerializable(
                PARAM_SELECTED_AREA );
        String[] countries = getResources().getStringArray(R.array.account_countries_name_code);
        // Builds one SectionListItem per array entry. A match at index 4 or higher would make
        // mItemChecks.get(i) throw, since only four rows exist.
        for(int i= 0; i < countries.length; i++){
            String countryName = countries[i];
            SectionListItem sectionItem = new SectionListItem(countryName);
            // Example: if the input's mCountryName equals that of the item built from
            // countries[2], mItemChecks.get(2), the Taiwan row, is checked and kept in
            // mCurrentArea.
            if(selectionItem != null &&
                    sectionItem.mCountryName.equals(selectionItem.mCountryName)) {
                // The flag travels with the item if it is later sent back under PARAM_AREA.
                sectionItem.mIsNeedShowCheckBox = true;
                mCurrentArea = mItemChecks.get(i);
                mCurrentArea.setChecked(true);
            }
            mSections.add(sectionItem);
        }
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.register_title_bar);
        // The left title button acts like the back key. No result has been set before a tap, so
        // the caller gets the platform default, RESULT_CANCELED.
        titleBar.setLeftButtonListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                onBackPressed();
            }
        } );
    }

    private void showExitDialog() {
        // Stops AutoSize density adaptation for this activity before the system dialog is built,
        // so the dialog is laid out with the device's own metrics.
        AutoSize.cancelAdapt(this);
        // Back presses and outside taps can't dismiss the dialog; only its two buttons close it.
        mCheckDialog = new AlertDialog.Builder( this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert )
                .setTitle( R.string.commonres_dialog_title_reminder_text )
                .setMessage( R.string.account_exit_account_content )
                .setNegativeButton( R.string.commonres_cancel, null )
                .setPositiveButton( R.string.commonres_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .setCancelable( false ).create();
        mCheckDialog.show();
    }

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        SectionListItem selectArea = null;
        if(view.getId() == R.id.area_list_item_chinese) {
            ((ListContentItemCheck) view).setChecked( true );
            selectArea = mSections.get( mItemChecks.indexOf( mItemAreaChinese) );
        } else if(view.getId() == R.id.area_list_item_macao) {
            ((ListContentItemCheck) view).setChecked( true );
            // Example: tapping Macao gives indexOf 1, so the result is mSections.get(1), the item
            // built from countries[1].
            selectArea = mSections.get( mItemChecks.indexOf( mItemAreaMacao) );
        } else if(view.getId() == R.id.area_list_item_taiwan) {
            ((ListContentItemCheck) view).setChecked( true );
            selectArea = mSections.get( mItemChecks.indexOf( mItemAreaTaiwan) );
        } else if(view.getId() == R.id.area_list_item_hongkong) {
            ((ListContentItemCheck) view).setChecked( true );
            selectArea = mSections.get( mItemChecks.indexOf( mItemAreaHongkong) );
        }
        // Clears the mark of the row that was checked at start.
        if (mCurrentArea != null) {
            mCurrentArea.setChecked( false );
        }
        // Runs for every tap, so the screen finishes after a single choice.
        sendResultBack(selectArea);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * A null area means the tap matched no row, and the caller then gets RESULT_CANCELED with no
     * data.
     */
    private void sendResultBack ( SectionListItem area ){
        Intent data = new Intent();
        if(area == null) {
            this.setResult( RESULT_CANCELED );
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable( PARAM_AREA, area );
            data.putExtras( bundle );
            this.setResult( RESULT_OK, data );
        }
        // finish follows setResult in both branches, so the chosen result is what the caller
        // receives.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle overrides wrap super in trace start and end calls named after this class.
        // onWindowFocusChanged records only the start.
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

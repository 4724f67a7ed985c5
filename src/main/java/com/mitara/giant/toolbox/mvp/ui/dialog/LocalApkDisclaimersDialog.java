/*
 * Shows a centered, full-width disclaimer dialog with cancel and confirm buttons; confirming
 * records a shared-preference flag and notifies the caller's listener before the dialog closes.
 */
package com.mitara.giant.toolbox.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jess.arms.utils.DataHelper;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.app.AppLifecyclesImpl;

public class LocalApkDisclaimersDialog extends Dialog {

    /**
     * Set through setOnConfirmClickListener; while it is null the confirm button does nothing and
     * the dialog stays open.
     */
    private OnConfirmClickListener mListener;

    public LocalApkDisclaimersDialog(@NonNull Context context) {
        super(context, R.style.commonres_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbox_dialog_local_apk_disclaimers);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);

        // Outside taps do not close the dialog, but the back key still can, because cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(v->{
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v->{
            if (mListener != null){
                // The flag is written as true before the listener runs, so anything reading it
                // from the listener already sees the acceptance.
                DataHelper.setBooleanSF(AppLifecyclesImpl.getApp(),"local_apk_file_first_upload",true);
                mListener.onConfirmClick();
                dismiss();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        this.mListener = listener;
    }

    public interface OnConfirmClickListener{
        void onConfirmClick();
    }
}

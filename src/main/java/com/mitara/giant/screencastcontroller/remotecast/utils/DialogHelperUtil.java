/*
 * Shows and replaces alert dialogs for a remote session, tracking at most one in mDialog on a
 * single shared instance. Disconnect, network-change and mobile-network requests all go through
 * one private method that gives each ControllerDialog a DialogEnum type and lets a newer dialog
 * replace a showing one only when its type ordinal is higher. Reconnect, force-stop and notice
 * dialogs each handle a showing dialog in their own way, and dismiss() clears the reference. Every
 * show method casts the context to Activity, so callers must pass one, and returns early when that
 * activity is finishing.
 */
package com.mitara.giant.screencastcontroller.remotecast.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.screencastcontroller.DialogEnum;
import com.mitara.giant.screencastcontroller.R;
import com.mitara.giant.screencastcontroller.remotecast.ControllerDialog;

import me.jessyan.autosize.AutoSize;

public class DialogHelperUtil {
    private final static String TAG = "DialogHelperUtil";
    private AlertDialog mDialog;

    /**
     * Volatile so the double-checked lock in getInstance() publishes a fully built instance to
     * other threads.
     */
    private static volatile DialogHelperUtil sInstance;

    public static DialogHelperUtil getInstance() {
        if(sInstance == null) {
            synchronized (DialogHelperUtil.class) {
                if(sInstance == null) {
                    sInstance = new DialogHelperUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * The left button becomes the dialog's positive button and the right one its negative button.
     */
    public void showDisconnectDialog(Context context, int titleId, int messageId, int leftBtnId,
                                     int rightBtnId, DialogInterface.OnClickListener leftBtnListener,
                                     DialogInterface.OnClickListener rightBtnListener) {
        showDisconnectDialog(context, titleId, messageId, leftBtnId, rightBtnId, leftBtnListener,
                rightBtnListener, DialogEnum.DISCONNECT);
    }

    private void showDisconnectDialog(Context context, int titleId, int messageId, int leftBtnId,
                                      int rightBtnId, DialogInterface.OnClickListener leftBtnListener,
                                     DialogInterface.OnClickListener rightBtnListener,
                                      DialogEnum type) {
        Activity activity = ((Activity) context);

        if(activity.isFinishing()) {
            HLogger.tag(TAG).d(" showDialog   isFinishing ");
            return;
        }

        // Priority rule: a showing ControllerDialog is kept when the new type's ordinal is lower
        // or equal, so a repeated request of the same type is ignored. With a showing dialog of
        // ordinal 2, a request of ordinal 1 or 2 returns, while one of ordinal 3 dismisses it. A
        // showing plain dialog, such as the reconnect one, is always dismissed.
        if(mDialog != null && mDialog.isShowing()) {
            if(mDialog instanceof ControllerDialog) {
                int newType = type.ordinal();
                int oldType = ((ControllerDialog)mDialog).getDialogType().ordinal();
                if(newType <= oldType) {
                    return;
                }
            }
            mDialog.dismiss();
        }

        // Undoes AutoSize's screen adaptation on the activity before the dialog is built.
        AutoSize.cancelAdapt(activity);

        mDialog = new ControllerDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(leftBtnId, leftBtnListener)
                .setNegativeButton(rightBtnId, rightBtnListener)
                .setCanceledOnTouchOutside(false)
                .setDialogType(type)
                .setCancelable(false)
                .create();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the activity only for FORCE_STOP dialogs; other types return
                // false, and because the dialog is not cancelable, Back leaves it open.
                if(dialog instanceof ControllerDialog) {
                    DialogEnum dialogEnum = ((ControllerDialog) dialog).getDialogType();
                    if(dialogEnum == DialogEnum.FORCE_STOP && keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity)context).finish();
                        return true;
                    }
                }
                return false;
            }
        });
        // Checked again after building so that a finishing activity gets no window; mDialog is
        // cleared so later calls do not see a dialog that was never shown.
        if(!activity.isFinishing()) {
            mDialog.show();
        }else {
            mDialog = null;
            HLogger.tag(TAG).d(" showDialog   isFinishing ");
        }

    }

    /**
     * Uses the FORCE_STOP type, so Back on this dialog finishes the activity.
     */
    public void showNetWorkChangeDialog(Context context, int titleId, int messageId, int leftBtnId,
                                        int rightBtnId, DialogInterface.OnClickListener leftBtnListener,
                                        DialogInterface.OnClickListener rightBtnListener) {
        showDisconnectDialog(context, titleId, messageId, leftBtnId, rightBtnId,
                leftBtnListener, rightBtnListener, DialogEnum.FORCE_STOP);
    }

    public void showMobileNetWorkDialog(Context context, int titleId, int messageId, int leftBtnId,
                                        int rightBtnId, DialogInterface.OnClickListener leftBtnListener,
                                        DialogInterface.OnClickListener rightBtnListener) {
        showDisconnectDialog(context, titleId, messageId, leftBtnId, rightBtnId,
                leftBtnListener, rightBtnListener, DialogEnum.MOBILE);
    }
    /**
     * Replaces any showing dialog, of whatever type, with a plain AlertDialog built from a custom
     * layout; the dialog cannot be cancelled, so Back handling is left to the caller's key
     * listener.
     */
    public void showReconnectDialog(Context context, DialogInterface.OnKeyListener keyListener) {
        Activity activity = ((Activity) context);
        if(activity.isFinishing()) {
            return;
        }

        if(mDialog != null && mDialog.isShowing()) {
            dismiss();
        }

        AutoSize.cancelAdapt(activity);
        View view = LayoutInflater.from(context).inflate(R.layout.sc_reconnect_dialog, null);
        mDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(view)
                .setCancelable(false)
                .create();

        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        // Width comes from a dimension resource and height wraps content, set on the window after
        // show() when the dialog exists.
        mDialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.sc_reconnect_dialog_width),
                WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Unlike the others, this one never replaces a dialog: because && binds tighter than ||, it
     * returns when any tracked dialog is showing or the activity is finishing. It uses the default
     * theme, skips the AutoSize call, and its single button has a null listener.
     */
    public void showNoticeDialog(Context context, String title) {
        Activity activity = ((Activity) context);
        if (mDialog != null && mDialog.isShowing() || activity.isFinishing()) {
            return;
        }
        mDialog = new ControllerDialog.Builder(context)
                .setTitle(R.string.sc_notice)
                .setMessage(title)
                .setPositiveButton(R.string.sc_dialog_positive_i_know, null)
                .create();
        mDialog.show();
        mDialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.sc_dialog_view_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses whatever dialog is showing, of any type, then shows a FORCE_STOP dialog whose
     * confirm button and Back key both finish the activity.
     */
    public void showForeStopDialog(Context context) {
        Activity activity = ((Activity) context);
        if(activity.isFinishing()) {
            return;
        }

        if(mDialog != null && mDialog.isShowing()) {
            dismiss();
        }

        AutoSize.cancelAdapt(activity);

        mDialog = new ControllerDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.commonres_dialog_title_reminder_text)
                .setMessage(R.string.sc_fore_stop_message)
                .setPositiveButton(R.string.sc_dialog_btn_confirm, (dialog, which) -> ((Activity)context).finish())
                .setDialogType(DialogEnum.FORCE_STOP)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create();
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                ((Activity)context).finish();
                return true;
            }
            return false;
        });
        mDialog.show();
    }

    /**
     * mDialog is cleared in finally whether or not a dialog was showing or dismissal threw;
     * IllegalArgumentException is caught because the window manager throws it when the dialog's
     * view is no longer attached, for example after its activity has gone.
     */
    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            mDialog = null;
        }
    }

    /**
     * True only for a showing dialog that is not a ControllerDialog; in this class only
     * showReconnectDialog creates such a dialog.
     */
    public boolean isShowReconnectDialog() {
        if (mDialog != null && mDialog.isShowing() && !(mDialog instanceof ControllerDialog)) {
            return true;
        }
        return false;
    }
}

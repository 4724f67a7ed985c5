/*
 * Builds alert dialogs for the controller screen that carry a DialogEnum, so code holding a dialog
 * can tell which kind it is. The Builder stores title, message, buttons, cancel flags and type.
 * create() applies them to a new dialog and returns it without showing it.
 */
package com.mitara.giant.screencastcontroller.remotecast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mitara.giant.screencastcontroller.DialogEnum;

/**
 * An alert dialog that knows which kind of controller dialog it is.
 */
public class ControllerDialog extends AlertDialog {
    /**
     * Defaults to DISCONNECT; only the Builder changes it, through direct field access in
     * create().
     */
    private DialogEnum mDialogType = DialogEnum.DISCONNECT;

    /**
     * Protected, so dialogs come from the Builder or a subclass.
     */
    protected ControllerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogEnum getDialogType() {
        return mDialogType;
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mCancelable = true;
        private DialogEnum mDialogType = DialogEnum.DISCONNECT;

        public Builder(Context context) {
            // Theme 0 lets AlertDialog fall back to the current theme's alert dialog style.
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling in the string resource. The text is resolved when the
            // setter is called, not at create().
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Text and listener are stored together. create() adds the button only if text was set, so
         * calling this is what makes the button appear.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setDialogType(DialogEnum type) {
            mDialogType = type;
            return this;
        }

        public ControllerDialog create() {
            ControllerDialog dialog = new ControllerDialog(mContext, mTheme);
            // The type is written straight into the field, since the dialog has no setter for it.
            dialog.mDialogType = mDialogType;
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            // A button is added only when its text was set, so a dialog built with neither text
            // set has no buttons.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            // Order matters: Dialog.setCanceledOnTouchOutside(true) also turns cancelable on. A
            // non-cancelable dialog therefore needs setCanceledOnTouchOutside(false) as well,
            // since that flag defaults to true.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}

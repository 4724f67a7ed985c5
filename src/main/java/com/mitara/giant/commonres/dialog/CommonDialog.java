/*
 * Implements an alert dialog drawn from its own layout, with an optional title, message and custom
 * content view and up to two buttons. The setters, normally called by the nested Builder before
 * the dialog is shown, only store values; onCreate inflates the layout and applies them. Only the
 * title and message setters also update views that already exist. Every button tap goes through
 * one view listener, which sends the stored listener Message to a Handler and then posts a dismiss
 * message, so the caller's listener runs before the dialog closes. The Handler holds the dialog
 * only through a weak reference.
 */
package com.mitara.giant.commonres.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.mitara.giant.commonres.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends AlertDialog {

    /**
     * Used to detect the case of exactly one visible button, which gets a restyle in
     * changeButtonStyle.
     */
    private static final int BUTTON_NUM_1 = 1;
    private static final int BUTTON_NUM_2 = 2;

    /**
     * Zero means no layout resource. The two setView overloads clear each other, so at most one of
     * this and mView is set.
     */
    private int mViewLayoutResId;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mButtonPositiveText;
    private CharSequence mButtonNegativeText;

    private Button mButtonPositive;
    private Button mButtonNegative;

    private View mView;

    private TextView mTitleTextView;
    private TextView mMessageView;
    private FrameLayout mContentLayout;
    private ViewGroup mRoot;

    /**
     * Built in setButton with the button id as what and the listener as obj. Each tap sends a
     * copy, so these originals stay usable for every later tap.
     */
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;
    private Handler mHandler;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.commonres_common_dialog);
        // Created in the constructor rather than in onCreate, because setButton needs it to obtain
        // messages before the dialog is ever shown.
        mHandler = new ButtonHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonres_dialog_layout);
        initView();
        initData();
    }

    private void initView() {
        mRoot = findViewById(R.id.dialog_root);
        mTitleTextView = findViewById(R.id.dialog_title);
        mMessageView = findViewById(R.id.dialog_message);
        mButtonNegative = findViewById(R.id.dialog_button_cancel);
        mButtonPositive = findViewById(R.id.dialog_button_confirm);
        mContentLayout = findViewById(R.id.dialog_custom_layout);

        // A supplied View takes priority over a layout id. Inflation passes the content frame only
        // so layout params resolve; it is not attached until addView below.
        View customPanel = null;
        if (mView != null) {
            customPanel = mView;
        } else if (mViewLayoutResId != 0) {
            customPanel = LayoutInflater.from(getContext()).inflate(mViewLayoutResId, mContentLayout, false);
        }

        ViewGroup dialogMessageRoot = findViewById(R.id.dialog_contentPanel);
        // A null message hides both the text view and its surrounding panel. A non-null but empty
        // message keeps the panel visible with no text.
        if (mMessage != null) {
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
            dialogMessageRoot.setVisibility(View.GONE);
        }

        // Without custom content the frame is removed from layout, so it takes no space.
        if (customPanel != null) {
            mContentLayout.addView(customPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored title and button texts, so setButton has to be called before onCreate to
     * have any effect. A button is shown only when its text is non-empty; null or empty text hides
     * it. A shown button always gets the shared click listener, even with no stored listener, so
     * tapping it still dismisses the dialog.
     */
    protected void initData() {
        mTitleTextView.setText(mTitle);
        if (TextUtils.isEmpty(mButtonPositiveText)) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setVisibility(View.VISIBLE);
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setOnClickListener(mButtonHandler);
        }
        if (TextUtils.isEmpty(mButtonNegativeText)) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setVisibility(View.VISIBLE);
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setOnClickListener(mButtonHandler);
        }
        // Must run after the visibilities above are set, because it decides by reading them.
        changeButtonStyle();
    }

    /**
     * Collects the visible buttons, negative first. Only when exactly one is visible is it given
     * the single-button background and text colour; with zero or two visible buttons, the layout's
     * styling is left alone.
     */
    private void changeButtonStyle() {
        List<Button> buttonList = new ArrayList<>();
        if (mButtonNegative.getVisibility() == View.VISIBLE) {
            buttonList.add(mButtonNegative);
        }
        if (mButtonPositive.getVisibility() == View.VISIBLE) {
            buttonList.add(mButtonPositive);
        }
        if (buttonList.size() == BUTTON_NUM_1) {//only need change the button color when has only one button
            Button button = buttonList.get(0);
            button.setBackgroundResource(R.drawable.commonres_dailog_single_button_selector);
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.commonres_color_3965CC));
        }
    }

    /**
     * Before onCreate this only stores the title; after onCreate it also updates the title view.
     */
    public void setDialogTitle(CharSequence title) {
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    /**
     * 注意：调用该方法会影响dialog的高度，并使用默认的文字样式
     */
    @Override
    public void setMessage(CharSequence message) {
        // After onCreate this changes only the text. If the message panel was hidden because the
        // message was null at creation, it stays hidden.
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /**
     * Stored only; initView reads it, so it takes effect only when called before the dialog is
     * created.
     */
    public void setView(int layoutResId) {
        mView = null;
        mViewLayoutResId = layoutResId;
    }

    @Override
    public void setView(View view) {
        mView = view;
        mViewLayoutResId = 0;
    }

    /**
     * With a null listener no message is stored, and a tap only dismisses the dialog. The neutral
     * id is accepted but ignored; any other id throws.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {

        Message msg = null;
        if (listener != null) {
            // The message targets mHandler, with what set to the button id and obj set to the
            // listener, which is the shape ButtonHandler expects.
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        if (whichButton == BUTTON_POSITIVE) {
            mButtonPositiveText = text;
            mButtonPositiveMessage = msg;
        } else if (whichButton == BUTTON_NEGATIVE) {
            mButtonNegativeText = text;
            mButtonNegativeMessage = msg;
        } else if (whichButton == BUTTON_NEUTRAL) {
            // Do nothing.
        } else {
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setPositiveButton(@StringRes int positiveStringResId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getText(positiveStringResId), listener);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(@StringRes int negativeStringResId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getText(negativeStringResId), listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Returns null before onCreate, because the button fields are assigned only in initView. The
     * neutral id also returns null.
     */
    @Override
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return mButtonPositive;
            case BUTTON_NEGATIVE:
                return mButtonNegative;
            default:
                return null;
        }
    }

    /**
     * Shared by both buttons; it tells them apart by comparing the clicked view with the stored
     * button fields.
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickAgent.onClick(v);
            Message m = null;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                // A copy is sent because a delivered Message is recycled; sending the stored
                // original would leave nothing valid for the next tap.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, CommonDialog.this).sendToTarget();
        }
    };

    /**
     * The button ids are the negative DialogInterface constants, so they cannot collide with
     * MSG_DISMISS_DIALOG, which is 1.
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;
        /**
         * Because the reference is weak, a listener may receive null here if the dialog has
         * already been collected.
         */
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled in arrival order, so a button's listener message, sent before
            // the dismiss message, runs first.
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects settings; create copies them into a new CommonDialog, but nothing is shown until
     * the caller shows it.
     */
    public static class Builder {

        Context mContext;
        LayoutInflater mInflater;

        /**
         * Both default to false, so a built dialog closes only through its buttons unless the
         * caller opts in.
         */
        boolean mCancelable = false;
        boolean mCanceledOnTouchOutside = false;

        CharSequence mTitle;
        CharSequence mMessage;
        CharSequence mPositiveButtonText;
        CharSequence mNegativeButtonText;

        View mView;

        int mViewLayoutResId;

        DialogInterface.OnClickListener mPositiveButtonListener;
        DialogInterface.OnClickListener mNegativeButtonListener;
        DialogInterface.OnCancelListener mOnCancelListener;
        DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context, int themeResId) {
            // The dialog is constructed with this wrapped context, but CommonDialog always applies
            // its own fixed style on top.
            this.mContext = new ContextThemeWrapper(context, themeResId);
            mInflater = LayoutInflater.from(context);
        }

        public Builder(Context context) {
            this(context, R.style.commonres_common_dialog);
        }

        public Context getContext() {
            return mContext;
        }


        public Builder setTitle(@StringRes int titleResId) {
            mTitle = mContext.getText(titleResId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            mMessage = mContext.getText(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveStringResId, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = mContext.getText(positiveStringResId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = positiveButtonText;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeStringResId, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = mContext.getText(negativeStringResId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = negativeButtonText;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setView(int layoutResId) {
            mView = null;
            mViewLayoutResId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            mViewLayoutResId = 0;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            mCanceledOnTouchOutside = cancelable;
            return this;
        }

        /**
         * A custom View wins over a layout id, matching the priority used in initView.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(mContext);
            dialog.setDialogTitle(mTitle);

            dialog.setMessage(mMessage);

            if (mView != null) {
                dialog.setView(mView);
            } else if (mViewLayoutResId != 0) {
                dialog.setView(mViewLayoutResId);
            }

            // Skipped only for null text. Empty non-null text is still stored, and initData then
            // hides that button.
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }

            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }

    }

}

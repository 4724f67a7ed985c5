/*
 * Builds the first-run user instructions dialog and records whether the user agreed. The dialog
 * text is one string resource. In it, the legal statement and privacy policy phrases become
 * clickable links that open CommonWebActivity, and the child-protection phrase is set in bold.
 * saveUserAllow pushes the choice to CommonConfig, posts it as a sticky UserAllowEvent and stores
 * it through DataHelper under the key that readUserAllow reads back.
 */
package com.mitara.giant.assistantclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.commonres.activity.CommonWebActivity;
import com.mitara.giant.commonres.dialog.CommonDialog;
import com.mitara.giant.commonsdk.bean.event.UserAllowEvent;
import com.mitara.giant.commonsdk.core.CommonConfig;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class InitUtil {

    /**
     * The two listeners passed in are the only way the caller learns the user's choice, because
     * the dialog cannot be cancelled.
     */
    public static CommonDialog createUserInstructionsDialog(Activity activity,
            DialogInterface.OnClickListener negativeClickListener,
            DialogInterface.OnClickListener positiveClickListener) {
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_user_instructions_content, null);
        TextView content = contentView.findViewById(R.id.protocol_tip_content);
        String sLegalStatement = activity.getString(R.string.protocol_legal_statement);
        String sPrivacyPolicy = activity.getString(R.string.protocol_privacy_policy);
        String sTeenagerProtocol = activity.getString(R.string.protocol_child_tip);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        SpannableString spannableStr = new SpannableString(
                activity.getString(R.string.user_instruction_protocol_content));
        String sourceStr = activity.getString(R.string.user_instruction_protocol_content);
        // Each phrase is found by indexOf, so only its first occurrence is styled. If a phrase is
        // absent, the start is -1; for a 4-character phrase the range becomes -1 to 3, and setSpan
        // rejects a negative start.
        int legalStatementStartIndex = sourceStr.indexOf(sLegalStatement);
        int legalStatementEndIndex = sLegalStatement.length() + legalStatementStartIndex;
        int privacyPolicyStartIndex = sourceStr.indexOf(sPrivacyPolicy);
        int privacyPolicyEndIndex = sPrivacyPolicy.length() + privacyPolicyStartIndex;
        int teenagerProtocolStartIndex = sourceStr.indexOf(sTeenagerProtocol);
        int temStyleEndIndex = sTeenagerProtocol.length() + teenagerProtocolStartIndex;
        // Exclusive-exclusive spans cover exactly the phrase and do not grow into text added at
        // either edge.
        spannableStr.setSpan(new LegalStatementClickableSpan(), legalStatementStartIndex,
                legalStatementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new PrivacyPolicyClickableSpans(), privacyPolicyStartIndex,
                privacyPolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(styleSpan, teenagerProtocolStartIndex, temStyleEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // only be coloured.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableStr);
        // Being non-cancelable, back presses and outside taps do not close the dialog, leaving
        // only the disagree and agree buttons.
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.user_instruction)
                .setView(contentView)
                .setCancelable(false)
                .setNegativeButton(R.string.commonres_disagree, negativeClickListener)
                .setPositiveButton(R.string.commonres_agree, positiveClickListener)
                .create();
    }

    public static boolean readUserAllow(Context context) {
        // This reads the same key that saveUserAllow writes.
        return DataHelper.getBooleanSF(context, "showed_user_instructions");
    }

    public static void saveUserAllow(boolean userAllow) {
        CommonConfig.getInstance().setUserAllow(userAllow);
        // A sticky post keeps the latest choice for subscribers that register after this call.
        EventBus.getDefault().postSticky(new UserAllowEvent(userAllow));
        DataHelper.setBooleanSF(AppLifecyclesImpl.getApp(), "showed_user_instructions", userAllow);
    }

    /**
     * Both span classes draw in the same colour resource without an underline. They differ only in
     * the type extra sent to CommonWebActivity: 100 here and 101 for the legal statement.
     */
    private static class PrivacyPolicyClickableSpans extends ClickableSpan {

        @Override
        public void updateDrawState(@NotNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(
                    ArmsUtils.getColor(AppLifecyclesImpl.getApp(), R.color.commonres_color_5079D9));
        }

        @Override
        public void onClick(@NotNull View widget) {
            // The intent is built from the application context rather than from the tapped widget.
            Intent intent = new Intent(AppLifecyclesImpl.getApp(), CommonWebActivity.class);
            intent.putExtra("type", 100);
            ArmsUtils.startActivity(intent);
        }
    }

    private static class LegalStatementClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NotNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(
                    ArmsUtils.getColor(AppLifecyclesImpl.getApp(), R.color.commonres_color_5079D9));
        }

        @Override
        public void onClick(@NotNull View widget) {
            Intent intent = new Intent(AppLifecyclesImpl.getApp(), CommonWebActivity.class);
            intent.putExtra("type", 101);
            ArmsUtils.startActivity(intent);
        }
    }
}

/*
 * Checks the rules the login form applies before it sends anything. It covers which phone numbers
 * CommonUtil accepts, how a chosen area code is joined to the typed number, and when the login
 * button is enabled. The screen is opened through AccountService.jumpLogin from a bare host
 * activity. Its fields are filled through the EditTexts inside the LabelEditor widgets.
 */
package com.mitara.giant.account.mvp.ui.fragment;

import static com.mitara.giant.account.AccountStandIns.startedActivity;
import static com.mitara.giant.account.AccountStandIns.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity;
import com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity;
import com.mitara.giant.account.utils.CommonUtil;
import com.mitara.giant.commonservice.account.service.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import smartisan.widget.editor.LabelEditor;

@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {

    /**
     * jumpLogin needs a started activity. The looper is idled so the screen's posted start-up work
     * is done before fields are set.
     */
    private RegisterLoginActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AccountService.class).jumpLogin(host);
        RegisterLoginActivity login = startedActivity(RegisterLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void mainlandNumbersMustBeElevenDigitsOthersPassAsTyped() {
        // With +86 the number must have exactly eleven digits. 13800138000 passes and a ten-digit
        // number fails. 10012345678 has eleven digits and still fails, so the leading digits are
        // checked too.
        assertTrue(CommonUtil.validMobileNumber("+8613800138000"));
        assertFalse(CommonUtil.validMobileNumber("+861380013800"));
        assertFalse(CommonUtil.validMobileNumber("+8610012345678"));
        // A leading space is not trimmed and makes the number invalid.
        assertFalse(CommonUtil.validMobileNumber(" +8613800138000"));
        // A +853 number written with a space passes as typed, and an empty string fails.
        assertTrue(CommonUtil.validMobileNumber("+853 66123456"));
        assertFalse(CommonUtil.validMobileNumber(""));
    }

    @Test
    public void anotherAreaSendsItsCodeWithTheNumber() {
        RegisterLoginActivity login = openLogin();
        login.findViewById(R.id.country_layout).performClick();
        // The area list is started for a result. The test builds that activity from the same
        // intent, taps Macao, and hands its result code and intent back through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        ChooseCountryActivity areas = Robolectric.buildActivity(ChooseCountryActivity.class, pick.intent).setup().get();
        areas.findViewById(R.id.area_list_item_macao).performClick();
        shadowOf(login).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ((LabelEditor) login.findViewById(R.id.register_account_layout)).getEditText().setText("66123456");
        login.findViewById(R.id.getVerificationCode).performClick();
        // The sent code is recorded under the area code, a space and the number, so finding it
        // under "+853 66123456" shows the chosen area travelled with the number.
        until("code sent", () -> BDAccountDelegate.getSentCode("+853 66123456") != null);
    }

    @Test
    public void loginNeedsAFourDigitCodeAndConsent() {
        RegisterLoginActivity login = openLogin();
        ((LabelEditor) login.findViewById(R.id.register_account_layout)).getEditText().setText("13800138000");
        LabelEditor code = login.findViewById(R.id.editVerificationCode);
        View loginButton = login.findViewById(R.id.verificationLoginTxt);
        ((CheckBox) login.findViewById(R.id.legal_privacy)).setChecked(true);
        // Three digits keep the button off even with consent and a valid number. Four digits turn
        // it on, and unticking consent turns it off again.
        code.getEditText().setText("123");
        assertFalse(loginButton.isEnabled());
        code.getEditText().setText("1234");
        assertTrue(loginButton.isEnabled());
        ((CheckBox) login.findViewById(R.id.legal_privacy)).setChecked(false);
        assertFalse(loginButton.isEnabled());
    }

    @Test
    public void loginTurnsOffWhenTheNumberIsEditedToAnInvalidOne() {
        RegisterLoginActivity login = openLogin();
        LabelEditor phone = login.findViewById(R.id.register_account_layout);
        View loginButton = login.findViewById(R.id.verificationLoginTxt);
        phone.getEditText().setText("13800138000");
        ((CheckBox) login.findViewById(R.id.legal_privacy)).setChecked(true);
        ((LabelEditor) login.findViewById(R.id.editVerificationCode)).getEditText().setText("1234");
        assertTrue(loginButton.isEnabled());
        // Dropping one digit makes the number invalid. The button depends on the number as well as
        // on the code and consent.
        phone.getEditText().setText("1380013800");
        assertFalse(loginButton.isEnabled());
    }
}

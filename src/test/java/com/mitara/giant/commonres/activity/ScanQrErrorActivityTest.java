/*
 * Opens ScanQrErrorActivity with different qr_result_type extras. It checks the title and the
 * retry views each type shows, then checks that the title bar's back button finishes the activity.
 */
package com.mitara.giant.commonres.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.view.CustomTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanQrErrorActivityTest {

    private ScanQrErrorActivity open(int type) {
        // The error type travels as the int extra "qr_result_type"; setup() takes the activity to
        // resume so its views are filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanQrErrorActivity.class)
                .putExtra("qr_result_type", type);
        return Robolectric.buildActivity(ScanQrErrorActivity.class, intent).setup().get();
    }

    private static String text(ScanQrErrorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachScanErrorShowsItsTipAndBackCloses() {
        ScanQrErrorActivity network = open(1);
        assertEquals("Network error", text(network, R.id.scan_error_tip_title));
        // Type 1 has its own network retry view, separate from the plain retry view checked for
        // the other types.
        assertEquals(View.VISIBLE, network.findViewById(R.id.scan_error_tip_network_retry).getVisibility());

        ScanQrErrorActivity expired = open(3);
        assertEquals("Code expired", text(expired, R.id.scan_error_tip_title));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.scan_error_tip_retry).getVisibility());

        ScanQrErrorActivity invalid = open(7);
        assertEquals("Invalid code", text(invalid, R.id.scan_error_tip_title));
        // Type 7 shows a title but hides its retry view.
        assertEquals(View.GONE, invalid.findViewById(R.id.scan_error_tip_retry).getVisibility());

        CustomTitleBar titleBar = invalid.findViewById(R.id.title_bar);
        titleBar.getLeftView().performClick();
        // Idling the main looper runs anything the click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invalid.isFinishing());
    }
}

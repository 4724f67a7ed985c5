/*
 * Checks the text and arrow visibility that ViewUtil.updateConnectView sets for each
 * ConnectViewState. Searching and connecting hide the arrow. Connected shows the TV name or a
 * default name. Disconnected shows the arrow again. JUnit makes a new instance for each test, so
 * every test gets fresh views in its fields.
 */
package com.mitara.giant.commonres.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TextView text = new TextView(context);
    private final ImageView arrow = new ImageView(context);

    @Test
    public void progressStatesHideTheArrow() {
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.SEARCHING, text, arrow);
        assertEquals("Searching for TVs…", text.getText().toString());
        assertEquals(View.GONE, arrow.getVisibility());
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECTING, text, arrow);
        assertEquals("Connecting…", text.getText().toString());
        assertEquals(View.GONE, arrow.getVisibility());
    }

    @Test
    public void connectedShowsTheNameOrTheDefaultName() {
        // With a name given, the text is "Connected to" plus the name, and the arrow is visible.
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, text, arrow, "Living room");
        assertEquals("Connected to Living room", text.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // Without a name, connected falls back to "Smart TV".
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, text, arrow);
        assertEquals("Connected to Smart TV", text.getText().toString());
    }

    @Test
    public void connectedShowsANameWithAngleBracketsAsWritten() {
        // Angle brackets must appear exactly as written, so the name is not read as markup.
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.CONNECT, text, arrow, "TV <Kitchen>");
        assertEquals("Connected to TV <Kitchen>", text.getText().toString());
    }

    @Test
    public void disconnectedInvitesATap() {
        // The arrow is hidden first, so the assertion shows that DISCONNECT itself makes it
        // visible rather than the new view's default.
        arrow.setVisibility(View.GONE);
        ViewUtil.updateConnectView(ViewUtil.ConnectViewState.DISCONNECT, text, arrow);
        assertEquals("No TV connected", text.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
    }
}

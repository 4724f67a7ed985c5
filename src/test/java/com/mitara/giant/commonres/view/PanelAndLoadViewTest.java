/*
 * Checks two custom views without laying them out. SlidingUpPanelLayout must toggle and report
 * only real changes. LoadViewHelper must swap a content view for another view in the same parent
 * slot and then put it back.
 */
package com.mitara.giant.commonres.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mitara.giant.commonres.view.loadview.LoadViewHelper;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelAndLoadViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void panelTogglesAndReportsOnlyRealChanges() {
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(context);
        layout.addView(new FrameLayout(context));
        layout.addView(new FrameLayout(context));
        List<String> changes = new ArrayList<>();
        List<Float> offsets = new ArrayList<>();
        layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                offsets.add(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                changes.add(previousState.getState() + ">" + newState.getState());
            }
        });
        assertEquals(PanelState.COLLAPSED, layout.getPanelState());
        // Toggling from the initial COLLAPSED state expands the panel.
        layout.toggleState();
        assertEquals(PanelState.EXPANDED, layout.getPanelState());
        // Setting EXPANDED while already EXPANDED must send no state change and no slide event.
        layout.setPanelState(PanelState.EXPANDED);
        layout.toggleState();
        assertEquals(PanelState.COLLAPSED, layout.getPanelState());
        // getState() values are recorded, so the first toggle, COLLAPSED to EXPANDED, gives "1>0".
        // Two entries mean exactly one change per toggle and none for the repeated set.
        assertEquals(List.of("1>0", "0>1"), changes);
        // One slide offset is sent per real change: 1 when expanded, then 0 when collapsed.
        assertEquals(List.of(1f, 0f), offsets);
    }

    @Test
    public void loadViewTakesTheContentPlaceAndGivesItBack() {
        LinearLayout parent = new LinearLayout(context);
        View header = new View(context);
        View content = new View(context);
        parent.addView(header);
        parent.addView(content, new LinearLayout.LayoutParams(10, 20));
        View error = new View(context);
        // The helper is built around content while content sits at index 1 of the parent.
        LoadViewHelper helper = new LoadViewHelper(content);

        // error takes content's index 1 and content's height of 20.
        helper.showLoading(error);
        assertSame(error, parent.getChildAt(1));
        assertEquals(20, error.getLayoutParams().height);
        // content is back at index 1 and error is gone, so the parent again has exactly two
        // children.
        helper.restore();
        assertSame(content, parent.getChildAt(1));
        assertEquals(2, parent.getChildCount());
    }
}

/*
 * ButterKnife binding for the home screen: it looks up the mirror switch and the description text
 * by id, using the window's decor view by default, and stores them in the activity's fields.
 * findRequiredViewAsType throws when a view is missing or has the wrong type.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.wirelessscreen.R;

import smartisan.widget.ListContentItemSwitch;

public class WirelessScreenHomeActivity_ViewBinding implements Unbinder {
    private WirelessScreenHomeActivity target;

    @UiThread
    public WirelessScreenHomeActivity_ViewBinding(WirelessScreenHomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WirelessScreenHomeActivity_ViewBinding(WirelessScreenHomeActivity target, View source) {
        this.target = target;

        target.mSwitchMirror = Utils.findRequiredViewAsType(source, R.id.switch_mirror, "field 'mSwitchMirror'", ListContentItemSwitch.class);
        target.mTvMirrorDesc = Utils.findRequiredViewAsType(source, R.id.tv_mirror_desc, "field 'mTvMirrorDesc'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WirelessScreenHomeActivity target = this.target;
        // A second unbind throws, because target is set to null after the first call has cleared
        // both view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitchMirror = null;
        target.mTvMirrorDesc = null;
    }
}

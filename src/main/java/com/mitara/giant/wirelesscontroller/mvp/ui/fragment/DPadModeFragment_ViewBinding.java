/*
 * Binds the D-pad view and the infinite view from the fragment's layout to its fields, and clears
 * them again on unbind.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.mvp.ui.view.DpadView;
import com.mitara.giant.wirelesscontroller.mvp.ui.view.InfiniteView;

public class DPadModeFragment_ViewBinding implements Unbinder {
  private DPadModeFragment target;

  @UiThread
  public DPadModeFragment_ViewBinding(DPadModeFragment target, View source) {
    this.target = target;

    // These are required lookups, so a view that is missing or of the wrong type fails here with
    // the field name in the message.
    target.mDpadView = Utils.findRequiredViewAsType(source, R.id.dpad_view, "field 'mDpadView'", DpadView.class);
    target.mInfiniteView = Utils.findRequiredViewAsType(source, R.id.infinite_view, "field 'mInfiniteView'", InfiniteView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DPadModeFragment target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDpadView = null;
    target.mInfiniteView = null;
  }
}

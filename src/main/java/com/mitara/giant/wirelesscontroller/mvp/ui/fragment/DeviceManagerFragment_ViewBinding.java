/*
 * Looks up the title bar and the device list in the fragment's view and assigns them to its
 * fields; unbind drops those references and the target.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.wirelesscontroller.R;

import smartisan.widget.TitleBar;

public class DeviceManagerFragment_ViewBinding implements Unbinder {
  private DeviceManagerFragment target;

  @UiThread
  public DeviceManagerFragment_ViewBinding(DeviceManagerFragment target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout without these ids fails at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRvDevices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'mRvDevices'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any further unbind call throw.
    this.target = null;

    target.mTitleBar = null;
    target.mRvDevices = null;
  }
}

/*
 * Fills the four view fields of BindDevicesActivity from a view hierarchy and clears them again in
 * unbind. Each lookup requires the id to exist and to match the field's type.
 */
package com.mitara.giant.assistantclient.home.mvp.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.home.R;

import smartisan.widget.TitleBar;

public class BindDevicesActivity_ViewBinding implements Unbinder {
  private BindDevicesActivity target;

  @UiThread
  public BindDevicesActivity_ViewBinding(BindDevicesActivity target) {
    // With only the activity given, the lookup root is the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDevicesActivity_ViewBinding(BindDevicesActivity target, View source) {
    this.target = target;

    // The field name string is used only in the error reported when the view is missing or of the
    // wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
    target.mEmptyDesc = Utils.findRequiredViewAsType(source, R.id.empty_desc, "field 'mEmptyDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDevicesActivity target = this.target;
    // unbind may run only once; the target reference is cleared first, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyDesc = null;
  }
}

/*
 * Binds the activity's title bar, list, empty layout and description text to the views with
 * matching ids, and clears them again on unbind. Lookups use the given root view, or the window's
 * decor view by default.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.R;

import smartisan.widget.TitleBar;

public class BindDevicesActivity_ViewBinding implements Unbinder {
  private BindDevicesActivity target;

  @UiThread
  public BindDevicesActivity_ViewBinding(BindDevicesActivity target) {
    // Uses the whole window as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDevicesActivity_ViewBinding(BindDevicesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // is used in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
    target.mEmptyDesc = Utils.findRequiredViewAsType(source, R.id.empty_desc, "field 'mEmptyDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDevicesActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyDesc = null;
  }
}

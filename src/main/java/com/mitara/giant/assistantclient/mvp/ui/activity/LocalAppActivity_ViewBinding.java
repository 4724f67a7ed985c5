/*
 * Attaches LocalAppActivity's title bar, recycler view and empty-state group by id from a root
 * view, and clears them on unbind. The one-argument form searches the window's decor view, so the
 * content layout must already be set; a view that is missing or of another type makes the lookup
 * throw.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.R;

import smartisan.widget.TitleBar;

public class LocalAppActivity_ViewBinding implements Unbinder {
  private LocalAppActivity target;

  @UiThread
  public LocalAppActivity_ViewBinding(LocalAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalAppActivity_ViewBinding(LocalAppActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mGroupEmpty = Utils.findRequiredViewAsType(source, R.id.group_empty, "field 'mGroupEmpty'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAppActivity target = this.target;
    // Unbinding twice throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mGroupEmpty = null;
  }
}

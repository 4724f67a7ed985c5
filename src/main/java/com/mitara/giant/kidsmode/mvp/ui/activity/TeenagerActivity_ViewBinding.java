/*
 * Fills the activity's four view fields with views looked up by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, so it must run after the
 * activity has set its content view. Each binding can be unbound only once.
 */
package com.mitara.giant.kidsmode.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.kidsmode.R;

import smartisan.widget.ListContentItemSwitch;
import smartisan.widget.TitleBar;

public class TeenagerActivity_ViewBinding implements Unbinder {
  private TeenagerActivity target;

  @UiThread
  public TeenagerActivity_ViewBinding(TeenagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeenagerActivity_ViewBinding(TeenagerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source or the view has another type, so a
    // layout change fails here at bind time rather than as a later null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mSwitchTeenager = Utils.findRequiredViewAsType(source, R.id.switch_teenager, "field 'mSwitchTeenager'", ListContentItemSwitch.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyGroup = Utils.findRequiredViewAsType(source, R.id.emptyGroup, "field 'mEmptyGroup'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeenagerActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once the binding is
    // released.
    target.mTitleBar = null;
    target.mSwitchTeenager = null;
    target.mRecyclerView = null;
    target.mEmptyGroup = null;
  }
}

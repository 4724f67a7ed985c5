/*
 * Attaches a HomeActivity's title bar, recycler view and sliding-up panel to its fields by looking
 * each one up by id under a root view, and detaches them again on unbind. The one-argument
 * constructor searches the window's decor view, so the content layout must already be set; a
 * missing view or one of another type makes the lookup throw.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;

import smartisan.widget.TitleBar;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSlideLayout = Utils.findRequiredViewAsType(source, R.id.slide_layout, "field 'mSlideLayout'", SlidingUpPanelLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind call fails here, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mSlideLayout = null;
  }
}

/*
 * Looks up the title bar, content item and recycler view of a TvAppManagerActivity by id in a view
 * tree and assigns them to its fields; unbind clears them again. If only the activity is given,
 * the lookup runs over its window's decor view. unbind works once, because it sets target to null.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.R;

import smartisan.widget.ListContentItemCustom;
import smartisan.widget.TitleBar;

public class TvAppManagerActivity_ViewBinding implements Unbinder {
  private TvAppManagerActivity target;

  @UiThread
  public TvAppManagerActivity_ViewBinding(TvAppManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvAppManagerActivity_ViewBinding(TvAppManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, so the layout
    // must contain all three views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_item, "field 'mContentView'", ListContentItemCustom.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvAppManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mContentView = null;
    target.mRecyclerView = null;
  }
}

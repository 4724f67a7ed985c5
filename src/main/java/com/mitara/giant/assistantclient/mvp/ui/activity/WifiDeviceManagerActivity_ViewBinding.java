/*
 * Binds WifiDeviceManagerActivity's title bar and recycler view fields to views found by id under
 * a root view, failing if either view is missing or has the wrong type, and sets both fields back
 * to null on unbind.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.R;

import smartisan.widget.TitleBar;

public class WifiDeviceManagerActivity_ViewBinding implements Unbinder {
  private WifiDeviceManagerActivity target;

  @UiThread
  public WifiDeviceManagerActivity_ViewBinding(WifiDeviceManagerActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiDeviceManagerActivity_ViewBinding(WifiDeviceManagerActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiDeviceManagerActivity target = this.target;
    // unbind may run only once: the target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
  }
}

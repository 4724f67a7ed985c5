/*
 * Binds the title bar and the disconnect and ignore rows of a WifiConnectManagerActivity to its
 * fields. It routes clicks on the two rows to onClickDisconnect and onClickIgnore. The row views
 * are kept in their own fields so that unbind can remove their listeners after clearing the
 * target's fields. Calling unbind on a binding that is already cleared throws.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitara.giant.assistantclient.R;

import smartisan.widget.ListContentItemText;
import smartisan.widget.TitleBar;

public class WifiConnectManagerActivity_ViewBinding implements Unbinder {
  private WifiConnectManagerActivity target;

  private View disconnectItemView;

  private View ignoreItemView;

  @UiThread
  public WifiConnectManagerActivity_ViewBinding(WifiConnectManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiConnectManagerActivity_ViewBinding(final WifiConnectManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // One lookup serves both the field and the click method, which is why the error text names
    // both; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.item_disconnect, "field 'mDisconnectItem' and method 'onClickDisconnect'");
    target.mDisconnectItem = Utils.castView(view, R.id.item_disconnect, "field 'mDisconnectItem'", ListContentItemText.class);
    disconnectItemView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDisconnect(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_ignore, "field 'mIgnoreItem' and method 'onClickIgnore'");
    target.mIgnoreItem = Utils.castView(view, R.id.item_ignore, "field 'mIgnoreItem'", ListContentItemText.class);
    ignoreItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickIgnore(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConnectManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mDisconnectItem = null;
    target.mIgnoreItem = null;

    // Clearing the listeners drops the anonymous classes, which hold a reference to the target
    // activity.
    disconnectItemView.setOnClickListener(null);
    disconnectItemView = null;
    ignoreItemView.setOnClickListener(null);
    ignoreItemView = null;
  }
}

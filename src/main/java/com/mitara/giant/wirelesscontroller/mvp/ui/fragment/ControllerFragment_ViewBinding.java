/*
 * Binds views from a ControllerFragment layout to the fragment's fields and links four clickable
 * views to its handler methods, then undoes all of it in unbind. The constructor looks up each
 * view by id in source. Where the fragment has a field, it casts the view to the field's type.
 * Where there is a handler, it installs a DebouncingOnClickListener that calls the handler on
 * target. Each view with a listener is kept in a field, so unbind can detach it later. unbind
 * works once only: a second call throws IllegalStateException.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitara.giant.wirelesscontroller.R;

public class ControllerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null means the bindings are already
   * cleared.
   */
  private ControllerFragment target;

  /**
   * Keeps the play-history view so that unbind can remove its click listener. view2131231103 holds
   * the control-panel view, view2131231100 the hand-mode view and view2131231112 the title view.
   */
  private View view2131231102;

  private View view2131231103;

  private View view2131231100;

  private View view2131231112;

  @UiThread
  public ControllerFragment_ViewBinding(final ControllerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or has the wrong type. The quoted text
    // names the field in that error.
    target.mTvHeaderDesc = Utils.findRequiredViewAsType(source, R.id.tv_header_desc, "field 'mTvHeaderDesc'", TextView.class);
    target.mIvHeaderArrow = Utils.findRequiredViewAsType(source, R.id.iv_header_arrow, "field 'mIvHeaderArrow'", ImageView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", MotionLayout.class);
    target.mRvTools = Utils.findRequiredViewAsType(source, R.id.rv_tools, "field 'mRvTools'", RecyclerView.class);
    // The play-history view is both a field and a click target. It is found untyped first, then
    // cast for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_play_history, "field 'mPlayHistory' and method 'onClickPlayHistory'");
    target.mPlayHistory = Utils.castView(view, R.id.iv_play_history, "field 'mPlayHistory'", AppCompatImageView.class);
    view2131231102 = view;
    // The debouncing listener absorbs rapid repeated clicks and forwards a click to
    // onClickPlayHistory.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hand_mode, "field 'mIvHandMode' and method 'onClickHandMode'");
    target.mIvHandMode = Utils.castView(view, R.id.iv_hand_mode, "field 'mIvHandMode'", AppCompatImageView.class);
    view2131231100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandMode();
      }
    });
    // The control-panel and title views only trigger handlers and have no field, so no cast is
    // done and only the listener reference is kept.
    view = Utils.findRequiredView(source, R.id.iv_ctrl_panel, "method 'onClickCtrlPanel'");
    view2131231103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCtrlPanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_view, "method 'onTitleView'");
    view2131231112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ControllerFragment target = this.target;
    // Clearing target before anything else makes any later call fail here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the view references stops the fragment from holding a view tree it no longer
    // shows.
    target.mTvHeaderDesc = null;
    target.mIvHeaderArrow = null;
    target.mLayoutContent = null;
    target.mRvTools = null;
    target.mPlayHistory = null;
    target.mIvHandMode = null;

    // The anonymous listeners capture target, so each one is detached before its view reference is
    // dropped.
    view2131231102.setOnClickListener(null);
    view2131231102 = null;
    view2131231100.setOnClickListener(null);
    view2131231100 = null;
    view2131231103.setOnClickListener(null);
    view2131231103 = null;
    view2131231112.setOnClickListener(null);
    view2131231112 = null;
  }
}

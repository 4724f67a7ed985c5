/*
 * Connects HomeFragment's ButterKnife fields and header click to the inflated view, and clears
 * them again in unbind. The constructor looks up each view by id, failing with the quoted field
 * description if one is missing, and sends header clicks through a debouncing listener to
 * onClickHeader. unbind nulls the target, the four fields and the click listener, and a second
 * call throws.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitara.giant.wirelesscontroller.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View layoutHeaderCollapseView;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_header_collapse, "field 'mLayoutHeaderCollapse' and method 'onClickHeader'");
    target.mLayoutHeaderCollapse = view;
    // Kept separately so unbind can remove the click listener after the target's fields are
    // cleared.
    layoutHeaderCollapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHeader();
      }
    });
    target.mHeaderDividingLine = Utils.findRequiredView(source, R.id.header_dividing_line, "field 'mHeaderDividingLine'");
    target.mTvHeaderDesc = Utils.findRequiredViewAsType(source, R.id.tv_header_desc, "field 'mTvHeaderDesc'", TextView.class);
    target.mIvHeaderArrow = Utils.findRequiredViewAsType(source, R.id.iv_header_arrow, "field 'mIvHeaderArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutHeaderCollapse = null;
    target.mHeaderDividingLine = null;
    target.mTvHeaderDesc = null;
    target.mIvHeaderArrow = null;

    layoutHeaderCollapseView.setOnClickListener(null);
    layoutHeaderCollapseView = null;
  }
}

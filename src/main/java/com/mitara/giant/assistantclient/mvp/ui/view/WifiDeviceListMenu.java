/*
 * Popup list of Wi-Fi devices found by a discovery run. It is backed by a RecyclerView whose
 * binder adapter holds WifiDeviceItem rows, an empty-state header and one or two footers. Callers
 * drive it through the discovery callbacks. onDiscoveryStart clears the list, shows the empty
 * header, disables the footer and shows the searching text. onDiscoveryResult replaces the list
 * and hides the header once there is data. onDiscoveryStop re-enables the footer, shows the
 * research text and appends a tip footer. The footer's background style and bottom margin also
 * switch between the running and stopped states.
 */
package com.mitara.giant.assistantclient.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.assistantclient.mvp.ui.adapter.binder.WifiDeviceItemBinder;
import com.mitara.giant.commonsdk.utils.CollectionUtil;

import java.util.List;

import smartisan.widget.ListContentItemText;

public class WifiDeviceListMenu extends PopupWindow {

    private BaseBinderAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ListContentItemText mFooterView;
    private View mEmptyHeaderView;
    private TextView mFooterText;
    private View mFooterTipView;

    /**
     * Only the parent's setup runs here, so the adapter and footer fields stay null; the discovery
     * methods depend on one of the context constructors.
     */
    public WifiDeviceListMenu(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public WifiDeviceListMenu(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public WifiDeviceListMenu(Context context, int width, int height) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.list_popup_window, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);

        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseBinderAdapter();
        mAdapter.addItemBinder(WifiDeviceItem.class, new WifiDeviceItemBinder());

        // Both footers are inflated against the recycler without being attached. Only the main
        // footer is added now; the tip footer is added in onDiscoveryStop and removed in
        // onDiscoveryStart.
        View footerView = LayoutInflater.from(context)
                .inflate(R.layout.commonres_item_device_footer, mRecyclerView, false);
        mFooterTipView = LayoutInflater.from(context)
                .inflate(R.layout.item_device_footer_tip, mRecyclerView, false);
        mAdapter.addFooterView(footerView);
        mFooterView = footerView.findViewById(R.id.item_text);
        mFooterText = footerView.findViewById(R.id.tv_mid);

        mEmptyHeaderView = LayoutInflater.from(context)
                .inflate(R.layout.commonres_item_wifi_device_empty, mRecyclerView, false);
        // The empty header is present from the start, before any discovery has run.
        showEmptyHeader(true);

        mRecyclerView.setAdapter(mAdapter);
    }

    public BaseBinderAdapter getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Updates are dropped while the popup is hidden, so results that arrive after dismissal leave
     * the adapter unchanged.
     */
    public void setList(List<WifiDeviceItem> list) {
        if (isShowing()) {
            mAdapter.setList(list);
        }
    }

    /**
     * This bypasses setList and clears the adapter even when the popup is not showing.
     */
    public void onDiscoveryStart() {
        mFooterView.setEnabled(false);
        mAdapter.setList(null);
        showEmptyHeader(true);

        mFooterText.setText(
                ArmsUtils.getString(getContentView().getContext(), R.string.commonres_device_searching));
        mAdapter.removeFooterView(mFooterTipView);
        mFooterView.setBackgroundStyle(4);
        // The cast requires the footer item's parent to lay it out with LinearLayout params;
        // onDiscoveryStop sets the margin back to 0.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
        layoutParams.bottomMargin = ArmsUtils.getDimens(getContentView().getContext(),
                R.dimen.commonres_item_footer_margin_bottom);
        mFooterView.setLayoutParams(layoutParams);
    }

    public void onDiscoveryResult(List<WifiDeviceItem> list) {
        setList(list);
        // This checks the adapter data rather than the argument, because setList skips the update
        // while hidden. An empty or null result leaves the empty header in place.
        if (!CollectionUtil.isEmpty(mAdapter.getData())) {
            showEmptyHeader(false);
        }
    }

    public void onDiscoveryStop() {
        mFooterView.setEnabled(true);
        mFooterText.setText(
                ArmsUtils.getString(getContentView().getContext(), R.string.commonres_device_research));
        // The header comes back only when nothing was found; a non-empty list keeps it hidden.
        if (CollectionUtil.isEmpty(mAdapter.getData())) {
            showEmptyHeader(true);
        }
        mAdapter.addFooterView(mFooterTipView);
        mFooterView.setBackgroundStyle(3);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
        layoutParams.bottomMargin = 0;
        mFooterView.setLayoutParams(layoutParams);
    }

    public void onDisconnected() {
        dismiss();
    }

    public ListContentItemText getFooterView() {
        return mFooterView;
    }

    /**
     * The hasHeaderLayout guard means repeated calls with true add the empty view once. Hiding
     * removes every header, not only the empty one.
     */
    private void showEmptyHeader(boolean visible) {
        if (visible) {
            if (!mAdapter.hasHeaderLayout()) {
                mAdapter.addHeaderView(mEmptyHeaderView);
            }
        } else {
            mAdapter.removeAllHeaderView();
        }
    }
}

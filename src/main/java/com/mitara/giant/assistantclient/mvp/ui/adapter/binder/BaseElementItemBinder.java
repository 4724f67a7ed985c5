package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;

/**
 * Item binder with the app component at hand, for image loading in convert.
 */
public abstract class BaseElementItemBinder<T, VH extends BaseViewHolder> extends BaseItemBinder<T, VH> {

    protected AppComponent mAppComponent;

    public BaseElementItemBinder() {
        mAppComponent = ArmsUtils.obtainAppComponentFromContext(AppLifecyclesImpl.getApp());
    }
}

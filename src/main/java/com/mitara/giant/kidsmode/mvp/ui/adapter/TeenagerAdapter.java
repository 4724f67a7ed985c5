package com.mitara.giant.kidsmode.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseBinderAdapter;

/**
 * Play-record list: section titles and record rows, each bound by the binder of its item class.
 */
public class TeenagerAdapter extends BaseBinderAdapter {
}

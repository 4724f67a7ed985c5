/*
 * An empty Activity reachable by its router path, with no behaviour of its own.
 */
package com.mitara.giant.toolbox.mvp.ui.activity;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/toolbox/activity/HomeActivity")
public class HomeActivity extends Activity {
}

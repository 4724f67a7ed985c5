/*
 * Contract for an ad display: show a URL inside a given container, take key events, report through
 * an AdListener, and hide or release.
 */
package com.hpplay.sdk.sink.ad;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public interface AdController {
    void show(String url, Context context, RelativeLayout rl_container_ad);
    boolean onKeyEvent(KeyEvent event);
    void setListener(AdListener listener);
    void release();
    void hide();
}

/*
 * Returns the shared cast manager's play event stream, read from AppLifecyclesImpl at call time,
 * so whichever backend is installed there supplies the events.
 */
package com.mitara.giant.wirelessscreen.mvp.model;

import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessPlayWrap;

import io.reactivex.Observable;

public class WirelessPlayModel {
    public Observable<WirelessPlayWrap> getPlayStatus() {
        return AppLifecyclesImpl.mAbsWirelessLocalCast.getWireLessPlaySubject();
    }
}

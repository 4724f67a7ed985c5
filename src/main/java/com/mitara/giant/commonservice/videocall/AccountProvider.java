/*
 * Declares a routable provider with paired calls to start and stop an account-observing service.
 */
package com.mitara.giant.commonservice.videocall;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AccountProvider extends IProvider {
    void startAccountObserverService();
    void stopAccountObserverService();
}

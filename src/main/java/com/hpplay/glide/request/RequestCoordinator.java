/*
 * Lets a parent decide which of several requests may show its image or report status.
 */
package com.hpplay.glide.request;

public abstract interface RequestCoordinator {
    boolean isAnyResourceSet();

    boolean canSetImage(Request2 request);

    boolean canNotifyStatusChanged(Request2 request);

    void onRequestSuccess(Request2 request);
}

/*
 * Receives the current MediaRenderer list; DLNASource always passes state 1.
 */
package com.zaltatro.dlna.source.api;

import com.zaltatro.cast.common.cybergarage.upnp.Device;

import java.util.List;

public interface IDLNABrowseListener {
    void onBrowse(int state, List<Device> renderers);
}

// Stand-in for the Lelink source SDK (not served): browse results.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface BrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}

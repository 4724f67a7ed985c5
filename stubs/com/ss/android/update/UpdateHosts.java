// Stand-in for the app-update SDK (not served): maps the update server's host like the app's other hosts.
package com.ss.android.update;

final class UpdateHosts {
    private UpdateHosts() {
    }

    static String resolve(String url) {
        return url;
    }
}

/*
 * Callbacks for discovery results, registration changes and errors; an error gives a service name
 * or type, a code and a text.
 */
package com.zaltatro.cast.common.discovery.nsdhelper;

public interface NsdListener {
    void onNsdDiscoveryFinished();

    void onNsdServiceFound(NsdService service);

    void onNsdServiceResolved(NsdService service);

    void onNsdServiceLost(NsdService service);

    void onNsdRegistered(NsdService service);

    void onNsdUnRegistered(NsdService service);

    void onNsdError(String service, int errorCode, String description);
}

/*
 * Each startDiscovery call first stops any earlier discovery and its pending timeout, then
 * registers one DiscoveryListener whose callbacks forward errors, finds, resolutions and losses to
 * the NsdListener. The serviceName and discoveryListener fields are shared between those calls and
 * callbacks, and a Handler on the main looper carries the timeout. The timeout is read when
 * startDiscovery runs, so set it before the call.
 */
package com.zaltatro.cast.common.discovery.nsdhelper;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.cast.common.Logger;

/**
 * DNS-SD discovery through the system NsdManager: found services of the type (whose name starts
 * with the given name) are resolved and reported. A timeout above 0 seconds ends the discovery.
 */
public class NsdHelper {
    private final NsdManager nsdManager;
    private final NsdListener listener;
    private final String tag;
    /**
     * Bound to the main looper, so the timeout task runs on the main thread; it is the only thing
     * posted here, which lets stopDiscovery clear the handler wholesale.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds; 0 or less means discovery runs until stopDiscovery is called.
     */
    private int discoveryTimeout;
    private boolean logEnabled;
    private String serviceName;
    private NsdManager.DiscoveryListener discoveryListener;

    public NsdHelper(Context context, NsdListener listener, String tag) {
        // A null manager is reported by startDiscovery as an error with code -1.
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.listener = listener;
        this.tag = tag;
    }

    public void setDiscoveryTimeout(int seconds) {
        this.discoveryTimeout = seconds;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    private void log(String msg) {
        if (logEnabled) {
            Logger.d(tag, msg);
        }
    }

    public void startDiscovery(String type, String name) {
        if (nsdManager == null) {
            listener.onNsdError(type, -1, "no NsdManager");
            return;
        }
        // Stops a running discovery and removes a pending timeout, so an older timer cannot end
        // this new run.
        stopDiscovery();
        serviceName = name;
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                listener.onNsdError(serviceType, errorCode, "start discovery failed");
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                listener.onNsdError(serviceType, errorCode, "stop discovery failed");
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                log("discovery started " + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                log("discovery stopped " + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo info) {
                // Services whose name does not start with the filter are dropped, while a service
                // with a null name is still reported. For example, the filter "Living" keeps
                // "Living Room" but not "Kitchen".
                if (serviceName != null && info.getServiceName() != null && !info.getServiceName().startsWith(serviceName)) {
                    return;
                }
                // Reported as found before resolution; the resolved copy arrives later through
                // onNsdServiceResolved.
                listener.onNsdServiceFound(new NsdService(info));
                // Each found service gets its own ResolveListener; a failure reports the service
                // name, not the type, as the error's first argument.
                nsdManager.resolveService(info, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                        listener.onNsdError(serviceInfo.getServiceName(), errorCode, "resolve failed");
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo serviceInfo) {
                        listener.onNsdServiceResolved(new NsdService(serviceInfo));
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                listener.onNsdServiceLost(new NsdService(info));
            }
        };
        try {
            // If this throws, the error carries code -1 and no timeout is scheduled.
            nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (Exception e) {
            listener.onNsdError(type, -1, String.valueOf(e));
            return;
        }
        if (discoveryTimeout > 0) {
            // After the timeout, for example 10 seconds giving 10000 ms, discovery stops and
            // onNsdDiscoveryFinished fires; the long multiply keeps large values from overflowing
            // an int.
            handler.postDelayed(() -> {
                stopDiscovery();
                listener.onNsdDiscoveryFinished();
            }, discoveryTimeout * 1000L);
        }
    }

    public void stopDiscovery() {
        // A null token removes every pending callback and message on this handler, including the
        // timeout.
        handler.removeCallbacksAndMessages(null);
        if (discoveryListener != null) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (Exception e) {
                log("stop discovery: " + e);
            }
            discoveryListener = null;
        }
    }
}

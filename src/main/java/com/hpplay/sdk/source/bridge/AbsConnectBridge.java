/*
 * Keeps the shared connection state that concrete bridges fill in: service info, session id and a
 * connected flag that only subclasses can set. Results are fanned out to listeners registered
 * under an owner key, while pass data goes to the process-wide callback held by ProcessManager. A
 * string of integer pairs can be parsed into a lookup table that supportsCode queries.
 */
package com.hpplay.sdk.source.bridge;

import android.text.TextUtils;

import com.hpplay.sdk.source.api.ConnectionListener;
import com.hpplay.sdk.source.bean.PassBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.data.BrowserInfo;
import com.hpplay.sdk.source.connect.result.ConnectResult;
import com.hpplay.sdk.source.log.Logger2;
import com.hpplay.sdk.source.process.ProcessManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsConnectBridge {
    protected LelinkServiceInfo serviceInfo;
    protected BrowserInfo browserInfo;
    protected String sessionId;
    private boolean connected;
    protected ConnectionListener listener = null;
    /**
     * Filled only by parseSupportedCodes; supportsCode consults the keys alone, so the stored
     * values are not read here.
     */
    private Map<Integer, Integer> supportedCodes = new HashMap<>();
    private final Map<Object, ResultListener> listeners = new HashMap<>();

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void setServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public boolean isConnected() {
        return connected;
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void addListener(Object obj, ResultListener r) {
        // The first listener registered for a key wins, so replacing one needs removeListener
        // before addListener.
        if (!listeners.containsKey(obj)) {
            listeners.put(obj, r);
        }
    }

    public void removeListener(Object obj) {
        listeners.remove(obj);
    }

    public void onResult(final int resultCode, final ConnectResult result) {
        // HashMap gives no delivery order, and a listener must not add or remove listeners during
        // this loop, since the map's iterator fails on such changes.
        for (ResultListener r : listeners.values()) {
            r.onResult(resultCode, result);
        }
    }

    public LelinkServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public interface ResultListener {
        void onResult(int code, ConnectResult result);
    }

    public abstract void onStatus(int code, String data, String extra);

    public void dispatchPass(PassBean passBean) {
        Logger2.log("AbsConnectBridge", "callbackPass");
        // With no callback registered the bean is dropped without notice.
        if (ProcessManager.getInstance().passCallback != null) {
            ProcessManager.getInstance().passCallback.onPass(passBean);
        }
    }

    public void clearListeners(int code) {
        listeners.clear();
    }

    // Input format: "key,value;key,value;..." with integer keys and values
    public void parseSupportedCodes(String codes) {
        // Null or empty input leaves earlier entries untouched; entries are never cleared, so
        // repeated calls accumulate.
        if (TextUtils.isEmpty(codes)) {
            return;
        }

        try {
            String[] pairs = codes.split(";");
            for (String pair : pairs) {
                String[] keyValue = pair.split(",");
                // For "1,2;3,4" the map gets 1→2 and 3→4; a repeated key keeps its last value. A
                // pair without a comma or with a non-number throws, and the catch keeps the pairs
                // parsed before it but skips the rest.
                supportedCodes.put(Integer.valueOf(keyValue[0]), Integer.valueOf(keyValue[1]));
            }
        } catch (Exception e) {
            Logger2.logException("AbsConnectBridge", e);
        }
    }

    public boolean supportsCode(int code) {
        return supportedCodes.containsKey(code);
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void reset() {
    }
}

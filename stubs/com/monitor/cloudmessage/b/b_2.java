// Stand-in for the cloud-message log pull SDK (not served): the result of one consumer run.
package com.monitor.cloudmessage.b;

import org.json.JSONObject;

public class b_2 {
    public final boolean success;
    public final String data;
    public final JSONObject extra;

    private b_2(boolean success, String data, JSONObject extra) {
        this.success = success;
        this.data = data;
        this.extra = extra;
    }

    public static b_2 a(boolean success, String data, JSONObject extra) {
        return new b_2(success, data, extra);
    }
}

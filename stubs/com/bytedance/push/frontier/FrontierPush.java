// Stand-in for the long-link push client (not served): records the session key it is started with; no link is opened.
package com.bytedance.push.frontier;

import android.content.Context;

public class FrontierPush {
    private static volatile FrontierPush sInstance;
    private final Context context;
    private volatile String sessionKey;

    private FrontierPush(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FrontierPush getIns(Context context) {
        if (sInstance == null) {
            synchronized (FrontierPush.class) {
                if (sInstance == null) {
                    sInstance = new FrontierPush(context);
                }
            }
        }
        return sInstance;
    }

    public void init(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}

// Stand-in for the APM SDK (not served): keeps its configs, starts the widgets and tells the start listener.
package com.bytedance.apm;

import android.content.Context;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;

public class Apm {
    private static final Apm INSTANCE = new Apm();
    private Context context;
    private ApmInitConfig initConfig;
    private ApmStartConfig startConfig;

    public static Apm getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, ApmInitConfig config) {
        this.context = context;
        this.initConfig = config;
    }

    public synchronized void start(ApmStartConfig config) {
        if (initConfig == null || startConfig != null) return;
        startConfig = config;
        Runnable work = () -> {
            for (IWidget widget : config.getWidgets()) {
                widget.start();
            }
            if (config.getStartListener() != null) {
                config.getStartListener().onStartComplete();
            }
        };
        if (config.getExecutor() != null) {
            config.getExecutor().execute(work);
        } else {
            work.run();
        }
    }

}

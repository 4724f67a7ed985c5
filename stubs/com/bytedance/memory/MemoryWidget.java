// Stand-in for the memory monitor SDK (not served): an Apm widget that would dump the heap when memory runs high (no watcher here).
package com.bytedance.memory;

import com.bytedance.apm.IWidget;
import com.bytedance.memory.model.MemoryWidgetConfig;

public class MemoryWidget implements IWidget {
    private final MemoryWidgetConfig config;
    private volatile boolean started;

    public MemoryWidget(MemoryWidgetConfig config, Object listener) {
        this.config = config;
    }

    @Override
    public void start() {
        started = true;
    }
}

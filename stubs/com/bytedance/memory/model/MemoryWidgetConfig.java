// Stand-in for the memory monitor SDK (not served): debug switch and heap-dump action.
package com.bytedance.memory.model;

import java.io.File;

public class MemoryWidgetConfig {
    public interface DumpAndShrinkConfig {
        boolean dumpAndShrink(File file);
    }

    private final boolean debug;
    private final DumpAndShrinkConfig dumpAndShrinkConfig;

    private MemoryWidgetConfig(Builder builder) {
        debug = builder.debug;
        dumpAndShrinkConfig = builder.dumpAndShrinkConfig;
    }

    public DumpAndShrinkConfig getDumpAndShrinkConfig() {
        return dumpAndShrinkConfig;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean debug;
        private DumpAndShrinkConfig dumpAndShrinkConfig;

        public Builder buildDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder dumpAndShrinkConfig(DumpAndShrinkConfig config) {
            dumpAndShrinkConfig = config;
            return this;
        }

        public MemoryWidgetConfig build() {
            return new MemoryWidgetConfig(this);
        }
    }
}

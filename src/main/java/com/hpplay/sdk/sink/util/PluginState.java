/*
 * Holds a LogSink and a DexClassLoader in public static fields shared across the process.
 */
package com.hpplay.sdk.sink.util;

import com.hpplay.sdk.sink.feature.LogSink;

import dalvik.system.DexClassLoader;

public class PluginState {
    public static LogSink feature;
    public static DexClassLoader dexLoader;
}

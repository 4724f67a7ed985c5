// Stand-in for the heap-dump tailoring library (not served): dumps the heap, without shrinking it.
package com.bytedance.leakless;

import android.os.Debug;

import java.io.IOException;

public class Tailor {
    public static void dumpHprofData(String path, boolean shrink) throws IOException {
        Debug.dumpHprofData(path);
    }
}

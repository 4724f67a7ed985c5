// Stand-in for the APM SDK (not served): a part that Apm starts with it.
package com.bytedance.apm;

public interface IWidget {
    void start();
}

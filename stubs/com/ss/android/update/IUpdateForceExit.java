// Stand-in for the app-update SDK (not served): how the app leaves after a refused forced update.
package com.ss.android.update;

import android.content.Context;

public interface IUpdateForceExit {
    void forceExitApp(Context context);
}

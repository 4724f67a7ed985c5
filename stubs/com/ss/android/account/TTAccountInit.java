// Stand-in for the account SDK (not served): holds the host app's configuration.
package com.ss.android.account;

import com.ss.android.TTAccountConfig;
import com.ss.android.TTAccountExtraConfig;

public class TTAccountInit {
    public interface IProjectMode {
        boolean isBoe();
    }

    private static TTAccountConfig sConfig;
    private static TTAccountExtraConfig sExtraConfig;
    private static IProjectMode sProjectMode;

    public static void init(TTAccountConfig config) {
        sConfig = config;
    }

    public static TTAccountConfig getConfig() {
        return sConfig;
    }

    public static void setExtraConfig(TTAccountExtraConfig config) {
        sExtraConfig = config;
    }

    public static TTAccountExtraConfig getExtraConfig() {
        return sExtraConfig;
    }

    public static void initProjectMode(IProjectMode mode) {
        sProjectMode = mode;
    }
}

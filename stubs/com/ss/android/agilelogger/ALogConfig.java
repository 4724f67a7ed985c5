// Stand-in for the ALog file logger (not served): where and how the log files are kept.
package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

public class ALogConfig {
    public final String logDirPath;
    public final int maxDirSize;
    public final int perSize;
    public final int level;
    public final boolean offloadMainThreadWrite;
    public final boolean compress;
    public final boolean encrypt;

    private ALogConfig(Builder b) {
        logDirPath = new File(b.context.getFilesDir(), "alog").getAbsolutePath();
        maxDirSize = b.maxDirSize;
        perSize = b.perSize;
        level = b.level;
        offloadMainThreadWrite = b.offloadMainThreadWrite;
        compress = b.compress;
        encrypt = b.encrypt;
    }

    public static class Builder {
        private final Context context;
        private int maxDirSize = 20 * 1024 * 1024;
        private int perSize = 2 * 1024 * 1024;
        private int level;
        private boolean offloadMainThreadWrite;
        private boolean compress;
        private boolean encrypt;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setMaxDirSize(int size) {
            maxDirSize = size;
            return this;
        }

        public Builder setPerSize(int size) {
            perSize = size;
            return this;
        }

        public Builder setOffloadMainThreadWrite(boolean offload) {
            offloadMainThreadWrite = offload;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public ALogConfig build() {
            return new ALogConfig(this);
        }
    }
}

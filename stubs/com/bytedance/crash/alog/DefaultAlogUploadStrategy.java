// Stand-in for the crash monitor SDK (not served): which log files go with a crash (those in the folder).
package com.bytedance.crash.alog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultAlogUploadStrategy {
    public List<String> getUploadFiles(String dir) {
        List<String> files = new ArrayList<>();
        File[] list = dir == null ? null : new File(dir).listFiles();
        if (list != null) {
            for (File f : list) files.add(f.getAbsolutePath());
        }
        return files;
    }
}

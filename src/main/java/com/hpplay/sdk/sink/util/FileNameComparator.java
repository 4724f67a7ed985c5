/*
 * Orders File objects by their names read as integers, largest first. compare casts both arguments
 * and delegates to compareFileNumbers, which logs any unparseable name and treats it as 0.
 */
package com.hpplay.sdk.sink.util;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // A non-File argument makes these casts throw ClassCastException.
        File f1 = (File) o1;
        File f2 = (File) o2;
        return compareFileNumbers(f1, f2);
    }

    /**
     * Sorts numeric names in descending order: "12" before "9". A name that is not an integer
     * counts as 0, so "12" sorts before "tmp".
     */
    public int compareFileNumbers(File f1, File f2) {
        int t1 = 0;
        int t2 = 0;
        try {
            String s1 = f1.getName();
            // Names past the int range, such as 99999999999, also fail here and count as 0.
            t1 = Integer.parseInt(s1);
        } catch (Exception e) {
            Logger2.warn2("FileComparable ", e);
            t1 = 0;
        }
        try {
            String s2 = f2.getName();
            t2 = Integer.parseInt(s2);
        } catch (Exception e) {
            Logger2.warn2("FileComparable ", e);
            t2 = 0;
        }
        if (t1 > t2) {
            return -1;
        } else if (t1 < t2) {
            return 1;
        } else {
            return 0;
        }
    }
}

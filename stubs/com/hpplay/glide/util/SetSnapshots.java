// Stand-in for the Lelink SDK's bundled image loader (not served): set snapshot, handed on to Glide's Util.
package com.hpplay.glide.util;

import com.bumptech.glide.util.Util;

import java.util.Collection;
import java.util.Set;

public final class SetSnapshots {
    public static <T> Collection<T> snapshot(Set<T> set) {
        return Util.getSnapshot(set);
    }
}

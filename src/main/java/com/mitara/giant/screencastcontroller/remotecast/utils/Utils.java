package com.mitara.giant.screencastcontroller.remotecast.utils;

import android.os.Bundle;
import android.os.Parcelable;

public class Utils {
    /**
     * Puts the value unless the bundle or key is missing.
     */
    public static void putExtraValueSafe(Bundle bundle, String key, Parcelable value) {
        if (bundle == null || key == null) {
            return;
        }
        bundle.putParcelable(key, value);
    }
}

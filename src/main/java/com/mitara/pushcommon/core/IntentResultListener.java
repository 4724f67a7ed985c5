package com.mitara.pushcommon.core;

import android.content.Context;
import android.content.Intent;

/** The answer of the phone's push service to one request, as an Intent of extras. */
public interface IntentResultListener {
    void onResult(Context context, Intent intent);
}

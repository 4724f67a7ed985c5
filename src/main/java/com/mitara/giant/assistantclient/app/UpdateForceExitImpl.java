/*
 * Answers the update library's force-exit request by writing a debug log only; the app is not
 * closed.
 */
package com.mitara.giant.assistantclient.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ss.android.update.IUpdateForceExit;

import timber.log.Timber;

public class UpdateForceExitImpl implements IUpdateForceExit {


    @Override
    public void forceExitApp(@NonNull Context context) {
        Timber.d("----forceExitApp-----");
    }

}

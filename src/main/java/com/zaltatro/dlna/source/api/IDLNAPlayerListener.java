/*
 * Progress of a cast driven by DLNASource, with errors reported as a what/extra code pair.
 */
package com.zaltatro.dlna.source.api;

public interface IDLNAPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onStop();

    void onError(int what, int extra);
}

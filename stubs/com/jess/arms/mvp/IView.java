// Stand-in for the MVP framework (not served): the view side of a screen.
package com.jess.arms.mvp;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface IView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    void showMessage(@NonNull String message);

    /** Opens another screen; screens that open none leave it as is. */
    default void launchActivity(@NonNull Intent intent) {
    }

    /** Closes the screen; screens that cannot close themselves leave it as is. */
    default void killMyself() {
    }
}

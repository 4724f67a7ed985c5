/*
 * Callback that reports whether an authentication attempt succeeded.
 */
package com.zaltatro.cast.common;

public interface IAuthListener {
    void onAuth(boolean success);
}

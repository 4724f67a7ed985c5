/*
 * Receives OAuth results: code 100 as success, any other code as failure.
 */
package com.mimemex.viomioauthlib;

public interface OAuthManagerDelegate {

    void onOAuthSuccess(int code, String message, String dataJson);

    void onOAuthFail(int code, String message);
}

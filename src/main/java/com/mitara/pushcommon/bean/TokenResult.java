/*
 * Adds a token to BaseResult; it stays null until setToken is called, as TokenCallBack does after
 * construction.
 */
package com.mitara.pushcommon.bean;

public class TokenResult extends BaseResult {

    private String token;

    public TokenResult(int code, String reason) {
        super(code, reason);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

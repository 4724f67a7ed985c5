package com.bytedance.sdk.account.save.entity;

/**
 * Extra fields saved with an account; ExtHelper turns it into JSON and back.
 */
public class Ext {
    private Integer countryCode;

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }
}

// Stand-in for the account SDK (not served): saved-login extra fields.
package com.bytedance.sdk.account.save.entity;

public class Ext {
    private Integer countryCode;

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }
}

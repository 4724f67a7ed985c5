/*
 * Holds the app id and two app secrets, one for development and one for release.
 */
package com.bytedance.giant.params.ym;

public class AccountConstants {
    public static final String YM_APPID = "YOUR_APP_ID";
    //开发环境密钥
    public static final String YM_APP_SEC_DEV = "YOUR_DEV_APP_SECRET";
    //正式环境密钥
    public static final String YM_APP_SEC_FORMAL = "YOUR_FORMAL_APP_SECRET";
}

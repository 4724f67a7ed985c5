// Stand-in for the start-up task scheduler (not served): the points of the Application's start.
package com.bytedance.lego.init.model;

public enum InitPeriod {
    APP_ATTACHBASE2SUPER,
    APP_SUPER2ATTACHBASEEND,
    APP_ONCREATE2SUPER,
    APP_SUPER2ONCREATEEND
}

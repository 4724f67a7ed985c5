/*
 * Shared values for the wireless screen module: intent MIME types and extras for picking media,
 * request codes, click and load timing, and a minutes:seconds format.
 */
package com.mitara.giant.wirelessscreen.app;

public interface Constants {

    /**
     * ByteCastWirelessScreenManager reads this as seconds, so a load times out after five minutes.
     */
    int WIRELESS_SCREEN_TIMEOUT = 300;

    String WIRELESS_SCREEN_INTENT_VIDEO_TYPE = "video/*";
    String WIRELESS_SCREEN_INTENT_IMAGE_TYPE = "image/*";
    String WIRELESS_SCREEN_INTENT_RETURN_DATA = "return-data";
    String WIRELESS_SCREEN_INTENT_VIDEO_COUNT = "max_get_content";

    int REQUEST_CODE_IMAGE = 10;
    int REQUEST_CODE_VIDEO = 20;

    float VIDEO_PROPORTION = 0.618f;

    String DOCUMENT_ACTIVITY_NAME = "com.android.documentsui.DocumentsActivity";

    long QUICK_CLICK_INTERVAL = 300L;

    String MILLISECOND_FORMAT = "mm:ss";

}

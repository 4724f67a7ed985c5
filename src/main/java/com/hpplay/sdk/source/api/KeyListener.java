/*
 * Callback that receives KeyEvent objects; LelinkSourceSDK.bind passes a stored one to
 * SdkController.setKeyListener.
 */
package com.hpplay.sdk.source.api;

import android.view.KeyEvent;

public interface KeyListener {
	
	public void onKeyEvent(KeyEvent keyEvent);

}

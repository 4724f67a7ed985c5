/*
 * Callback that receives MotionEvent touch events one at a time.
 */
package com.hpplay.sdk.source.api;

import android.view.MotionEvent;

public interface TouchListener {
	
	public void onTouchEvent(MotionEvent motionEvent);

}

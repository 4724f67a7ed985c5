/*
 * Callback that reports a new width and height pair.
 */
package com.hpplay.sdk.source.api;

public interface SizeListener {
	
	public void onSizeChanged(int width, int height);

}

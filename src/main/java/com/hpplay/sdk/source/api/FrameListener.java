/*
 * Callback that receives timestamped video and audio frames as byte arrays with dimensions and
 * length.
 */
package com.hpplay.sdk.source.api;

public interface FrameListener  {
	
	public void onVideoFrame(long timestamp, int width, int height,
			int length, byte[] datas);

	public void onAudioFrame(long timestamp, int width, int height,
			int length, byte[] datas);

}

// Stand-in for the RTC SDK's stream description (not served): who publishes and whether with audio/video.
package com.ss.video.rtc.engine;

public class ByteStream {
    public String uid;
    public boolean hasAudio;
    public boolean hasVideo;
}

// Stand-in for the TV's media player (a device, not rebuilt): play state and position, no decoding.
package com.mitara.tvstandin.cast;

public final class Player {
    public volatile String url;
    public volatile int mimeType;
    public volatile int fetchedBytes;
    public volatile String state = "NO_MEDIA_PRESENT";
    /** Length the player reports for any video. */
    public volatile long durationMs = 60_000;
    private long positionMs;
    private long playingSince;

    synchronized void load(String url, int mimeType, long startMs) {
        this.url = url;
        this.mimeType = mimeType;
        byte[] media = Http.fetch(url);
        fetchedBytes = media == null ? -1 : media.length;
        positionMs = startMs;
        if (media == null) {
            state = "NO_MEDIA_PRESENT";
        } else {
            state = "PLAYING";
            playingSince = System.currentTimeMillis();
        }
    }

    public synchronized long position() {
        long position = positionMs;
        if ("PLAYING".equals(state)) {
            position += System.currentTimeMillis() - playingSince;
        }
        if (mimeType < 2 && position >= durationMs && "PLAYING".equals(state)) {
            state = "COMPLETED";
            positionMs = durationMs;
            return durationMs;
        }
        return Math.min(position, durationMs);
    }

    synchronized void pause() {
        if ("PLAYING".equals(state)) {
            positionMs = position();
            state = "PAUSED_PLAYBACK";
        }
    }

    synchronized void resume() {
        if ("PAUSED_PLAYBACK".equals(state)) {
            playingSince = System.currentTimeMillis();
            state = "PLAYING";
        }
    }

    synchronized void seek(long ms) {
        positionMs = ms;
        playingSince = System.currentTimeMillis();
    }

    synchronized void stop() {
        positionMs = 0;
        state = "STOPPED";
    }
}

/*
 * Builds an entity for a picked video by combining a name from getFilePath, a duration read from
 * the media itself and the URI. getFilePath resolves file, scheme-less and content URIs to paths.
 * getVideoProgressFormat is independent of the other two and turns millisecond positions into
 * display text.
 */
package com.mitara.giant.wirelessscreen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessScreenEntity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class WirelessScreenUtil {

    /**
     * The name is the last segment of the resolved path and stays unset when no path resolves. The
     * duration stays 0 when the media reports none.
     */
    public static WirelessScreenEntity convertWirelessScreenEntity(Context context, Uri uri) throws IOException {
        WirelessScreenEntity entity = new WirelessScreenEntity();
        String realPath = getFilePath(context, uri);
        if (!TextUtils.isEmpty(realPath)) {
            String[] split = realPath.split(File.separator);
            if (split.length > 0) {
                entity.setVideoName(split[split.length-1]);
            }
        }

        // The retriever is closed when the block exits, including when reading the metadata
        // throws.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long millis = duration == null ? 0 : Long.parseLong(duration);
            // The formatted text is only logged. For example, 3,725,000 ms gives 1 h, 62 % 60 = 2
            // min and 3725 % 60 = 5 s, so "01:02:05".
            String formatTime = String.format(Locale.CHINA, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
            Log.v("WirelessScreenUtil", " convertWirelessScreenEntity video duration:  "+duration+" time: "+formatTime);
            // Stored as int milliseconds, narrowed from the long.
            entity.setVideoDuration((int) millis);
            entity.setVideoUri(uri);
        }
        return entity;
    }

    /**
     * Returns the URI path for scheme-less and file URIs, and the DATA column of the first row for
     * content URIs. It returns null for a null URI, any other scheme, an empty query result or a
     * missing column.
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Video.Media.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                // Closed on every path where query returned a cursor.
                cursor.close();
            }
        }
        return filePath;
    }

    public static String getVideoProgressFormat(Context context, int progress, int duration) {
        // Hours appear only when the duration is one hour or more, and progress uses the same
        // pattern so both halves match. For example, a duration of 3,725,000 ms selects "HH:mm:ss"
        // and gives "01:02:05", and a progress of 65,000 ms then gives "00:01:05".
        SimpleDateFormat format = new SimpleDateFormat(duration >= TimeUnit.HOURS.toMillis(1) ? "HH:mm:ss" : "mm:ss");
        // Values are elapsed milliseconds, not wall-clock times
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String durationTime = format.format(duration);
        String progressTime = format.format(progress);
        // The resource string receives the progress first and the duration second.
        return String.format(context.getString(R.string.ws_video_progress), progressTime, durationTime);
    }
}

/*
 * Parses one raw message buffer in the constructor. A start-line search decides whether the data
 * looks like an HTTP, EVENT or RTSP-style request. The blank line then splits the header bytes
 * from the body bytes. A line regex fills parallel name and value lists and caches a few fields.
 * After construction, getHeader and toString only read that state. Unrecognized input leaves the
 * whole array in bodyBytes and the header state empty.
 */
package com.hpplay.sdk.sink.http;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspRequest {
    private String startLine = "";
    private String headerText = null;
    private String requestUri = null;
    private String protocolVersion = "HTTP/1.1";
    private String method = null;

    private String body = null;
    private byte[] bodyBytes;

    private long contentLength = 0;
    private String userAgent = null;
    private String sessionId = null;
    private String contentType = "";
    private int bodyLength = 0;
    private int totalLength = 0;
    /**
     * Parallel lists: the value at index i in headerValues belongs to the name at index i in
     * headerNames.
     */
    private Vector<String> headerNames;
    private Vector<String> headerValues;
    private int groupCount = 0;
    private boolean parsed = false;
    private boolean recognized = true;

    public RtspRequest(byte[] data, int totalLength) {
        this.totalLength = totalLength;
        headerNames = new Vector<String>();
        headerValues = new Vector<String>();

        String text = new String(data);

        String regex = new String("(^HTTP)/+.*"
                + "|(^EVENT)/+.*"
                + "|(^GET) /.*"
                + "|(^POST) /.*"
                + "|(^PUT) /.*"
                + "|(^SETUP) .*/.*"
                + "|(^GET_PARAMETER) .*/.*"
                + "|(^RECORD) .*/.*"
                + "|(^SET_PARAMETER) .*/.*"
                + "|(^FLUSH) .*/.*"
                + "|(^TEARDOWN) .*/.*"
        );
        // DOTALL | MULTILINE | CASE_INSENSITIVE
        Pattern pattern = Pattern.compile(regex, 32 | 8 | 2);
        Matcher matcher = pattern.matcher(text);

        // With MULTILINE, ^ matches after any line break, so a known method at the start of any
        // line, even inside the body, counts as recognized.
        if (!matcher.find()) {
            // no known start line: keep the raw data as body
            bodyBytes = data;
            recognized = false;
            return;
        }
        // find is the byte offset of the blank line in data, used below to split header and body.
        // It is searched in the raw bytes so that multi-byte characters do not shift it.
        int find = indexOfBlankLine(data);
        // If totalLength were beyond data.length, the copies below would overrun. If find + 4 >
        // totalLength, the blank line lies past the declared length.
        if (find < 0 || totalLength > data.length || find + 4 > totalLength) {
            // no complete header block: keep the raw data as body
            bodyBytes = data;
            recognized = false;
            return;
        }
        // Example: a blank line at find = 100 with totalLength = 150 gives a 104-byte head, blank
        // line included, and a 46-byte body starting at offset 104.
        bodyLength = totalLength - find - 4;
        bodyBytes = new byte[bodyLength];
        System.arraycopy(data, find + 4, bodyBytes, 0, (totalLength - find - 4));
        body = new String(bodyBytes);
        byte[] head = new byte[find + 4];
        System.arraycopy(data, 0, head, 0, find + 4);
        headerText = new String(head);
        headerText = headerText.replace("\\r\\n\\r\\n", "\\r\\n");
        String[] lines = headerText.split("\\r\\n");
        // When the head is only the blank line (find = 0), split drops every empty piece, lines is
        // empty and parsed stays false.
        if (lines.length > 0) {
            startLine = lines[0];
            parsed = true;
        }
        // Without DOTALL, .+ stays within one line, and the greedy name group splits at the last
        // ": ". So "Content-Length: 42" followed by CRLF yields the name Content-Length and the
        // value 42.
        regex = "(.+): (.+)\\r\\n";
        pattern = Pattern.compile(regex, 8);
        matcher = pattern.matcher(headerText);
        while (matcher.find()) {
            // Names are compared case-sensitively, so a content-type line is stored in the lists
            // but not cached in contentType.
            if (matcher.group(1).contentEquals("Content-Type")) {
                contentType = matcher.group(2).trim();
            }
            if (matcher.group(1).contentEquals("Content-Length")) {
                // A non-numeric Content-Length makes Long.valueOf throw NumberFormatException out
                // of the constructor.
                contentLength = Long.valueOf(matcher.group(2).trim());
            }
            if (matcher.group(1).contentEquals("User-Agent")) {
                userAgent = matcher.group(2).trim();
            }
            if (matcher.group(1).contentEquals("X-Apple-Session-ID")) {
                sessionId = matcher.group(2).trim();
            }
            // Every matched line is appended, cached or not. Duplicate names are kept, and
            // getHeader returns the first one.
            headerNames.add(matcher.group(1));
            headerValues.add(matcher.group(2).trim());
        }
        // Makes getHeader for the session header non-null on parsed requests by appending a fixed
        // default value; sessionId itself stays null in that case.
        if (getHeader("X-Apple-Session-ID") == null) {
            headerNames.add("X-Apple-Session-ID");
            headerValues.add("00000000-0000-0000-0000-000000000000");
        }
        // Reports the header pattern's two capture groups, not how many headers matched.
        groupCount = matcher.groupCount();
    }

    private static int indexOfBlankLine(byte[] data) {
        for (int i = 0; i + 3 < data.length; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exact-case lookup returning the trimmed value. Returns null when the name is absent, and
     * always returns null for unrecognized data, whose lists stay empty.
     */
    public String getHeader(String headName) {
        int index = headerNames.indexOf(headName);
        if (index == -1) {
            return null;
        }
        return headerValues.elementAt(index);
    }

    /**
     * Returns the header block as decoded, or null when the data was not recognized.
     */
    @Override
    public String toString() {
        return headerText;
    }
}

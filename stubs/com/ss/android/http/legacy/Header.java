// Stand-in for the account SDK's HTTP types (not served): a header.
package com.ss.android.http.legacy;

public interface Header {
    String getName();

    String getValue();
}

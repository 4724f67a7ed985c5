/*
 * Callback receiving each request that HTTPServer parsed.
 */
package com.zaltatro.cast.common.net.http;

public interface HTTPRequestListener {
    void httpRequestRecieved(HTTPRequest httpRequest);
}

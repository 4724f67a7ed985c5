/*
 * Kind of media a sender set, passed to onSetUrlSuccess.
 */
package com.zaltatro.dlna.sink.api;

public enum MediaType {
    VIDEO, IMAGE, AUDIO, ARTICLE
}

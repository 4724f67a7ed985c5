/*
 * Its construction always throws IllegalStateException through MissingSdkSink, naming AirPlay.
 */
package com.ss.cast.sink;

class AirPlaySinkWrapper extends MissingSdkSink {
    AirPlaySinkWrapper() {
        super("AirPlay");
    }
}

/*
 * Command named SetVolume carrying one int volume value.
 */
package com.zaltatro.link.source.bean;

public class SetVolume extends Cmd {
    public int volume;

    public SetVolume() {
        super("SetVolume");
    }
}

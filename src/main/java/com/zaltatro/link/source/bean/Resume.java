/*
 * Command named Resume carrying a single float speed value.
 */
package com.zaltatro.link.source.bean;

public class Resume extends Cmd {
    public float speed;

    public Resume() {
        super("Resume");
    }
}

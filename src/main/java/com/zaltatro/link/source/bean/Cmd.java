/*
 * Holds a command name that is set once in the constructor and never changed.
 */
package com.zaltatro.link.source.bean;

public class Cmd {
    private String cmd;
    public Cmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }
}

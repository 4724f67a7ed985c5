/*
 * Command named Seek carrying a long position and an int tag.
 */
package com.zaltatro.link.source.bean;

public class Seek extends Cmd {
    public long position;
    public int tag;

    public Seek() {
        super("Seek");
    }
}

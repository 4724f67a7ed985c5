/*
 * Command object with no fields of its own, named GetNetInfo.
 */
package com.zaltatro.link.source.bean;

public class GetNetInfo extends Cmd {
    public GetNetInfo() {
        super("GetNetInfo");
    }
}

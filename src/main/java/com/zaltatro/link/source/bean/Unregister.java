/*
 * Command named Unregister with the same ip, port and name fields as Register, all printed by
 * toString.
 */
package com.zaltatro.link.source.bean;

public class Unregister extends Cmd {
    public String ip;
    public int port;
    public String name;

    public Unregister() {
        super("Unregister");
    }

    @Override
    public String toString() {
        return "Unregister{ip='" + ip + "', port=" + port + ", name='" + name + "'}";
    }
}

/*
 * Command named Register carrying an ip, port and name; toString prints all three fields.
 */
package com.zaltatro.link.source.bean;

public class Register extends Cmd {
    public String ip;
    public int port;
    public String name;

    public Register() {
        super("Register");
    }

    @Override
    public String toString() {
        return "Register{ip='" + ip + "', port=" + port + ", name='" + name + "'}";
    }
}

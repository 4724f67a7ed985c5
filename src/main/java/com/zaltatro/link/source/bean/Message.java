/*
 * Carries a text message with a sender name, IP and port, under a command name the caller chooses.
 */
package com.zaltatro.link.source.bean;

public class Message extends Cmd {
    /**
     * The constructor does not apply this name; callers pass it in themselves.
     */
    public static final String MESSAGE = "Message";

    public String message;
    public String name;
    public String ip;
    public int port;

    public Message(String cmd) {
        super(cmd);
    }

    @Override
    public String toString() {
        return "Message{" +
                "message='" + message + '\'' +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}

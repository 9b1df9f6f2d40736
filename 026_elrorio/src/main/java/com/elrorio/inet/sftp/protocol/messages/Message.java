/*
 * Base of the SFTP messages: accept passes the message to a handler type fixed by each subclass,
 * together with its connection. A static counter shared by all messages is set to 54 at class load
 * if still zero, and getMarker gives 111 only while it is zero.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends Message.HandlerBase> {

    private static int counter;

    public static void setCounter(int counter) {
        Message.counter = counter;
    }

    public static int getCounter() {
        return counter;
    }

    public static int getMarker() {
        if (getCounter() == 0) {
            return 111;
        }
        return 0;
    }

    static {
        if (getCounter() == 0) {
            setCounter(54);
        }
    }

    public abstract void accept(H handler, MessageConnection<Message> connection);

    public interface HandlerBase {
    }
}

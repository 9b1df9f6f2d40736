/*
 * Abstract message type that hands itself to a handler of type H along with a message connection,
 * plus a static state value that is set once when the class loads.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends Message.HandlerBase> {

    private static int initState = 0;

    static {
        // At class load initState is 0, so computeInitCode returns 21 and the state becomes 71.
        // From then on, computeInitCode returns 0.
        if ((Message.computeInitCode() != 0)) {
            Message.setInitState(71);
        }
    }

    public static void setInitState(int state) {
        initState = state;
    }
    public static int getInitState() {
        int code = initState;
        return code;
    }
    public static int computeInitCode() {
        int code = 0;
        if (Message.getInitState() == 0) {
            code = 21;
        }
        return code;
    }

    public static interface HandlerBase {
    }


    /**
     * Each subclass chooses how to act on a handler whose type is fixed by H.
     */
    public abstract void accept(H handler, MessageConnection<Message> messageConnection);

}

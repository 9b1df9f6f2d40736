package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends MessageHandler> {

    private static String prefix;

    public abstract void handle(H handler, MessageConnection<Message> connection);

    public static void setPrefix(String _prefix) {
        prefix = _prefix;
    }

    public static String getPrefix() {
        return prefix;
    }

    static {
        if (getPrefix() != null) {
            setPrefix("");
        }
    }
}

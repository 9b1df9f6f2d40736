package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageFHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageF message,
                                       MessageConnection<Packet> connection);
}

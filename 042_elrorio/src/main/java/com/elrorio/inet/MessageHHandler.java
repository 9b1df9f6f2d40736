package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageHHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageH message,
                                       MessageConnection<Packet> connection);
}

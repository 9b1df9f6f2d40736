package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageQHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageQ message,
                                       MessageConnection<Packet> connection);
}
